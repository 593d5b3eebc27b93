/*
 * Builds a shareable invite image by loading a remote background picture and generating a QR code
 * bitmap, placing both into this inflated layout, then rendering the whole view to a fixed-size
 * PNG on disk. Work runs in two chained AsyncTasks: the first fetches both bitmaps in the
 * background and sets them on the ImageViews, then calls doSave, whose task renders and writes the
 * file. A single blocking dialog covers both stages and is dismissed either on load failure or at
 * the end of the save, followed by a result toast.
 */
package com.ralriren.investment.old.android.widget;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.SydApp;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.component.screenshot.QrCodeUtil;
import com.ralriren.investment.old.android.ui.BaseAppCompatActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.IOUtil;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Date;
import java.util.Objects;

/**
 * @description: 邀请分享view
 */
public class InviteShareView extends RelativeLayout {

    /**
     * Used for resources, the fragment manager hosting the dialog, the Picasso context and the
     * finishing/destroyed check.
     */
    private BaseAppCompatActivity mActivity;

    private ImageView mImageBg, mImageCode;
    /**
     * Filled on the background thread of the first task and read in its onPostExecute, so they
     * must be fields rather than locals.
     */
    private Bitmap mImageBgBitmap, mImageCodeBitmap;
    /**
     * Chosen by the first task and read later by doSave for both the write and the media scan;
     * each call overwrites it.
     */
    private String mSaveImagePath;
    /**
     * Width and height of the rendered output come from the 199dip and 320dip dimens, converted to
     * pixels and truncated by the int cast.
     */
    private int mResultImageWidth;
    private int mResultImageHeight;

    /**
     * Shared by both tasks: created in the first task's onPreExecute and dismissed either in its
     * failure branch or in doSave's onPostExecute.
     */
    private SimpleBlockedDialogFragment mBlockedDialogFragment;

    public InviteShareView(BaseAppCompatActivity context) {
        this(context, null);
    }

    public InviteShareView(BaseAppCompatActivity context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InviteShareView(BaseAppCompatActivity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(BaseAppCompatActivity context) {
        mActivity = context;

        // Attaching to this layout makes the inflated children direct content of the view, so
        // findViewById below and the later render see them.
        LayoutInflater.from(context).inflate(R.layout.view_invite_share, this, true);

        mImageBg = (ImageView) findViewById(R.id.image_bg);
        mImageCode = (ImageView) findViewById(R.id.image_code);

        mResultImageWidth = (int) mActivity.getResources().getDimension(R.dimen.dimen_199_dip);
        mResultImageHeight = (int) mActivity.getResources().getDimension(R.dimen.dimen_320_dip);
    }

    public void refreshUIAndSaveImg(final InviteShareEntity inviteShareEntity) {
        // Missing input returns silently, with no dialog and no toast.
        if (inviteShareEntity == null || TextUtils.isEmpty(inviteShareEntity.imageBgUrl)
                || TextUtils.isEmpty(inviteShareEntity.codeContentUrl)) {
            return;
        }
        // Once the activity is finishing or destroyed, nothing is started, so no dialog is
        // committed to a dying fragment manager.
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            return;
        }

        new AsyncTask<Void, Integer, Boolean>() {
            @Override
            protected void onPreExecute() {
                // Only one blocking dialog is shown at a time. If one is still attached, it is
                // kept and only dismissed at the end of doSave or when loading fails.
                if (mBlockedDialogFragment == null || !mBlockedDialogFragment.isAdded()) {
                    FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
                    mBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
                    mBlockedDialogFragment.updateMessage("正在保存图片，请稍候");
                    mBlockedDialogFragment.show(ft, "block_dialog");
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                Boolean res = false;
                try {
                    // The 17-digit timestamp pattern goes down to milliseconds, giving each save
                    // its own file name.
                    mSaveImagePath = SydApp.PIC_DIR_PATH + "invite_share_qr_" + AppHelper.getSdf("yyyyMMddHHmmssSSS").format(new Date()) + ".png";

                    // Picasso's get() blocks until the image is loaded, which is why it runs here;
                    // a load error surfaces as IOException and yields false.
                    mImageBgBitmap = Picasso.with(mActivity).load(inviteShareEntity.imageBgUrl).get();
                    // The QR code is drawn with a side length of 80dip converted to pixels.
                    mImageCodeBitmap = QrCodeUtil.createCode(inviteShareEntity.codeContentUrl, (int) mActivity.getResources().getDimension(R.dimen.dimen_80_dip));

                    res = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    res = false;
                }
                return res;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                if (aBoolean) {
                    // Images are set before doSave so the rendered bitmap contains them.
                    mImageBg.setImageBitmap(mImageBgBitmap);
                    mImageCode.setImageBitmap(mImageCodeBitmap);

                    doSave();
                } else {
                    // Only this branch dismisses the dialog on failure, because doSave is never
                    // reached.
                    mBlockedDialogFragment.dismissAllowingStateLoss();
                    new ToastBuilder("图片保存失败，请重试").show();
                }
            }
        }.execute();
    }

    private void doSave() {
        new AsyncTask<Void, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                Bitmap resultBitmap = BitmapUtil.createBitmapByView(InviteShareView.this, mResultImageWidth, mResultImageHeight);

                // The picture directory is created if absent before writing.
                IOUtil.makeDirIfNotExist(SydApp.PIC_DIR_PATH);

                boolean res = BitmapUtil.saveBitmap(resultBitmap, mSaveImagePath);
                // The drawing cache is released whether or not the write succeeded.
                BitmapUtil.destroyDrawingCacheByView(InviteShareView.this);

                return res;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                // Dismissal happens on both outcomes; the state-loss variant still works after the
                // activity has saved its state.
                mBlockedDialogFragment.dismissAllowingStateLoss();

                if (aBoolean) {
                    new ToastBuilder("图片保存成功").show();

                    // A media scan is requested only for a successfully written file.
                    AppHelper.requestMediaScan(mActivity, mSaveImagePath);
                } else {
                    new ToastBuilder("图片保存失败，请重试").show();
                }
            }
        }.execute();
    }

    /**
     * Holds the two inputs; equality and hash use both URLs, with two nulls counting as equal.
     */
    public static class InviteShareEntity {
        public String imageBgUrl;
        public String codeContentUrl;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            InviteShareEntity that = (InviteShareEntity) o;
            return Objects.equals(imageBgUrl, that.imageBgUrl) &&
                    Objects.equals(codeContentUrl, that.codeContentUrl);
        }

        @Override
        public int hashCode() {
            return Objects.hash(imageBgUrl, codeContentUrl);
        }
    }
}
