/*
 * Shows a daily sign card (date, lunar text, a quote in one chosen color and an image) and shares
 * a composed picture of it to a social app. onCreate reads the card data from the launching intent
 * or from saved state, and onPostCreate starts a refresh that loads the image and records the
 * outcome in mIsLoaded. Share buttons act only once mIsLoaded is LOADED. ShareBitmapAsyncTask then
 * snapshots the card view on the UI thread and composes and saves a PNG in the background via
 * makeShareBitmapAndSave. mShareViewBitmap and mSaveFilePath carry data between those phases, and
 * share() sends the saved file to the tapped target.
 */
package com.ralriren.investment.old.android.ui.points;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.SydApp;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.component.screenshot.QrCodeUtil;
import com.ralriren.investment.old.android.component.share.Share;
import com.ralriren.investment.old.android.component.share.ShareDialogFragment;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.IOUtil;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

import java.util.Date;

public class PointsShareActivity extends CommonBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    private static final String TAG = PointsShareActivity.class.getSimpleName();
    private final static String CHICKEN_SOUP = "chickenSoup";
    private final static String LUNAR = "lunar";
    private final static String IMAGE_URL = "imageUrl";
    private final static String CHICKEN_SOUP_COLOR = "chickenSoupColor";
    /**
     * Load states: LOADING is set by onRefresh, and the Picasso callback moves it to LOADED or
     * FAIL; the values only need to be distinct.
     */
    private static final int FAIL = 0;
    private static final int LOADED = 1;
    private static final int LOADING = -1;
    private TextView mLunarView;
    private TextView mChickenSoupView;
    private TextView mEndChickenSoupView;
    private ImageView mImageView;
    private TextView mStartChickenSoupView;
    private TextView mDateView;
    /**
     * Starts as FAIL, so a tap before the first load finishes shows the failure toast rather than
     * sharing.
     */
    private int mIsLoaded = FAIL;
    private String mLunar;
    private String mDate;
    private String mImageUrl;
    private String mChickenSoup;
    private int mChickenSoupColor;
    /**
     * Written by the background task and read by share() in onPostExecute, so it holds the file
     * from the most recent task.
     */
    private String mSaveFilePath;
    private View mShareView;
    /**
     * Created in onPreExecute and recycled in makeShareBitmapAndSave, so every share needs a fresh
     * snapshot from a new task.
     */
    private Bitmap mShareViewBitmap;
    private Resources mResources;
    private String mShareText = "下载示例金融APP，领取福利";

    @Override
    @SuppressWarnings("Deprecated")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_share);
        mResources = getResources();
        // A null bundle means a fresh launch, so the data comes from the intent; the color
        // defaults to white when the extra is absent. On restore, onSaveInstanceState has always
        // written the color key, so getInt's default of 0 is not reached there.
        if (savedInstanceState == null) {
            mDate = getIntent().getStringExtra("date");
            mLunar = getIntent().getStringExtra(LUNAR);
            mImageUrl = getIntent().getStringExtra(IMAGE_URL);
            mChickenSoup = getIntent().getStringExtra(CHICKEN_SOUP);
            mChickenSoupColor = getIntent().getIntExtra(CHICKEN_SOUP_COLOR, Color.WHITE);
        } else {
            mDate = savedInstanceState.getString("date");
            mLunar = savedInstanceState.getString(LUNAR);
            mImageUrl = savedInstanceState.getString(IMAGE_URL);
            mChickenSoup = savedInstanceState.getString(CHICKEN_SOUP);
            mChickenSoupColor = savedInstanceState.getInt(CHICKEN_SOUP_COLOR);
        }
        initView();
    }

    @SuppressWarnings("Deprecated")
    private void refreshView() {
        // Every text view, including the two decorative ones, uses the same color.
        mDateView.setText(mDate);
        mDateView.setTextColor(mChickenSoupColor);
        mLunarView.setText(mLunar);
        mLunarView.setTextColor(mChickenSoupColor);
        mChickenSoupView.setText(mChickenSoup);
        mChickenSoupView.setTextColor(mChickenSoupColor);
        mStartChickenSoupView.setTextColor(mChickenSoupColor);
        mEndChickenSoupView.setTextColor(mChickenSoupColor);
        RequestCreator load;
        // A null or empty URL falls back to the bundled drawable, so a card without a remote image
        // can still load and be shared.
        if (TextUtils.isEmpty(mImageUrl)) {
            load = BitmapUtil.getDefaultPicasso().load(R.drawable.points_calendar_share);
        }else {
            load = BitmapUtil.getDefaultPicasso().load(mImageUrl);
        }
        // The same drawable serves as placeholder and error image, so the card never looks blank;
        // onError still sets FAIL, which blocks sharing until a successful refresh.
        load.fit()
                .placeholder(R.drawable.points_calendar_share)
                .error(R.drawable.points_calendar_share)
                .into(mImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        mIsLoaded = LOADED;
                        mSwipeRefreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onError() {
                        mIsLoaded = FAIL;
                        mSwipeRefreshLayout.finishRefreshing();
                    }
                });
    }

    /**
     * All five share buttons route to this activity's onClick, which picks the target from the
     * clicked view's id.
     */
    private void initView() {
        mDateView = (TextView) findViewById(R.id.date);
        mLunarView = (TextView) findViewById(R.id.lunar);
        mChickenSoupView = (TextView) findViewById(R.id.chicken_soup);
        mStartChickenSoupView = (TextView) findViewById(R.id.start_chicken_soup);
        mEndChickenSoupView = (TextView) findViewById(R.id.end_chicken_soup);
        mImageView = (ImageView) findViewById(R.id.image);
        mShareView = findViewById(R.id.share);
        findViewById(R.id.weixin).setOnClickListener(this);
        findViewById(R.id.weixin_circle).setOnClickListener(this);
        findViewById(R.id.weibo).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.qzone).setOnClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("日签");
        // Posting defers the first refresh to the view's message queue, after the layout is
        // attached. Each creation, including after a configuration change, reloads the image
        // because mIsLoaded starts as FAIL again.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.startRefreshing();
                onRefresh(SwipeRefreshLayoutDirection.TOP);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read in onCreate; the date key is a literal, not a constant.
        outState.putString("date", mDate);
        outState.putString(LUNAR, mLunar);
        outState.putString(IMAGE_URL, mImageUrl);
        outState.putString(CHICKEN_SOUP, mChickenSoup);
        outState.putInt(CHICKEN_SOUP_COLOR, mChickenSoupColor);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Clearing the menu leaves this screen with no option items.
        menu.clear();
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // A refresh requested while one is still loading is turned away with a toast instead of
        // starting a second Picasso request.
        if (mIsLoaded == LOADING) {
            new ToastBuilder("正在加载数据，请稍等").show();
        } else {
            mIsLoaded = LOADING;
            refreshView();
        }
    }


    @Override
    public void onClick(View v) {
        // Only LOADED lets a share proceed. Each accepted tap starts its own task carrying the
        // tapped view's id.
        if (mIsLoaded == LOADING) {
            new ToastBuilder("正在加载数据，请稍等").show();
        } else if (mIsLoaded == FAIL) {
            new ToastBuilder("数据加载失败，请下拉刷新后重试").show();
        } else {
            new ShareBitmapAsyncTask(v.getId()).execute();
        }
    }

    /**
     * onPreExecute runs on the UI thread: it shows a blocking dialog and copies the card view.
     * doInBackground composes and saves the picture, and onPostExecute dismisses the dialog and
     * dispatches the share. The Boolean result is always true and is not inspected.
     */
    private class ShareBitmapAsyncTask extends AsyncTask<Void, Integer, Boolean> {

        private SimpleBlockedDialogFragment mBlockedDialogFragment;
        private int id;

        private ShareBitmapAsyncTask(int id) {
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            mBlockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
            mBlockedDialogFragment.updateMessage(getString(R.string.progress_bar_committing_please_wait));
            mBlockedDialogFragment.show(ft, "block_dialog");
            // The drawing cache is only valid between buildDrawingCache and destroyDrawingCache, so
            // it is copied on the UI thread before it is destroyed.
            mShareView.setDrawingCacheEnabled(true);
            mShareView.buildDrawingCache();
            // createBitmap copies the cache, so the copy stays usable after destroyDrawingCache
            // releases the original.
            mShareViewBitmap = Bitmap.createBitmap(mShareView.getDrawingCache());
            mShareView.destroyDrawingCache();
            mShareView.setDrawingCacheEnabled(false);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            makeShareBitmapAndSave();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // dismissAllowingStateLoss lets the dismissal go through even if the activity has
            // already saved its state.
            mBlockedDialogFragment.dismissAllowingStateLoss();
            share(id);

        }
    }

    /**
     * Draws onto a canvas sized from the dimen_320_dip and dimen_600_dip resources. The layers are
     * the white background, the card snapshot offset by dimen_16_dip and dimen_45_dip, the logo
     * and QR code side by side at the same top, and a centered caption, and the result is saved as
     * a PNG. ARGB_4444 stores 2 bytes per pixel, half of ARGB_8888.
     */
    public void makeShareBitmapAndSave() {
        int shareBitmapWidth = mResources.getDimensionPixelOffset(R.dimen.dimen_320_dip);
        int shareBitmapHeight = mResources.getDimensionPixelOffset(R.dimen.dimen_600_dip);
        Bitmap shareBitmap = Bitmap.createBitmap(shareBitmapWidth, shareBitmapHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(shareBitmap);
        /*创建画板，背景色为白色，绘制整个分享图片*/
        canvas.drawColor(Color.WHITE);
        // The snapshot of mShareView was copied on the UI thread before this task started.
        canvas.drawBitmap(mShareViewBitmap, mResources.getDimension(R.dimen.dimen_16_dip), mResources.getDimension(R.dimen.dimen_45_dip), null);
        // Recycling here means this method must not run twice on the same snapshot; each task
        // replaces it in onPreExecute first.
        mShareViewBitmap.recycle();
        Bitmap logoBitmap;
        float logoDimen = mResources.getDimension(R.dimen.dimen_47_dip);
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outWidth = (int) logoDimen;
            options.outHeight = (int) logoDimen;
            Bitmap decoded = BitmapFactory.decodeResource(mResources, R.drawable.ic_launcher, options);
            // The launcher icon is scaled to a logoDimen square here, whatever size it decodes at.
            logoBitmap = Bitmap.createScaledBitmap(decoded, (int) logoDimen, (int) logoDimen, true);
            // createScaledBitmap may return its input when no scaling is needed; recycling only a
            // distinct source keeps the logo that is about to be drawn intact.
            if (decoded != logoBitmap) {
                decoded.recycle();
            }
        }
        canvas.drawBitmap(logoBitmap, mResources.getDimension(R.dimen.dimen_107_dip), mResources.getDimension(R.dimen.dimen_432_dip), null);
        logoBitmap.recycle();
        // The QR code uses the logo's side length, so the two tiles match in size on the same row.
        Bitmap qrBitmap = QrCodeUtil.createCode(BusinessHelper.makeShareLink(), (int) logoDimen);
        canvas.drawBitmap(qrBitmap, mResources.getDimension(R.dimen.dimen_166_dip), mResources.getDimension(R.dimen.dimen_432_dip), null);
        qrBitmap.recycle();

        Rect textRect = new Rect();
        Paint textPaint = new Paint();
        textPaint.setColor(mResources.getColor(R.color.first_text));
        textPaint.setTextSize(mResources.getDimension(R.dimen.dimen_10_dip));
        textPaint.getTextBounds(mShareText, 0, mShareText.length(), textRect);
        // x centers the text using its bounds: for a 960 px wide bitmap and bounds.right of 300, x
        // = 480 − 150 = 330. The y value is the text baseline.
        canvas.drawText(mShareText, shareBitmapWidth / 2.0f - textRect.right / 2.0f, mResources.getDimension(R.dimen.dimen_499_dip), textPaint);
        IOUtil.makeDirIfNotExist(SydApp.PIC_DIR_PATH);
        // A millisecond timestamp gives each save a new file name, so earlier share images are not
        // overwritten.
        mSaveFilePath = SydApp.PIC_DIR_PATH + "sign_share_qr_" + AppHelper.getSdf("yyyyMMddHHmmssSSS").format(new Date()) + ".png";
        BitmapUtil.saveBitmap(shareBitmap, mSaveFilePath);
        shareBitmap.recycle();
    }

    private void share(int id) {
        // The Share object carries the saved file as its attachment for whichever target is chosen
        // below.
        Share share = new Share(2);
        share.setAttachments(mSaveFilePath);
        ShareDialogFragment popupWindow = ShareDialogFragment.getInstance(this, share);
        // Each branch first checks that the target app's package is installed and shows a toast
        // otherwise. The QQ and Qzone buttons both depend on the same QQ package, and an unmatched
        // id does nothing.
        switch (id) {
            case R.id.weixin:
                if (AppHelper.isAppInstalled(this, "com.tencent.mm")) {
                    // The two WeChat buttons differ only in the second argument, 0 here and 1 for
                    // weixin_circle.
                    popupWindow.doShareWithWeChat(share, 0);
                } else {
                    new ToastBuilder("您尚未安装微信，请先安装微信").show();
                }
                break;
            case R.id.weixin_circle:
                if (AppHelper.isAppInstalled(this, "com.tencent.mm")) {
                    popupWindow.doShareWithWeChat(share, 1);
                } else {
                    new ToastBuilder("您尚未安装微信，请先安装微信").show();
                }
                break;
            case R.id.weibo:
                if (AppHelper.isAppInstalled(this, "com.sina.weibo")) {
                    popupWindow.doShareWithSinaWeiBo(share);
                } else {
                    new ToastBuilder("您尚未安装新浪微博，请先安装新浪微博").show();
                }
                break;
            case R.id.qq:
                if (AppHelper.isAppInstalled(this, "com.tencent.mobileqq")) {
                    // QQ and Qzone each need their own Bundle built from the same Share before the
                    // share call.
                    Bundle bundle = popupWindow.share2Bundle4QQ(share);
                    popupWindow.doShareWithQQ(bundle);
                } else {
                    new ToastBuilder("您尚未安装QQ，请先安装QQ").show();
                }
                break;
            case R.id.qzone:
                if (AppHelper.isAppInstalled(this, "com.tencent.mobileqq")) {
                    Bundle qzoneBundle = popupWindow.share2Bundle4QZone(share);
                    popupWindow.doShareWithQZone(share, qzoneBundle);
                } else {
                    new ToastBuilder("您尚未安装QQ，请先安装QQ").show();
                }
                break;
        }
    }
}
