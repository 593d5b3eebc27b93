/*
 * Implements the patch loader's IPatch hooks. queryPatch asks the server for patches matching the
 * app version, SDK level and channel, and downloadPatch saves one patch archive to the given path.
 * Results go back through static PatchLoader calls: onFinishQuery with the patch list and
 * onFinishDownloadPatch with the saved file. The loader is called only on success; a non-zero
 * error code, the error-code hook and a download failure make no call to it.
 */
package com.ralriren.investment.old.android.common;

import android.os.Build;

import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.meldatra.patch_loader.AppInfo;
import com.meldatra.patch_loader.IPatch;
import com.meldatra.patch_loader.Patch;
import com.meldatra.patch_loader.PatchLoader;
import com.ralriren.investment.old.android.net.DownloadRequest;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 补丁修复和查询.
 *
 */
public class Patcher implements IPatch {

    private static final String TAG_QUERY_PATCH = "queryPatch";
    private static final String TAG = Patcher.class.getSimpleName();

    public Patcher() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 查询补丁.
     */
    @Override
    public void queryPatch(AppInfo appInfo) {
        // Cancels any earlier request carrying TAG_QUERY_PATCH; the new request gets the same tag,
        // so a later call can cancel it in turn.
        RequestHelper.cancel(TAG_QUERY_PATCH);
        // The anonymous TypeReference subclass keeps the full generic type
        // HttpResult<List<Patch>>, which fastjson needs to parse the response into Patch objects.
        RequestHelper.getRequest("https://app.company.example/app/patch/search.do", new TypeReference<HttpResult<List<Patch>>>() {
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }
        }, new SimpleCallback<HttpResult<List<Patch>>>() {
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            protected void processErrorCode() {
            }

            @Override
            public void onResponseSuccessful(HttpResult<List<Patch>> response) {
                // Only error code 0 passes the data to PatchLoader; any other code ends the query
                // without a call.
                if (response.getErrorCode() == 0) {
                    List<Patch> patches = response.getData();
                    PatchLoader.onFinishQuery(patches);
                }
            }
        }).addParameter("version", appInfo.versionName)
                .addParameter("level", String.valueOf(Build.VERSION.SDK_INT))
                .addParameter("channel", appInfo.channel)
                .addParameter("status", "1")
                .setTag(TAG_QUERY_PATCH)
                .enqueue();
    }

    /**
     * 补丁下载.
     *
     * @param patch   补丁
     * @param zipPath 保存路径
     */
    @Override
    public void downloadPatch(final Patch patch, String zipPath) {
        new DownloadRequest(patch.getDownloadUrl(), zipPath).download(new DownloadRequest.DownLoadListener() {
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onDownloadSuccess(File file) {
                // Passes the loader both the requested patch and the downloaded file, since the
                // file alone does not say which patch it belongs to.
                PatchLoader.onFinishDownloadPatch(patch, file);
            }

            @Override
            public void onDownloadFailed(int httpStatusCode, IOException e) {
            }
        });
    }
}
