/*
 * Shows a web page inside a WebViewFragment, with the launch settings carried in Intent extras.
 * Callers fill a Builder, whose buildAndShow packs the URL, title, theme and two flags into extras
 * through showActivity. onCreate reads them back, or reads the copies written by
 * onSaveInstanceState after recreation, and then attaches or reuses the fragment. Loading,
 * reloading, cache clearing, back navigation and the accelerometer calls are forwarded to that
 * fragment, so none of them may run before onCreate has set it. The toolbar menu and the optional
 * debug URL bar also act on the URL kept in mUrl.
 */
package com.ralriren.investment.old.android.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meldatra.api.DebugSdk;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.MenuHelper;

@SuppressWarnings("unused")
public class WebViewActivity extends CommonBaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private static final String TAG = WebViewActivity.class.getSimpleName();
    public static final String NEED_GO_BACK = "need_go_back";
    public static final String NEED_TO_REFRESH = "need_to_refresh";

    private WebViewFragment mWebViewFragment;

    private int mTheme;
    private String mUrl;
    private String mTitle;
    private boolean mNeedToRefresh;
    private boolean mNeedGoBack;
    private EditText mInputUrlEditText;
    private boolean mShowShareMenu;
    private ViewGroup mRootView;

    /**
     * Forwards to the fragment. mWebViewFragment is set in onCreate, so this method and the two
     * sensor methods below can only be used after that; the lock is on the activity instance.
     */
    public synchronized Sensor getAccelerometerSensorInstance() {
        return mWebViewFragment.getAccelerometerSensorInstance();
    }

    public boolean registerAccelerometerSensor() {
        return mWebViewFragment.registerAccelerometerSensor();
    }

    public void unregisterAccelerometerSensor() {
        mWebViewFragment.unregisterAccelerometerSensor();
    }

    /**
     * Picks how to launch. With a positive request code it calls startActivityForResult on the
     * given Activity first, otherwise on the given Fragment so that the fragment's own
     * onActivityResult gets the result. With a code of 0 or less, or with no caller set, it does a
     * plain start from the context and no result comes back. Launching from a non-Activity context
     * needs FLAG_ACTIVITY_NEW_TASK, which a caller can pass through intentFlag.
     */
    public static void showActivity(Builder builder) {
        Intent intent = new Intent(builder.mContext, WebViewActivity.class);
        intent.putExtra("url", builder.mUrl);
        intent.putExtra("title", builder.mTitle);
        intent.putExtra("theme", builder.mTheme);
        intent.putExtra(NEED_GO_BACK, builder.mNeedGoBack);
        intent.putExtra(NEED_TO_REFRESH, builder.mNeedToRefresh);
        // A flag value of 0 means no extra flags are added.
        if (builder.intentFlag != 0) {
            intent.addFlags(builder.intentFlag);
        }
        if (builder.mReqCode > 0 && builder.mActivity != null) {
            builder.mActivity.startActivityForResult(intent, builder.mReqCode);
        } else if (builder.mReqCode > 0 && builder.mFragment != null) {
            builder.mFragment.startActivityForResult(intent, builder.mReqCode);
        } else {
            builder.mContext.startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A fresh launch reads the extras, with needGoBack defaulting to true and needToRefresh to
        // false. After recreation the Bundle from onSaveInstanceState wins, so a URL changed
        // through setUrl survives rotation.
        if (savedInstanceState == null) {
            mTheme = intent.getIntExtra("theme", 0);
            mUrl = intent.getStringExtra("url");
            mTitle = intent.getStringExtra("title");
            mNeedToRefresh = intent.getBooleanExtra(NEED_TO_REFRESH, false);
            mNeedGoBack = intent.getBooleanExtra(NEED_GO_BACK, true);
        } else {
            mTheme = savedInstanceState.getInt("theme");
            mUrl = savedInstanceState.getString("url");
            mTitle = savedInstanceState.getString("title");
            mNeedToRefresh = savedInstanceState.getBoolean(NEED_TO_REFRESH);
            mNeedGoBack = savedInstanceState.getBoolean(NEED_GO_BACK);
        }
        // The theme must be applied before super.onCreate and setContentView inflate any views; a
        // value of 0 keeps the theme from the manifest.
        if (mTheme != 0) {
            setTheme(mTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        mRootView = (ViewGroup) findViewById(R.id.root_view);

        final FragmentManager fm = this.getSupportFragmentManager();
        // After recreation the FragmentManager has already restored the fragment under this tag,
        // so adding another would put a second page into the container. A new fragment is built
        // only on first launch.
        final Fragment fragment = fm.findFragmentByTag("web_view_fragment");
        if (fragment != null) {
            mWebViewFragment = (WebViewFragment) fragment;
        } else {
            mWebViewFragment = WebViewFragment.newInstance(mTitle, mUrl);
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.container, mWebViewFragment, "web_view_fragment");
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // mToolbar comes from the base class and may be null. The menu is cleared before inflating
        // so repeated calls don't duplicate items, and prepareOptionsMenu is called by hand
        // because the items are placed on the toolbar directly.
        if (mToolbar != null) {
            mToolbar.getMenu().clear();
            mToolbar.inflateMenu(R.menu.web_view_menu);
            prepareOptionsMenu(mToolbar.getMenu());
        }
        setTitle(mTitle);
    }

    /**
     * The flag is read in onRestart, so a change takes effect the next time the activity comes
     * back to the foreground.
     */
    public void setNeedToRefresh(boolean needToRefresh) {
        this.mNeedToRefresh = needToRefresh;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity returns from the stopped state, for example after a
        // screen on top of it closes. The page reloads only if the flag is set.
        if (mNeedToRefresh) {
            mWebViewFragment.reload();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that onCreate reads back when savedInstanceState is not null.
        super.onSaveInstanceState(outState);
        outState.putInt("theme", mTheme);
        outState.putString("url", mUrl);
        outState.putString("title", mTitle);
        outState.putBoolean(NEED_TO_REFRESH, mNeedToRefresh);
        outState.putBoolean(NEED_GO_BACK, mNeedGoBack);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Go key is handled. mInputUrlEditText is set in initDebug, so this listener
        // works only after that has run. Text matching Patterns.WEB_URL is loaded and the keyboard
        // is hidden, and true consumes the event. Otherwise a centered toast is shown and false
        // leaves the key to default handling.
        if (EditorInfo.IME_ACTION_GO == actionId) {
            String url = mInputUrlEditText.getText().toString();
            if (Patterns.WEB_URL.matcher(url).matches()) {
                mWebViewFragment.loadUrlByRefresh(url);
                AppHelper.hideSoftInputFromWindow(getWindow());
                return true;
            } else {
                Toast toast = Toast.makeText(this, "非法url!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shares mUrl, the activity's tracked URL, not the text typed into the debug URL
            // field.
            case R.id.share:
                share(mUrl);
                break;
        }
    }

    private void share(String content) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // The current-URL and clear-cache items appear only in WebView debug mode. The share item
        // follows mShowShareMenu as it is when this runs, so setShowShareMenu changes the menu
        // only when this method is called again.
        boolean isDebugWebview = DebugSdk.isDebugWebview();
        MenuHelper.showMenu(menu, R.id.action_current_url, isDebugWebview);
        MenuHelper.showMenu(menu, R.id.action_clear_cache, isDebugWebview);
        MenuHelper.showMenu(menu, R.id.action_share, mShowShareMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_current_url:
                // Copies mUrl to the clipboard under the label "url" and shows it in a toast. A
                // null or empty URL only gets a toast.
                if (!TextUtils.isEmpty(mUrl)) {
                    AppHelper.copyToClipboard(WebViewActivity.this, "url", mUrl);
                    Toast.makeText(this, "url = " + mUrl, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "当前url为空!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_clear_cache:
                mWebViewFragment.clearWebViewCache();
                Toast toast = Toast.makeText(this, "WebView缓存清除完毕！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
        }
        // Handled items still reach the base class, and its return value is used.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // When true, the back key is handed to the fragment; when false, the activity closes at
        // once.
        if (mNeedGoBack) {
            mWebViewFragment.onBackPressed();
        } else {
            finish();
        }
    }

    public WebViewFragment getWebViewFragment() {
        return mWebViewFragment;
    }

    private void initDebug() {
        // Needs the content view set in onCreate, since every lookup goes through findViewById.
        // The cursor is moved to the end of any existing text. Remote WebView debugging is
        // switched on for all WebViews in the process, only from API 19 where that call exists.
        findViewById(R.id.debug_layout).setVisibility(View.VISIBLE);
        mInputUrlEditText = (EditText) findViewById(R.id.input_url);
        mInputUrlEditText.setOnEditorActionListener(this);
        mInputUrlEditText.setSelection(mInputUrlEditText.getText().length());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        findViewById(R.id.share).setOnClickListener(this);
    }

    /**
     * Package-private, so only classes in this package can change the URL used by share, copy and
     * saved state.
     */
    void setUrl(String url) {
        this.mUrl = url;
    }

    public void setShowShareMenu(boolean showShareMenu) {
        this.mShowShareMenu = showShareMenu;
    }

    /**
     * Returns the layout's root_view, which is found in onCreate and is null before that.
     */
    public ViewGroup getRootView() {
        return mRootView;
    }


    @Override
    protected String getTag() {
        return TAG;
    }


    /**
     * Collects launch settings for showActivity; only the context and URL are required.
     */
    public static class Builder {
        private boolean mNeedToRefresh;
        private Activity mActivity;
        private Fragment mFragment;
        private int mReqCode;
        private int mTheme;
        private Context mContext;
        private int intentFlag;
        private String mUrl;
        private String mTitle;

        /**
         * Matches the default that onCreate uses when the extra is missing.
         */
        private boolean mNeedGoBack = true;

        public Builder(Context context, String url) {
            mContext = context;
            mUrl = url;
        }

        public Builder theme(int theme) {
            mTheme = theme;
            return this;
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        public Builder needGoBack(boolean needGoBack) {
            mNeedGoBack = needGoBack;
            return this;
        }

        public Builder needToRefresh(boolean needToRefresh) {
            mNeedToRefresh = needToRefresh;
            return this;
        }

        /**
         * Shares mReqCode with reqCodeAndFragment, so the last call sets the code. If both an
         * activity and a fragment are given, showActivity uses the activity.
         */
        public Builder reqCodeAndActivity(int reqCode, Activity activity) {
            mReqCode = reqCode;
            mActivity = activity;
            return this;
        }

        public Builder reqCodeAndFragment(int reqCode, Fragment fragment) {
            mReqCode = reqCode;
            mFragment = fragment;
            return this;
        }

        public Builder intentFlag(int flag) {
            intentFlag = flag;
            return this;
        }

        public void buildAndShow() {
            WebViewActivity.showActivity(this);
        }
    }
}
