/*
 * Displays a processed screenshot and then offers to share it as a feedback attachment. onCreate
 * takes the source path from the intent or saved state and starts a background task that builds
 * the bitmap, saves it under a timestamped name and asks the system to scan it; on success the
 * image is shown, shrunk by an animation, and the share dialog opens when the animation ends.
 * Cancelling that dialog finishes the activity, and the path is saved in onSaveInstanceState so
 * recreation repeats the whole sequence.
 */
package com.ralriren.investment.old.android.component.screenshot;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.SydApp;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.SimpleAnimationListener;
import com.ralriren.investment.old.android.component.share.Share;
import com.ralriren.investment.old.android.component.share.ShareDialogFragment;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.widget.dialog.FullScreenDialogFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class ResultActivity extends CommonBaseActivity {

    private static final String TAG = ResultActivity.class.getSimpleName();
    private ImageView mImageView;
    private ShareDialogFragment mShareWindow;
    private String mFilepath;

    public ResultActivity() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_screenshot);
        mImageView = (ImageView) findViewById(R.id.screenshot);

        if (savedInstanceState == null) {
            mFilepath = getIntent().getStringExtra("filepath");
        } else {
            mFilepath = savedInstanceState.getString("filepath");
        }
        // Runs on every creation, including recreation, so each one writes another timestamped
        // copy.
        onScreenshot(mFilepath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the share dialog when the activity returns to the foreground if it was created
        // but is no longer visible; before the animation ends mShareWindow is null and nothing
        // happens.
        if (mShareWindow != null &&
                mShareWindow.getDialog() != null &&
                !mShareWindow.getDialog().isShowing()) {
            mShareWindow.show();
        }
    }

    @Override
    protected boolean isNeedBaseResume() {
        return false;
    }

    @Override
    public void onScreenshot(String filepath) {
        new QrBitmapAsyncTask(filepath).execute();
    }

    private class QrBitmapAsyncTask extends AsyncTask<Void, Integer, Boolean> {

        private String mFilepath;
        private Bitmap mResultBitmap;
        /**
         * Placeholder only; doInBackground replaces it before anything reads it.
         */
        private String mQrImgPath = SydApp.PIC_DIR_PATH + "qr.png";

        private QrBitmapAsyncTask(String filepath) {
            this.mFilepath = filepath;
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            mResultBitmap = ScreenshotHelper.makeBitmap(mFilepath);

            // The millisecond timestamp gives each save a distinct file name, and that file is the
            // one later attached to the share.
            mQrImgPath = SydApp.PIC_DIR_PATH + "screenshot_qr_"
                    + AppHelper.getSdf("yyyyMMddHHmmssSSS").format(new Date()) + ".png";
            BitmapUtil.saveBitmap(mResultBitmap, mQrImgPath);
            AppHelper.notifySystemScanImg(ResultActivity.this, mQrImgPath);
            // False when makeBitmap yields null, which makes onPostExecute finish the activity.
            return mResultBitmap != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // The view is sized to the bitmap's pixel dimensions and centred horizontally so
                // the scale pivot below maps to known pixels.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
                lp.width = mResultBitmap.getWidth();
                lp.height = mResultBitmap.getHeight();
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                mImageView.setLayoutParams(lp);
                mImageView.setImageBitmap(mResultBitmap);
                animEnter(mResultBitmap, mQrImgPath);
            } else {
                finish();
            }
        }
    }

    private void animEnter(Bitmap bitmap, final String filepath) {
        // shrink the screenshot to half size, pivot near the top of the visible area
        float pivotYValue = 0.2f * GeneralInfoHelper.getAvailableHeight() / bitmap.getHeight();
        // pivotYValue is a fraction of the view height, so the pivot lands 0.2 times the available
        // height from the top whatever the bitmap size: with an available height of 1800 and a
        // bitmap 2000 high it is 0.18, that is 360 px down. X pivots at the centre.
        Animation a = new ScaleAnimation(1.0f, 0.5f,
                1.0f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, pivotYValue);
        a.setDuration(300);
        // Keeps the half-size frame after the 300 ms run instead of snapping back.
        a.setFillAfter(true);
        a.setAnimationListener(new SimpleAnimationListener() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                getWindow().setBackgroundDrawableResource(R.color.activity_screenshot_bg);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MobclickAgent.onEvent(ResultActivity.this, "screenshot_result");
                Share share = makeFileShare(filepath);
                // The share targets the saved timestamped copy passed in as filepath, not the
                // original screenshot path.
                mShareWindow = ShareDialogFragment.getInstance(ResultActivity.this, share);
                mShareWindow.setOutsideTouchable(false);
                mShareWindow.setShadeColor(Color.TRANSPARENT);
                mShareWindow.setOnCancelListener(new FullScreenDialogFragment.OnCancelListener() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onCancel() {
                        getWindow().setBackgroundDrawableResource(R.color.activity_screenshot_bg);
                        finish();
                        // Called after finish so share_popup_exit replaces the default closing
                        // transition.
                        overridePendingTransition(0, R.anim.share_popup_exit);
                    }
                });
                mShareWindow.show();
            }
        });
        mImageView.setAnimation(a);
        a.startNow();
    }

    private static Share makeFileShare(String filepath) {
        // Builds a titled share carrying the image as its attachment; the title names the app and
        // its version.
        Share share = new Share(2);
        share.setTitle(GeneralInfoHelper.getAppName() + "APP Android " + GeneralInfoHelper.getVersionName() +
                "版本截屏反馈");

        String description;
        // A logged-in user's phone number is put first in the description; otherwise only the
        // feedback prompt text is used.
        if (User.isLogin()) {
            description = "示例平台账号：" + User.getInstance().getPhoneNumber() +
                    "\n\n截屏问题说明：\n（请描述您所遇到的问题，如需多张图说明，请继续上传附件）\n\n其它改进建议或问题反馈：";
        } else {
            description = "截屏问题说明：\n（请描述您所遇到的问题，如需多张图说明，请继续上传附件）\n\n其它改进建议或问题反馈：";
        }
        share.setDescription(description);

        share.setAttachments(filepath);
        return share;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the source path that onCreate reads back on recreation.
        outState.putString("filepath", mFilepath);
    }
}
