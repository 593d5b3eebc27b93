/*
 * Receives byte-count progress for a file path, and download failures with a code and exception.
 */
package com.ralriren.investment.old.android.net;

import java.io.IOException;

public interface DownloadCallback {

    void onProgress(long totalBytes, long downloadedBytes, String filepath);

    void onDownloadFailed(int code, IOException e);

}
