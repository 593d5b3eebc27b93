/*
 * Base for the app's activities: each instance registers with a page registry under an id taken
 * from its hash code, reads URL parameters and an optional one-off dialog from its intent, and
 * builds the toolbar and status bar colour in onPostCreate once the layout exists. While resumed
 * it watches for screenshots and asks the popup manager for the next popup; on a screenshot it
 * saves the captured view to a temporary file and opens a result page. It also holds sharing
 * state: a Share object and a lazily made QQ listener that onActivityResult feeds Tencent results
 * into. Static helpers resolve a bid id and type from saved state, URL parameters or intent
 * extras.
 */
package com.ralriren.investment.old.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.SydApp;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.component.lock.LifecycleUtil;
import com.ralriren.investment.old.android.component.popup.PopupManager;
import com.ralriren.investment.old.android.component.screenshot.ResultActivity;
import com.ralriren.investment.old.android.component.screenshot.ScreenshotHelper;
import com.ralriren.investment.old.android.component.screenshot.ScreenshotObserver;
import com.ralriren.investment.old.android.component.share.Share;
import com.ralriren.investment.old.android.entity.app.IntentEntity;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.IOUtil;
import com.ralriren.investment.old.android.utils.MenuHelper;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Map;

/**
 * BaseAppCompatActivity <br>
 * 使用v7的toolbar组件
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity implements ScreenshotObserver.ScreenshotListener {
    /**
     * Null until onPostCreate runs setupToolbar, and stays null if the layout has no toolbar;
     * setTitle(String) needs it set.
     */
    protected Toolbar mToolbar;
    /**
     * 页面id
     */
    protected String mPageId;
    /**
     * url参数列表
     */
    protected Map<String, String> mUrlParamMap;
    /**
     * 内容分享，通过setShare方法设置
     */
    private Share mShare;
    /**
     * 分享结果回调
     */
    private IUiListener mIUiListener;

    /**
     * 窗口是否展示
     */
    private boolean mIsShowing;

    public String getPageId() {
        return mPageId;
    }

    /**
     * Writes straight to the toolbar rather than the Activity title; the int overload resolves a
     * string resource and routes here.
     */
    public void setTitle(String title) {
        mToolbar.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    /**
     * 初始化页面引用对象以及获取传入参数
     *
     * @param savedInstanceState 保存的页面状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hex of hashCode, so 0x1a2b3c becomes "1a2b3c"; the same key is removed from the registry
        // in onDestroy.
        mPageId = Integer.toHexString(hashCode());
        PageReferenceManager.addPage(mPageId, new PageReferenceManager.PageInfo(getClass().getSimpleName(), mPageId));
        PageReferenceManager.logCache();

        Intent intent = getIntent();

        //参数列表
        mUrlParamMap = (Map<String, String>) intent.getSerializableExtra("url_param");
        // With show_dialog true, shows one dialog built from the intent's title and msg with a
        // single dismiss button.
        boolean isShowDialog = intent.getBooleanExtra("show_dialog", false);
        if (isShowDialog) {
            String title = intent.getStringExtra("title");
            String msg = intent.getStringExtra("msg");
            new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton(R.string.known, null).show();
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs here rather than in onCreate so the subclass's setContentView has already run and
        // the toolbar view can be found.
        setupToolbar();

        if (needSetStatusBarColor()) {
            UiHelper.setStatusBarColor(getWindow(), getStatusBarColor(), isAddStatusBarView());
        }
    }

    /**
     * Fresh start: the intent's "bid" (default 0), replaced by a "bidId" URL parameter when
     * present, so {bidId=42} gives 42 whatever the extra says. Recreated: only the saved "bid" is
     * read, so subclasses must store it under that key. Long.parseLong throws
     * NumberFormatException on a non-numeric parameter.
     */
    public static long getBidIdFromParams(Activity activity, Bundle savedInstanceState, Map<String, String> urlParamMap) {
        long bidId;
        if (savedInstanceState == null) {
            bidId = activity.getIntent().getLongExtra("bid", 0);
            if (urlParamMap != null && urlParamMap.get("bidId") != null) {
                bidId = Long.parseLong(urlParamMap.get("bidId"));
            }
        } else {
            bidId = savedInstanceState.getLong("bid");
        }
        return bidId;
    }

    /**
     * Same precedence as getBidIdFromParams with the "bidType" key throughout; returns null when
     * no source holds a value.
     */
    public static String getBidTypeFromParams(Activity activity, Bundle savedInstanceState, Map<String, String> urlParamMap) {
        String bidType;
        if (savedInstanceState == null) {
            bidType = activity.getIntent().getStringExtra("bidType");
            if (urlParamMap != null && urlParamMap.get("bidType") != null) {
                bidType = urlParamMap.get("bidType");
            }
        } else {
            bidType = savedInstanceState.getString("bidType");
        }
        return bidType;
    }


    /**
     * 设置toolbar
     */
    private void setupToolbar() {
        // The toolbar is optional; without an id_toolbar view no menu or navigation listener is
        // set up.
        mToolbar = (Toolbar) findViewById(R.id.id_toolbar);

        if (mToolbar != null) {
            /** 注册menu资源 */
            mToolbar.inflateMenu(R.menu.main_menu);
            // Subclasses adjust the freshly inflated menu here, before any item click can arrive.
            prepareOptionsMenu(mToolbar.getMenu());
            /** 设置menuItem选中监听器 */
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Routes toolbar item clicks through the same path as the options menu.
                    return onOptionsItemSelected(item);
                }
            });
            /* toolbar返回按钮点击事件 */
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MenuHelper.popStackIfNeeded(BaseAppCompatActivity.this);
                }
            });
        }
    }

    /**
     * Defaults to the theme's colorPrimaryDark; subclasses override this, needSetStatusBarColor or
     * isAddStatusBarView to change how onPostCreate tints the status bar.
     */
    protected int getStatusBarColor() {
        return UiHelper.getThemeColorByAttrId(getTheme(), R.attr.colorPrimaryDark);
    }

    protected boolean needSetStatusBarColor() {
        return true;
    }

    protected boolean isAddStatusBarView() {
        return true;
    }

    protected abstract String getTag();

    /**
     * Subclasses return false to keep onResume from showing the next queued popup.
     */
    protected boolean isNeedBaseResume() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mIsShowing follows resume and pause; setShowing can change it between those calls.
        mIsShowing = true;
        // Watching starts on resume and stops on pause, so only the foreground page reacts to
        // screenshots.
        ScreenshotObserver.startWatching(this);
        if (isNeedBaseResume()) {
            PopupManager.getManager().popupNext(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsShowing = false;
        ScreenshotObserver.stopWatching();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PageReferenceManager.removePage(mPageId);
        PageReferenceManager.logCache();
    }

    /**
     * 响应截图监听事件
     */
    @Override
    public void onScreenshot(String filepath) {
        // Without write permission the screenshot is ignored; a WebViewActivity is captured
        // through its root view, any other activity through the window's decor view.
        if (AppHelper.checkPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            Bitmap bitmap;
            if (this instanceof WebViewActivity) {
                bitmap = ScreenshotHelper.takeWebViewScreenshot(((WebViewActivity) this).getRootView());
            } else {
                bitmap = ScreenshotHelper.takeScreenshot(getWindow().getDecorView());
            }
            if (bitmap == null) {
                return;
            }
            IOUtil.makeDirIfNotExist(SydApp.PIC_DIR_PATH);
            // Every capture overwrites the same tmp.png in the picture directory.
            String usingPath = SydApp.PIC_DIR_PATH + "tmp.png";
            BitmapUtil.saveBitmap(bitmap, usingPath);

            // The result page opens only when this activity is not finishing and the app is in the
            // foreground.
            if (!isFinishing() && LifecycleUtil.get().isForeground()) {
                //启动结果页面
                Intent intent = new Intent(this, ResultActivity.class);
                intent.putExtra("filepath", usingPath);
                startActivity(intent);
            }
        }
    }

    /**
     * 在toolbar加载menu资源后调用，用于调整menu
     */
    public void prepareOptionsMenu(Menu menu) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Shared menu handling runs first, then the framework's default result is returned.
        MenuHelper.onOptionsItemSelected(this, menuItem);
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * 按键监听
     *
     * @param keyCode 按键id
     * @param event   触发事件
     * @return boolean
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret;
        // The hardware menu key opens the toolbar overflow when a toolbar exists and reports the
        // event consumed; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && mToolbar != null) {
            mToolbar.showOverflowMenu();
            ret = true;
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    /**
     * 参数列表
     *
     * @return urlParamMap
     */
    public Map<String, String> getUrlParamMap() {
        return mUrlParamMap;
    }

    /**
     * 退出登录
     */
    protected void logout() {
        // Clears the stored user, then opens the main screen; this activity itself is not finished
        // here.
        User.clearUser(this);
        startActivity(AppHelper.makeMainIntent(this));
    }

    /**
     * 封装主导航的意图跳转
     */
    public void startActivity(IntentEntity entity) {
        AppHelper.startActivity(this, entity);
    }

    /**
     * share must be non-null; it is bound to this activity when assigned.
     */
    public void setShare(Share share) {
        mShare = share;
        mShare.setActivity(this);
    }

    public Share getShare() {
        return mShare;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setShowing(boolean showing) {
        mIsShowing = showing;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public IUiListener getIUiListener() {
        // Created once and reused; onActivityResult forwards results only after this getter has
        // been called at least once, because it checks the field.
        if (mIUiListener == null) {
            mIUiListener = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    Toast.makeText(BaseAppCompatActivity.this, "分享成功！", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onError(UiError e) {
                    Toast.makeText(BaseAppCompatActivity.this, "分享错误：" + e.errorMessage, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancel() {
                    Toast.makeText(BaseAppCompatActivity.this, "分享取消！", Toast.LENGTH_LONG).show();
                }
            };
        }

        return mIUiListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mIUiListener != null) {
            // Every result goes to the SDK with the listener; only request 10100 with one of the
            // three listed result codes also goes through handleResultData.
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
            // QQ分享结果
            if (requestCode == 10100
                    && (resultCode == 10103 ||
                    resultCode == 10104 ||
                    resultCode == 11103)) {
                Tencent.handleResultData(data, mIUiListener);
            }
        }
    }
}
