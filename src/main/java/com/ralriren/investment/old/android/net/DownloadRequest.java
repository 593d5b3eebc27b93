/*
 * Downloads a URL into a directory using the shared OkHttp client held in OkHttpRequest.sClient.
 * download() enqueues the call, so the file is written later on OkHttp's callback thread. A
 * successful response is streamed in 1 KB chunks to a file named after the URL's last path
 * segment. Once the whole body has been copied, the listener gets onDownloadSuccess with that
 * file.
 */
package com.ralriren.investment.old.android.net;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.hack.Hack;
import com.ralriren.investment.old.android.utils.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadRequest {

    private static final String TAG = DownloadRequest.class.getSimpleName();

    private String mUrl;
    private String mDownloadPath;

    public DownloadRequest(String url, String downloadPath) {
        mUrl = url;
        mDownloadPath = downloadPath;
        // Below API 21 this prints Hack.class and swallows any Throwable, such as the class being
        // absent, so construction still succeeds; the other constructors here repeat the same
        // check.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns at once, and the listener is called from the enqueued callback rather than on the
     * calling thread. OkHttp's Request.Builder.url throws here if mUrl is not a valid HTTP URL.
     */
    public void download(final DownLoadListener downLoadListener){
        final Request request = new Request.Builder().url(mUrl).build();
        OkHttpRequest.sClient.newCall(request).enqueue(new okhttp3.Callback()
        {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onFailure(Call call, final IOException e)
            {
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                // Non-2xx responses are closed and dropped without writing a file or calling the
                // listener.
                if (response.isSuccessful()) {
                    InputStream is = null;
                    byte[] buf = new byte[1024];
                    int len = 0;
                    FileOutputStream fos = null;
                    // 储存下载文件的目录
                    File savePathFile = new File(mDownloadPath);
                    // Creates the target directory and any missing parents before the file is
                    // opened; an existing directory is left as it is.
                    if (!savePathFile.exists()){
                        savePathFile.mkdirs();
                    }
                    try
                    {
                        is = response.body().byteStream();
                        response.body().contentLength();
                        // A file with the same name is overwritten, since FileOutputStream
                        // truncates it on open.
                        File file = new File(savePathFile, getFilenameFromUrl(mUrl));
                        fos = new FileOutputStream(file);
                        // read returns -1 at the end of the body; each pass writes only the len
                        // bytes just read, so a short final chunk is not padded.
                        while ((len = is.read(buf)) != -1)
                        {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                        // 下载完成
                        downLoadListener.onDownloadSuccess(file);
                    } catch (IOException e) {
                        // A read or write failure is logged with the request URL, and
                        // onDownloadSuccess is skipped because the exception leaves the try block
                        // before reaching it.
                        Log.w(TAG, "url: " + call.request().url(), e);
                    } finally
                    {
                        // Both streams are closed whether or not copying finished; either may
                        // still be null if opening failed.
                        IOUtil.close(is);
                        IOUtil.close(fos);
                    }
                } else {
                    response.body().close();
                }

            }
        });
    }

    /**
     * 得到文件名
     */
    private String getFilenameFromUrl(String request){
        String filename = request.substring(request.lastIndexOf('/') + 1);
        if (TextUtils.isEmpty(filename) || filename.equals(request)){
            filename = UUID.randomUUID() + ".tmp";
        }
        return filename;
    }

    /**
     * Subclasses must supply the success and failure handlers; onDownloading has an empty default,
     * so overriding it is optional.
     */
    public static abstract  class DownLoadListener{

        public DownLoadListener() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public void onDownloading(int progress){};

        public abstract void onDownloadSuccess(File file);

        public abstract void onDownloadFailed(int code, IOException e);
    }
}
