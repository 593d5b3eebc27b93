/*
 * Shows one remote image in a zoomable SubsamplingScaleImageView, with a title and optional name
 * and detail text, and keeps a disk copy named by the MD5 hex of the image URL. On creation the
 * activity shows the cached ".jpg" file if it exists; otherwise DownloadAsyncTask downloads to a
 * temp path with no extension, renames the file to the ".jpg" path and then shows it. The save
 * button goes through PermissionHelper. When permission is granted, SaveAsyncTask passes the
 * cached file to AppHelper.notifySystemScanImg; when it is denied, a dialog offers the app's
 * settings page. onDestroy cancels the network request tagged with TAG and any running download
 * task.
 */
package com.ralriren.investment.old.android.ui.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.meldatra.android.sdk.common.permission.PermissionHelper;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.SydApp;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.net.NetRequest;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleDownloadCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.Md5Util;
import com.ralriren.investment.old.android.utils.ToastBuilder;

import java.io.File;

public class PhotoViewActivity extends CommonBaseActivity implements View.OnClickListener,
        PermissionHelper.OnPermissionCheckListener {

    /**
     * Also used as the request tag, so RequestHelper.cancel(TAG) reaches the download request
     * created in DownloadAsyncTask.
     */
    private static final String TAG = PhotoViewActivity.class.getSimpleName();

    private String mUrl;
    private String mTitle;
    private String mContentName;
    private String mContentDetail;
    /**
     * Download target with no extension, e.g. PIC_DIR_PATH followed by 32 hex characters;
     * mFilepath is the same string plus ".jpg", so the same URL always maps to the same cached
     * file.
     */
    private String mFileTempPath;
    private String mFilepath;
    private ImageView mSaveView;
    private TextView mTitleView;
    private ProgressBar mProgressBar;
    private SubsamplingScaleImageView mImageView;
    /**
     * Set when a download starts and cleared in onPostExecute, so onDestroy only cancels a task
     * that has not finished.
     */
    private DownloadAsyncTask mDownloadTask;
    /**
     * Set in SaveAsyncTask.onPreExecute and cleared in its onPostExecute, so a second permission
     * grant while a save is running starts no second task.
     */
    private boolean mIsSaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        // Reads from the launching Intent on first creation and from the saved bundle on
        // recreation; the keys must match those written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mUrl = intent.getStringExtra("url");
            mTitle = intent.getStringExtra("title");
            mContentName = intent.getStringExtra("contentTitle");
            mContentDetail = intent.getStringExtra("contentDetail");
        } else {
            mUrl = savedInstanceState.getString("url");
            mTitle = savedInstanceState.getString("title");
            mContentName = savedInstanceState.getString("contentTitle");
            mContentDetail = savedInstanceState.getString("contentDetail");
        }
        mFileTempPath = SydApp.PIC_DIR_PATH + Md5Util.md5Hex(mUrl);
        mFilepath = mFileTempPath + ".jpg";
        mTitleView = (TextView) findViewById(R.id.title);
        mTitleView.setText(mTitle);
        mImageView = (SubsamplingScaleImageView) findViewById(R.id.photo);
        final TextView contentView = (TextView) findViewById(R.id.gua_name);
        final TextView contentDetail = (TextView) findViewById(R.id.gua_detail);
        // Lets long detail text scroll inside its own TextView.
        contentDetail.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentView.setText(mContentName);
        contentDetail.setText(mContentDetail);
        // Posting queues the scroll reset behind the pending layout pass, so the detail text
        // starts at its top after setText.
        contentDetail.post(new Runnable() {
            @Override
            public void run() {
                contentDetail.scrollTo(0, 0);
            }
        });
        findViewById(R.id.back).setOnClickListener(this);
        mSaveView = (ImageView) findViewById(R.id.save);
        mSaveView.setOnClickListener(this);
        View detailArea = findViewById(R.id.detail_area);
        // The detail area is hidden only when both the name and the detail are empty.
        if (TextUtils.isEmpty(mContentName) && TextUtils.isEmpty(mContentDetail)) {
            detailArea.setVisibility(View.GONE);
        }
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        final File file = new File(mFilepath);
        // Cache hit: no network call, the image is shown at once and the save button is revealed.
        if (file.exists()) {
            Uri uri = Uri.parse("file://" + mFilepath);
            ImageSource imageSource = ImageSource.uri(uri);
            mProgressBar.setVisibility(View.GONE);
            mSaveView.setVisibility(View.VISIBLE);
            mImageView.setImage(imageSource);
        } else {
            downloadImage();
        }
    }

    private void downloadImage() {
        // 1 equals DownloadAsyncTask.REQUEST_DOWNLOAD, so onPreExecute builds a request rather
        // than cancelling one.
        mDownloadTask = new DownloadAsyncTask(1);
        mDownloadTask.execute();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", mTitle);
        outState.putString("url", mUrl);
        outState.putString("contentTitle", mContentName);
        outState.putString("contentDetail", mContentDetail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged TAG. cancel(true) then interrupts the background thread, and
        // AsyncTask skips onPostExecute for a cancelled task, so no views are touched after
        // destruction.
        RequestHelper.cancel(TAG);
        if (mDownloadTask != null) {
            mDownloadTask.cancel(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.save:
                // Request code 1; the outcome comes back through onPermissionGranted or
                // onPermissionDenied.
                PermissionHelper.permissionRequest(PhotoViewActivity.this, 1, PhotoViewActivity.this);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        if (!mIsSaving) {
            new SaveAsyncTask().execute();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        makeHintDialog(requestCode);
    }

    @Override
    public AlertDialog makeHintDialog(int requestCode) {
        // The negative button only dismisses. The positive button opens this package's application
        // details settings, where the user can grant the storage permission by hand.
        return new AlertDialog.Builder(this)
                .setMessage(getString(R.string.sdcard_permission_request))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.set_permission, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PhotoViewActivity.this.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)));
                    }
                }).show();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    private class SaveAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mIsSaving = true;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean status = false;
            // Runs on a background thread; reports success only when the cached ".jpg" exists, so
            // saving before a download completes shows the failure toast.
            if (!TextUtils.isEmpty(mFilepath)) {
                File file = new File(mFilepath);
                if (file.exists()) {
                    status = true;
                    AppHelper.notifySystemScanImg(PhotoViewActivity.this, file.getAbsolutePath());
                }
            }
            return status;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Clears the guard before the toast so a later tap can start a new save.
            mIsSaving = false;
            if (result) {
                Toast.makeText(PhotoViewActivity.this, R.string.save_successfully, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(PhotoViewActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class DownloadAsyncTask extends AsyncTask<Void, Integer, Void> {

        /**
         * REQUEST_DOWNLOAD builds and runs a request; REQUEST_CANCEL only cancels requests tagged
         * TAG in onPreExecute.
         */
        private static final int REQUEST_DOWNLOAD = 1;
        private static final int REQUEST_CANCEL = 2;
        private NetRequest mNetRequest;

        private int mRequest;

        DownloadAsyncTask(int request) {
            mRequest = request;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mRequest == REQUEST_CANCEL) {
                RequestHelper.cancel(TAG);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                // The request is built on the UI thread, points at the temp path rather than the
                // final ".jpg", and is tagged so onDestroy can cancel it.
                mNetRequest = RequestHelper.getRequest(
                        mUrl,
                        "GET",
                        mFileTempPath,
                        new SimpleDownloadCallback() {
                            @Override
                            public void onServerError() {
                                // On a server error, a centred long toast is shown and the
                                // progress bar is hidden.
                                new ToastBuilder("图片下载失败！").setDuration(Toast.LENGTH_LONG).setGravity(Gravity.CENTER).show();
                                mProgressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onDownloading(long totalBytes, long downloadedBytes, int progress) {
                            }
                        }
                ).setTag(TAG);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs the download on the background thread, then waits 100 ms before looking for the
            // temp file. An interrupt, as from cancel(true), is only logged, so the steps below
            // still run.
            mNetRequest.executeDownload();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Log.w(TAG, e);
            }
            // Move the downloaded temp file to its final ".jpg" path
            File file = new File(mFileTempPath);
            File newFile = new File(mFilepath);
            // If the download produced no temp file, nothing is renamed and the ".jpg" path stays
            // absent.
            if (file.exists()) {
                file.renameTo(newFile);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Views are updated only for a task that was not cancelled.
            if (!isCancelled()) {
                Uri uri = Uri.parse("file://" + mFilepath);
                ImageSource imageSource = ImageSource.uri(uri);
                mProgressBar.setVisibility(View.GONE);
                mSaveView.setVisibility(View.VISIBLE);
                mImageView.setImage(imageSource);
                // Clearing the field leaves onDestroy nothing to cancel once the image is shown.
                mDownloadTask = null;
            }
        }
    }
}
