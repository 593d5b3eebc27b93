/*
 * Checks for a newer app version through the update proxy and downloads the new APK over HTTP to
 * external storage, depending on which of two intent actions started the service. A version check
 * saves its result in the "sdk_update" shared preferences and may open the update dialog activity.
 * A download runs on a new thread, writes to a ".tmp" file and renames it to the target. It
 * reports progress, success or failure as local broadcasts that share one action string and differ
 * by a "type" extra. Two static volatile flags, set through class-locked setters, make the service
 * skip a new download or check while one is marked as running; the service stops itself after a
 * download ends and after a check that opens the dialog.
 */
package com.meldatra.android.sdk.update;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.meldatra.android.sdk.common.FoxIOUtils;
import com.meldatra.android.sdk.common.FoxSpUtils;
import com.meldatra.android.sdk.common.FoxTrace;
import com.meldatra.android.sdk.common.GeneralInfoHelper;
import com.ralriren.investment.old.android.utils.StorageUtil;
import com.meldatra.android.sdk.common.toast.FoxToast;
import com.meldatra.android.sdk.common.toast.ToastMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadService extends Service {

    /**
     * Makes onStartCommand run checkVersion; the boolean extra "show_dialog" decides whether the
     * update dialog may open.
     */
    public static final String ACTION_CHECK_VERSION = "check_version";

    /**
     * The download started for this action is done by downloadWithHttp over HttpURLConnection,
     * using the intent extras "url", "version" and "file_name".
     */
    public static final String ACTION_DOWNLOAD_WITH_DOWNLOAD_MANAGER = "download_with_download_manager";

    private static final String TAG = DownloadService.class.getSimpleName();
    /**
     * Error codes passed to onDownloadFailed: storage unavailable, too small or not writable,
     * versus connection or stream failure.
     */
    private static final int DOWNLOAD_STORAGE_ERROR = 1;
    private static final int DOWNLOAD_NETWORK_ERROR = 2;
    /**
     * Created with the service on the main thread, it posts the success broadcast and stopSelf
     * back from the download thread.
     */
    private Handler mHandler = new Handler();

    /**
     * 检查更新的回调
     */
    public interface CheckVersionListener {
        /**
         * checkVersion reads isNewVersion, isForce and the text fields of the entity passed here.
         */
        void onSuccessful(VersionEntity inVersion);

        void onError();
    }

    /**
     * 下载过程的回调
     */
    public interface DownloadListener {
        void onDownloadComplete();

        /**
         * errorCode is DOWNLOAD_STORAGE_ERROR or DOWNLOAD_NETWORK_ERROR; the calls in this class
         * pass an empty message.
         */
        void onDownloadFailed(int errorCode, String errorMessage);

        /**
         * progress is a whole percent from calculateProgress, and it stays 0 for the whole
         * download when total is unknown.
         */
        void onProgress(long total, long current, int progress);
    }

    /**
     * Set by tryStartDownload and cleared by setDownload(false) when a download completes or
     * fails; showUpdateDialog reads it to hold back the dialog while a download runs. Being
     * static, it spans every instance of the service in the process.
     */
    private static volatile boolean sIsDownloading;
    /**
     * Set when a version check starts and cleared in both proxy callbacks, so a failed check does
     * not block later ones.
     */
    private static volatile boolean sIsCheckingVersion;

    /**
     * Joins the proxy's prefix, the version and ".apk"; for example, prefix "app_" and version
     * "2.1.0" give "app_2.1.0.apk".
     */
    public static String getNewApkName(String version) {
        UpdateHelper updateHelper = UpdateHelper.getInstance();
        String fileNamePrefix = updateHelper.mProxy.getFileNamePrefix();
        String packageName = fileNamePrefix + version + ".apk";
        return packageName;
    }

    public DownloadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers drive the service only through start intents.
        return null;
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        long startTime = System.currentTimeMillis();
        if (intent != null) {
            // This runs before the action is handled, for any intent that carries the extra, and
            // calls notifyDownloadHint with hint 2.
            boolean isFromNotification = intent.getBooleanExtra("is_from_notification", false);
            if (isFromNotification) {
                UpdateHelper.getInstance().notifyDownloadHint(DownloadService.this, 2);
            }
            String action = intent.getAction();
            if (ACTION_CHECK_VERSION.equals(action)) {
                boolean showDialog = intent.getBooleanExtra("show_dialog", false);
                checkVersion(showDialog);
            } else if (ACTION_DOWNLOAD_WITH_DOWNLOAD_MANAGER.equals(action)) {

                File sdDir = Environment.getExternalStorageDirectory();
                // Storage is checked before the extras are read; on failure the service shows a
                // toast, broadcasts type 3 and stops at once.
                if (!sdDir.exists() || !StorageUtil.isExternalStorageAvailable()) {
                    FoxToast.putMessage(new ToastMessage(getString(R.string.sdk_update_download_failed_check_sdcard)));
                    sendDownloadFailBroadcast();
                    stopSelf();
                    return START_NOT_STICKY;
                }
                String url = intent.getStringExtra("url");
                String version = intent.getStringExtra("version");
                String fileName = intent.getStringExtra("file_name");
                // The target directory is the proxy's download directory under the external
                // storage root, created together with its parents if it is missing; the
                // "file_name" extra names the file inside it.
                File newAppFile = new File(sdDir.getAbsolutePath()
                        , UpdateHelper.getInstance().mProxy.getDownloadDir());
                if (!newAppFile.exists()) {
                    newAppFile.mkdirs();
                }
                newAppFile = new File(newAppFile, fileName);
                // An empty or null url is reported with the same storage toast and failure
                // broadcast. Otherwise download starts a thread, and this method returns without
                // waiting for it.
                if(TextUtils.isEmpty(url)){
                    FoxToast.putMessage(new ToastMessage(getString(R.string.sdk_update_download_failed_check_sdcard)));
                    sendDownloadFailBroadcast();
                    stopSelf();
                }else {
                    download(version, url, newAppFile);
                }
            }
        }
        long endTime = System.currentTimeMillis();
        return START_NOT_STICKY;
    }

    /**
     * The whole transfer runs off the main thread. If tryStartDownload finds a download already
     * running, the thread ends with no callback or broadcast, and this start of the service is not
     * stopped.
     */
    private void download(final String version, final String url, final @NonNull File file) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (tryStartDownload()) {
                    downloadWithHttp(url, file, new DownloadListener() {

                        private long mLastUpdate;

                        @Override
                        public void onDownloadComplete() {
                            // The flag is cleared before the post, so a new download may start as
                            // soon as the file is in place; the broadcast and stopSelf then run on
                            // the handler's thread.
                            setDownload(false);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendDownloadSuccessBroadcast(file.getAbsolutePath());
                                    stopSelf();
                                }
                            });
                        }

                        @Override
                        public void onDownloadFailed(int errorCode, String errorMessage) {
                            // Runs on the download thread: it frees the flag, calls
                            // notifyDownloadHint with hint 1, broadcasts type 3 and stops the
                            // service.
                            setDownload(false);
                            UpdateHelper.getInstance().notifyDownloadHint(DownloadService.this, 1);
                            sendDownloadFailBroadcast();
                            stopSelf();
                        }

                        @Override
                        public void onProgress(long total, long current, int progress) {
                            // Called only when the percentage rises, so a download with a known
                            // length sends at most 101 progress broadcasts, and one with an
                            // unknown length sends one.
                            sendDownloadProgressBroadcast(progress, current, total);
                        }
                    });
                }
            }
        }.start();
    }

    private static synchronized void setDownload(boolean isDownload) {
        sIsDownloading = isDownload;
    }

    /**
     * The check and the set happen under the class lock, so when two threads race only one of them
     * gets true.
     */
    private static synchronized boolean tryStartDownload() {
        if (sIsDownloading) {
            return false;
        }
        sIsDownloading = true;
        return true;
    }

    /**
     * 下载apk
     */
    private void downloadWithHttp(String url, File downloadFile, DownloadListener downloadListener) {

        // Every failure path goes through notifyDownloadDiskError or notifyDownloadNetError, and
        // the finally block disconnects the connection on every path.
        if (!StorageUtil.isExternalStorageAvailable()) {
            notifyDownloadDiskError(downloadListener);
            return;
        }

        FoxTrace.i(TAG, "###### downloadFile ######## " + downloadFile.getAbsolutePath() + " url=" + url);
        long contentLength = -1;
        HttpURLConnection urlConnection = null;
        try {
            final URL downloadUrl = new URL(url);
            urlConnection = (HttpURLConnection) downloadUrl.openConnection();
            // Asks for an uncompressed body so that getContentLength matches the bytes written,
            // which the size comparison and the progress math rely on.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.setUseCaches(false);
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            // Any status other than 200 becomes an IOException and is reported as a network error.
            if (responseCode != HttpURLConnection.HTTP_OK) {//判断网络是否响应正常
                throw new IOException("net wrong response code = " + responseCode);
            }
            // getContentLength gives -1 when the server sends no length.
            contentLength = urlConnection.getContentLength();
            // A file already at the target whose size equals the length is reported complete
            // without reading the body. With a length of -1 this never matches, because a file
            // length is never negative.
            if (isAlreadyDownload(downloadFile, contentLength)) {
                downloadListener.onDownloadComplete();
                return;
            }
            InputStream is = urlConnection.getInputStream();
            saveStreamToFile(downloadFile, downloadListener, contentLength, is);
        } catch (MalformedURLException e) {
            FoxTrace.e(TAG, e.getMessage(), e);
            notifyDownloadNetError(downloadListener);
        } catch (IOException e) {
            FoxTrace.e(TAG, e.getMessage(), e);
            notifyDownloadNetError(downloadListener);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    private void notifyDownloadDiskError(DownloadListener downloadListener) {
        FoxToast.putMessage(new ToastMessage(getString(R.string.sdk_update_download_failed_check_sdcard)));
        if (downloadListener != null) {
            downloadListener.onDownloadFailed(DOWNLOAD_STORAGE_ERROR, "");
        }
    }

    private void notifyDownloadNetError(DownloadListener downloadListener) {
        // A fresh Throwable is logged so the log shows the call stack that reached this error.
        Log.e(TAG, "notifyDownloadNetError", new Throwable());
        FoxToast.putMessage(new ToastMessage(getString(R.string.sdk_update_internet_exception)));
        if (downloadListener != null) {
            downloadListener.onDownloadFailed(DOWNLOAD_NETWORK_ERROR, "");
        }
    }

    /**
     * Only the sizes are compared; the content itself is not checked.
     */
    private boolean isAlreadyDownload(File downloadFile, long contentLength) {
        FoxTrace.i(TAG, "###### downloadFile ########  contentLength=" + contentLength);
        if (downloadFile.exists()) {
            FoxTrace.i(TAG, "###### downloadFile ########  downloadFile =" + downloadFile.length());
            return downloadFile.length() == contentLength;
        }
        return false;
    }

    /**
     * 将下载内容保存到fie
     *
     * @param downloadFile     目标文件
     * @param downloadListener 下载监听
     * @param contentLength    内容长度
     * @param is               文件输入流
     */
    private void saveStreamToFile(File downloadFile, DownloadListener downloadListener, long contentLength, InputStream is) {


        FileOutputStream fos = null;
        try {
            // The data is written to "<name>.tmp" beside the target, so the target name appears
            // only after a full copy and isAlreadyDownload can rely on its size. A temp file left
            // by an earlier attempt is deleted first.
            File saveFile = new File(downloadFile.getParentFile(), downloadFile.getName() + ".tmp");

            if (saveFile.exists()) {
                saveFile.delete();
            }

            fos = new FileOutputStream(saveFile);

            // This check runs after the temp file has been opened; the next attempt deletes any
            // file it leaves behind.
            if (!isHasEnoughDiskSpace(contentLength)) {
                Log.w(TAG, "no enough diskspace ---- fileSize: " + contentLength);
                notifyDownloadDiskError(downloadListener);
                return;
            }

            copyStream(downloadListener, contentLength, is, fos);
            // The stream is closed before the rename so that all the bytes are written first; the
            // close in finally is then a second, quiet close.
            FoxIOUtils.closeQuietly(fos);

            //临时文件重命名
            saveFile.renameTo(downloadFile);
            // On success the listener hears onDownloadComplete from this call or from the
            // already-downloaded case, never from both.
            if (downloadListener != null) {
                downloadListener.onDownloadComplete();
            }

        } catch (FileNotFoundException e) {
            // FileNotFoundException comes from opening the temp file, so it counts as a storage
            // error; any other IOException, from reading or writing, counts as a network error.
            FoxTrace.e(TAG, e.getMessage(), e);
            notifyDownloadDiskError(downloadListener);
        } catch (IOException e) {
            FoxTrace.e(TAG, e.getMessage(), e);
            notifyDownloadNetError(downloadListener);
        } finally {
            FoxIOUtils.closeQuietly(fos);
            FoxIOUtils.closeQuietly(is);
        }

    }

    private boolean isHasEnoughDiskSpace(long contentLength) {
        // An unknown or zero length skips the check; a positive length is handed to StorageUtil to
        // decide.
        return contentLength <= 0 || (contentLength > 0 && StorageUtil.isExternalStorageAvailable(contentLength));
    }

    private void copyStream(DownloadListener downloadListener, long contentLength, InputStream is, FileOutputStream fos) throws IOException {
        // read may fill less than the 2048-byte buffer, so only length bytes are written on each
        // pass.
        byte[] data = new byte[2048];
        int length = 0;
        long downLoadComplete = 0;
        // progress starts at -1 so that the first chunk always reports, even at 0 percent.
        long progress = -1;
        while ((length = is.read(data)) != -1) {
            fos.write(data, 0, length);
            downLoadComplete += length;
            int p = calculateProgress(contentLength, downLoadComplete);
            if (downloadListener != null && p > progress) {
                downloadListener.onProgress(contentLength, downLoadComplete, p);
                progress = p;
            }
        }
        fos.flush();
    }

    private int calculateProgress(long total, long downLoadComplete) {
        int progress = 0;
        if (total > 0) {
            // Multiplying before dividing keeps integer precision; for example, 1536 of 4096 bytes
            // gives 153600 / 4096 = 37.
            progress = (int) ((downLoadComplete * 100) / total);
        }
        return progress;
    }

    private static synchronized void setsIsCheckingVersion(boolean isCheckingVersion) {
        sIsCheckingVersion = isCheckingVersion;
    }

    /**
     * A call made while the flag is set does nothing, so only the first pending check reaches the
     * proxy.
     */
    private void checkVersion(final boolean showDialog) {
        if (!sIsCheckingVersion) {
            setsIsCheckingVersion(true);
            UpdateHelper updateHelper = UpdateHelper.getInstance();
            updateHelper.mProxy.checkVersion(new CheckVersionListener() {
                @Override
                public void onSuccessful(VersionEntity ve) {
                    // The "sdk_update" preferences keep the latest result for other code to read;
                    // apply writes them in the background.
                    SharedPreferences sp = FoxSpUtils.getSharedPreferences("sdk_update");
                    if (ve.isNewVersion()) {
                        sp.edit().putBoolean("need_to_update", true)
                                .putBoolean("force_to_update", ve.isForce())
                                .putString("new_version", ve.getVersion())
                                .putString("new_version_title", ve.getTitle())
                                .putString("new_version_url", ve.getUrl())
                                .putString("new_version_description", ve.getDescription())
                                .putString("new_version_apk_name", DownloadService.getNewApkName(ve.getVersion()))
                                .apply();
                        // The service is stopped here only on the dialog path.
                        if (showDialog) {
                            showUpdateDialog(ve);
                            stopSelf();
                        }
                    } else {
                        // With no newer version, both flags are cleared and new_version holds the
                        // installed version name; the title, url, description and apk name keys
                        // keep their earlier values.
                        sp.edit()
                                .putBoolean("need_to_update", false)
                                .putBoolean("force_to_update", false)
                                .putString("new_version", GeneralInfoHelper.getVersionName())
                                .apply();
                    }
                    // Only a successful check is recorded on UpdateHelper; onError just frees the
                    // flag so that a later check can run.
                    UpdateHelper.getInstance().setIsCheckVersion(true);
                    setsIsCheckingVersion(false);
                }

                @Override
                public void onError() {
                    setsIsCheckingVersion(false);
                }
            });
        }
    }

    private void showUpdateDialog(final VersionEntity ve) {
        SharedPreferences sp = FoxSpUtils.getSharedPreferences("sdk_update");
        // With no ignored version saved, the installed version name is compared instead. A forced
        // update skips this comparison, but no dialog opens while a download runs.
        String ignoreVersion = sp.getString("ignored_version", GeneralInfoHelper.getVersionName());
        if ((ve.isForce() || UpdateHelper.hasNewVersion(ignoreVersion, ve.getVersion())) && !sIsDownloading) {
            Intent innerIntent = new Intent(this, DownloadDialogActivity.class);
            // Only the fields the dialog needs are copied into a new entity, with the ignore
            // option turned on, and it travels as an intent extra.
            VersionEntity config = new VersionEntity();
            config.setTitle(ve.getTitle());
            config.setDescription(ve.getDescription());
            config.setUrl(ve.getUrl());
            config.setForce(ve.isForce());
            config.setVersion(ve.getVersion());
            config.setShowIgnore(true);
            innerIntent.putExtra("param_dialog_config", config);
            // NEW_TASK is required to start an activity from a service context.
            innerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(innerIntent);
        }
    }

    /**
     * All three broadcasts use LocalBroadcastManager, stay in this process and share one action:
     * type 1 carries progress and byte counts, type 2 carries "path", and type 3 has no other
     * extras.
     */
    public void sendDownloadProgressBroadcast(int progress, long current, long total) {
        Intent intent = new Intent("com.meldatra.android.sdk.update.download.broadcast");
        intent.putExtra("type", 1);
        intent.putExtra("progress", progress);
        intent.putExtra("downloadedBytes", current);
        intent.putExtra("totalBytes", total);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void sendDownloadSuccessBroadcast(String path) {
        Intent intent = new Intent("com.meldatra.android.sdk.update.download.broadcast");
        intent.putExtra("type", 2);
        intent.putExtra("path", path);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void sendDownloadFailBroadcast() {
        Intent intent = new Intent("com.meldatra.android.sdk.update.download.broadcast");
        intent.putExtra("type", 3);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
