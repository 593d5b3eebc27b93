/*
 * Shows one web page in a WebView inside a fragment, with pull-to-refresh, a JavaScript bridge,
 * login cookies, a URL back stack it keeps itself, and a photo or image picker for file inputs.
 * onCreate reads the URL, title and tab info from the arguments or from saved state. onCreateView
 * passes through the FragmentAspectj advice into createViewBody, which builds the views, installs
 * the WebView clients and posts the first load. Each navigation is checked, given cookies and
 * loaded explicitly, while onPageStarted records URLs that onBackPressed later pops. Refresh state
 * is shared with PageReferenceManager, keyed by this fragment's and the host activity's page ids,
 * and onResume and reload read it. Pending file-chooser callbacks are held in fields until
 * onActivityResult answers them.
 */
package com.ralriren.investment.old.android.ui.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.entity.PersonAddress;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.ui.BaseAppCompatActivity;
import com.ralriren.investment.old.android.ui.CommonFragment;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.utils.ShakeHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.widget.Tab;
import com.ralriren.investment.old.android.widget.TabInfo;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WebViewFragment extends CommonFragment implements View.OnClickListener, Tab.TabView,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = WebViewFragment.class.getSimpleName();
    /**
     * Default tab code given by the two-argument newInstance.
     */
    public static final String CODE = "main_web_view";
    /**
     * Bundle key for mNeedToRefresh in saved instance state.
     */
    public static final String NEED_TO_REFRESH = "need_to_refresh";

    /**
     * Request codes that onActivityResult tells apart: refresh triggers reload, file chooser
     * answers the pending upload callback, and address list hands the chosen address to the page's
     * JavaScript.
     */
    public static final int REQUEST_REFRESH = 1;
    public static final int FILE_CHOOSER_RESULT_CODE = 2;
    public static final int REQUEST_ADDRESS_LIST = 3;

    /**
     * Join-point descriptors built once in the static block below. Each onCreateView, onResume or
     * onClick call pairs one with this instance to report the call to the aspect advice.
     */
    private static final JoinPoint.StaticPart ON_CREATE_VIEW_JOIN_POINT;
    private static final JoinPoint.StaticPart ON_RESUME_JOIN_POINT;
    private static final JoinPoint.StaticPart ON_CLICK_JOIN_POINT;

    static {
        // Each signature lists the modifiers, method name, declaring type, parameter types,
        // parameter names, exceptions and return type, as colon-separated strings.
        Factory factory = new Factory("WebViewFragment.java", WebViewFragment.class);
        ON_CREATE_VIEW_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView", "com.ralriren.investment.old.android.ui.web.WebViewFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 166);
        ON_RESUME_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.ralriren.investment.old.android.ui.web.WebViewFragment", "",
                        "", "", "void"), 338);
        ON_CLICK_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.ralriren.investment.old.android.ui.web.WebViewFragment",
                        "android.view.View", "v", "", "void"), 560);
    }

    /**
     * Set in onCreate by casting getActivity(), so the host must be a BaseAppCompatActivity or
     * onCreate throws ClassCastException.
     */
    BaseAppCompatActivity mActivity;

    private WebView mWebView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Shown by onReceivedError, hidden again by reload, onBackPressed and the initial load;
     * clicking it reloads through onClick.
     */
    View loadingErrorLayout;
    /**
     * URL of the current page. Navigation and back presses update it, it is pushed to a
     * WebViewActivity host, and it is saved across recreation.
     */
    String mUrl;
    String mTitle;

    private TabInfo mTabInfo;
    /**
     * Static, so it is shared by every instance. It holds the cookie domain last picked from a
     * non-null host, and the cookie builders reuse it when a URL has no host.
     */
    private static String mLastDomin;

    private Sensor mAccelerometerSensor;
    private SensorManager mSensorManager;
    private ShakeHelper mShakeHelper;
    /**
     * URL history in visit order: onPageStarted appends to it, onBackPressed pops from it, and
     * reload uses entry 0 for cookies. Kept as CharSequence so it fits a Bundle's CharSequence
     * list.
     */
    ArrayList<CharSequence> mHeaderList = new ArrayList<>();
    /**
     * Saved to and restored from instance state under NEED_TO_REFRESH.
     */
    private boolean mNeedToRefresh;

    /**
     * Exposed to page JavaScript as "JsCommunication" and also called by mTestReceiver.
     */
    private JsCommunication mJsCommunication;

    /**
     * Pending chooser callbacks, one for the Lollipop onShowFileChooser path and one for the older
     * openFileChooser path. A pending callback is answered with null when a new request replaces
     * it, and is cleared once a result is delivered.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    ValueCallback<Uri> mUploadMessage;

    /**
     * A "file:" URI string of the photo file created for the camera option, used as the result
     * when the chooser returns no data.
     */
    private String mCameraPhotoPath;

    public WebViewFragment() {
        // Touches the Hack class on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Does nothing before the view exists. Otherwise it posts to the WebView's queue a javascript:
     * URL calling method with each param wrapped in single quotes; for example
     * loadJs("bindAddress", "5", "7") loads "javascript:bindAddress('5','7')", and no params gives
     * "javascript:bindAddress()".
     */
    public void loadJs(final String method, final String... params) {
        if (null != mWebView) {
            mWebView.post(new Runnable() {
                {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void run() {
                    String url;
                    if (params == null || params.length == 0) {
                        url = "javascript:" + method + "()";
                    } else {
                        StringBuilder sb = new StringBuilder();
                        for (String p : params) {
                            sb.append("'" + p + "',");
                        }
                        // Drops the trailing comma left after the last quoted param.
                        sb.deleteCharAt(sb.length() - 1);
                        url = "javascript:" + method + "(" + sb + ")";
                    }
                    mWebView.loadUrl(url);
                }
            });
        }

    }

    /**
     * The bundle keys written here are the ones onCreate reads back.
     */
    public static WebViewFragment newInstance(int index, String title, String url, String code, String subCode) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle b = new Bundle();
        b.putInt("index", index);
        b.putString("code", code);
        b.putString("sub_code", subCode);
        b.putString("title", title);
        b.putString("url", url);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Uses index 0, the default CODE and no sub code.
     */
    public static WebViewFragment newInstance(String title, String url) {
        return newInstance(0, title, url, CODE, null);
    }

    @Override
    public TabInfo getTabInfo() {
        return mTabInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseAppCompatActivity) getActivity();
        mJsCommunication = new JsCommunication(mActivity, this);

        Bundle b = getArguments();
        // Saved state wins over the arguments, so a URL reached by in-page navigation survives
        // recreation instead of reverting to the starting URL.
        if (savedInstanceState == null) {
            mTitle = b.getString("title");
            mUrl = b.getString("url");
        } else {
            mUrl = savedInstanceState.getString("url");
            mTitle = savedInstanceState.getString("title");
        }
        b.getInt("index");
        String code = b.getString("code");
        String subCode = b.getString("sub_code");
        // Tab info follows the same rule: built from the argument codes on first creation,
        // restored as a Parcelable afterwards.
        if (savedInstanceState == null) {
            mTabInfo = new TabInfo(code, subCode);
        } else {
            mTabInfo = savedInstanceState.getParcelable("tab_info");
        }
        // Requires PageReferenceManager to hold a record for mPageId at this point, since pi is
        // used without a null check here.
        PageReferenceManager.PageInfo pi = PageReferenceManager.getPageInfo(mPageId);
        pi.setTabCode(mTabInfo.getCode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The join point carries the three arguments. The advice receives a closure instead of
            // the body and runs the body through OnCreateViewClosure.run, which calls
            // createViewBody and returns the inflated View.
            JoinPoint point = Factory.makeJP(ON_CREATE_VIEW_JOIN_POINT, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            // The element order must match the indices read in OnCreateViewClosure.run.
            Object[] args = {this, inflater, container, savedInstanceState, point};
            // 69648: AspectJ closure flags
            return (View) aspectj.fragmentOnCreateViewMethod(new OnCreateViewClosure(args)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            // Rethrows the original throwable unchanged, checked or not, rather than wrapping it.
            throw sneakyThrow(e);
        }
    }

    /**
     * The real onCreateView body. It relies on mActivity, mUrl and mJsCommunication having been
     * set by onCreate.
     */
    final View createViewBody(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
            JoinPoint point) {
        View v = inflater.inflate(R.layout.fragment_webview, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2,
                R.color.swipe_color_3, R.color.swipe_color_4);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mWebView = (WebView) v.findViewById(R.id.web_view);

        mShakeHelper = new ShakeHelper(mWebView);
        mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
        // Restores the back-stack history and refresh flag kept by onSaveInstanceState; on first
        // creation the empty list set at the field stays.
        if (savedInstanceState != null) {
            mHeaderList = savedInstanceState.getCharSequenceArrayList("header_list");
            mNeedToRefresh = savedInstanceState.getBoolean(NEED_TO_REFRESH, false);
        }
        if (!verifyUrl(mUrl)) {
            String toast = "\u8df3\u8f6c\u94fe\u63a5\u9519\u8bef\uff01";
            new ToastBuilder(toast).show();
            mUrl = "https://m.lender.example/";
        }
        // Tells a WebViewActivity host the URL before anything loads.
        updateWebViewActivityUrl();

        loadingErrorLayout = v.findViewById(R.id.load_error_layout);
        loadingErrorLayout.setOnClickListener(this);

        initWebViewSettings();

        mWebView.addJavascriptInterface(mJsCommunication, "JsCommunication");
        removeAdditionalJavascriptInterface();

        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies are dropped before addCookie below sets fresh login cookies for the
        // first load.
        cookieManager.removeSessionCookie();

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebChromeClient(new WebChromeClient() {
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            // Hidden WebChromeClient callbacks, not part of the public API, so no @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

                // The previous upload request is answered with null so it is not left waiting when
                // a new one replaces it.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }

                mUploadMessage = uploadMsg;
                startChooseActivity();
            }

            // The capture hint is ignored; both variants start the same chooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // 100 means the load finished: the spinner stops and both this fragment's and the
                // activity's page records go to DONE, which lets a later reload run.
                if (newProgress == 100) {
                    mSwipeRefreshLayout.finishRefreshing();
                    PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo
                            .StateRefresh.DONE);
                    PageReferenceManager.setRefreshByKey(mActivity.getPageId(),
                            PageReferenceManager.PageInfo.StateRefresh.DONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mActivity instanceof WebViewActivity) {
                    WebViewActivity webViewActivity = ((WebViewActivity) mActivity);
                    // The page's own title is used only when no title was passed in and the page
                    // supplied a non-empty one.
                    if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title)) {
                        webViewActivity.setTitle(title);
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true from fileChooser21 tells the WebView the callback will be
                // answered later in onActivityResult.
                return fileChooser21(filePathCallback, fileChooserParams);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
            private void toastHttpError(WebResourceRequest request, WebResourceResponse response) {
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse
                    errorResponse) {
                // WebResourceRequest and WebResourceResponse exist only from Lollipop on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return;
                }
                toastHttpError(request, errorResponse);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Only the last entry is compared, so repeated starts of the same URL are recorded
                // once: with [A, B], starting B leaves the list unchanged, starting C gives [A, B,
                // C], and starting A gives [A, B, A].
                if (mHeaderList.isEmpty()) {
                    mHeaderList.add(url);
                } else {
                    CharSequence previousUrl = mHeaderList.get(mHeaderList.size() - 1);
                    if (!previousUrl.equals(url))
                        mHeaderList.add(url);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Marks both page records NEED_TO_REFRESH, so onResume reloads the page the next
                // time the fragment resumes.
                view.stopLoading();
                view.clearView();
                mSwipeRefreshLayout.finishRefreshing();
                loadingErrorLayout.setVisibility(View.VISIBLE);
                PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh
                        .NEED_TO_REFRESH);
                PageReferenceManager.setRefreshByKey(mActivity.getPageId(),
                        PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both branches return true, so the WebView never navigates on its own.
                // Non-network links are dropped, and network links are loaded explicitly after the
                // cookies are set.
                if (!verifyUrl(url)) {
                    // As for the first URL, only a web page loads here, with the bridge.
                    return true;
                }
                // mUrl must change first, because addCookie, updateWebViewActivityUrl and the load
                // all use the new value.
                mUrl = url;
                addCookie(mUrl);
                updateWebViewActivityUrl();
                loadUrlByRefresh(mUrl);
                return true;
            }
        });
        // Login cookies for the first URL must exist before the posted load below runs.
        addCookie(mUrl);
        loadingErrorLayout.setVisibility(View.GONE);

        // The first load is posted to the swipe layout's queue, so it runs after createViewBody
        // has returned and the view has been attached.
        mSwipeRefreshLayout.post(new Runnable() {
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void run() {
                loadUrlByRefresh(mUrl);
            }
        });

        // Registered on every view creation and unregistered in onDestroyView, keeping exactly one
        // registration per view.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TEST_ACTION);
        mActivity.registerReceiver(mTestReceiver, intentFilter);
        return v;
    }

    private static final String TEST_ACTION = "ralriren.action.test";
    /**
     * For TEST_ACTION broadcasts, passes the "cmd" extra to the JavaScript bridge's hxCallback;
     * other actions are ignored.
     */
    private BroadcastReceiver mTestReceiver = new BroadcastReceiver() {
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TEST_ACTION.equals(action)) {
                String cmd = intent.getStringExtra("cmd");
                if (mJsCommunication != null) {
                    mJsCommunication.hxCallback(cmd);
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mActivity.unregisterReceiver(mTestReceiver);
    }

    public boolean verifyUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    //删除除addJavascriptInterface外三条多余的JavascriptInterface,防止有代码注入危险
    private void removeAdditionalJavascriptInterface() {
        if( android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    /**
     * The lifecycle body runs inside try with the aspect call in finally, so onResumeMethod still
     * fires if reload throws. A missing page record, or NEED_TO_REFRESH left by onReceivedError,
     * triggers a reload.
     */
    @Override
    public void onResume() {
        try {
            JoinPoint point = Factory.makeJP(ON_RESUME_JOIN_POINT, this, this);
            try {
                super.onResume();
                PageReferenceManager.PageInfo pi = PageReferenceManager.getPageInfo(mPageId);
                if (pi == null || pi.getState() == PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH) {
                    reload();
                }
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(point);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The user agent gains " ralriren <version code>" after the stock string. Caching is off, so
     * every load goes to the network, and text zoom is pinned at 100 percent whatever the system
     * font scale.
     */
    private void initWebViewSettings() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + "ralriren" + " " +
                GeneralInfoHelper.getVersionCode());
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setTextZoom(100);
    }

    /**
     * Only a pull from the top reloads; other directions are ignored.
     */
    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        if (direction == SwipeRefreshLayoutDirection.TOP) {
            reload();
        }
    }

    /**
     * The WebView's parent drops all its children before destroy is called on it. The
     * accelerometer listener is released afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ViewGroup) mWebView.getParent()).removeAllViews();
        mWebView.destroy();
        unregisterAccelerometerSensor();
    }

    /**
     * These keys match those read in onCreate and createViewBody.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", mUrl);
        outState.putString("title", mTitle);
        outState.putBoolean(NEED_TO_REFRESH, mNeedToRefresh);
        outState.putCharSequenceArrayList("header_list", mHeaderList);
        outState.putParcelable("tab_info", mTabInfo);
    }

    /**
     * Lazily looks up and caches the accelerometer. It returns null on devices AppHelper reports
     * as lacking one, or while no sensor has been cached.
     */
    public synchronized Sensor getAccelerometerSensorInstance() {
        if (AppHelper.isSupportAccelerometerSensor(mActivity)) {
            if (mAccelerometerSensor == null)
                mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        return mAccelerometerSensor;
    }

    /**
     * Returns SensorManager's own result, false if registration failed.
     */
    public boolean registerAccelerometerSensor() {
        return mSensorManager.registerListener(mShakeHelper, getAccelerometerSensorInstance(), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Skipped when no sensor was ever obtained, which also covers devices without one.
     */
    public void unregisterAccelerometerSensor() {
        if (mAccelerometerSensor != null)
            mSensorManager.unregisterListener(mShakeHelper, mAccelerometerSensor);
    }

    /**
     * Creates a uniquely named file in the public Pictures directory. createTempFile inserts a
     * random part between "JPEG_<yyyyMMdd_HHmmss>_" and ".jpg".
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        return imageFile;
    }

    /**
     * Like the older path, it answers any pending callback with null before replacing it.
     * Returning true tells the WebView this request is handled.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean fileChooser21(ValueCallback<Uri[]> filePathCallback,
                                 WebChromeClient.FileChooserParams fileChooserParams) {
        // Double check that we don't have any existing callbacks
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        startChooseActivity();
        return true;
    }

    /**
     * Opens a chooser whose main option is picking any image through ACTION_GET_CONTENT. A camera
     * capture into a new file is offered as an extra option only when a camera app resolves and
     * the file could be created. The result comes back to onActivityResult under
     * FILE_CHOOSER_RESULT_CODE.
     */
    public void startChooseActivity() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.e(TAG, "Unable to create Image File", ex);
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                Uri uri = null;
                //7.0需要添加一个是provider
                if (Build.VERSION.SDK_INT >= 24) {
                    // From API 24 the camera app gets a content URI from FileProvider under this
                    // authority. Below that it gets a plain file URI.
                    uri = FileProvider.getUriForFile(mActivity, "com.ralriren.investment.old.android.fileprovider", photoFile);
                } else {
                    uri = Uri.fromFile(photoFile);
                }
                if (uri != null) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
            } else {
                // Without a file to write into, the camera option is dropped.
                takePictureIntent = null;
            }
        }
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent[] intentArray;
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
        } else {
            // An empty array leaves the chooser with only the gallery option.
            intentArray = new Intent[0];
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * When logged in, sets two cookies for the URL, the login flag and the auth cookie, both
     * scoped to a domain picked from its host. When logged out, clears every cookie. Either way it
     * syncs afterwards so the change is flushed before the next load.
     */
    public void addCookie(String url) {

        CookieSyncManager.createInstance(mActivity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (User.isLogin()) {
            Uri uri = Uri.parse(url);
            String cookie = makeLoginCookie(uri.getHost());
            cookieManager.setCookie(url, cookie);
            cookie = makeCookie(uri.getHost());
            cookieManager.setCookie(url, cookie);
        } else {
            cookieManager.removeAllCookie();
        }

        CookieSyncManager.getInstance().sync();
    }

    /**
     * A host containing "partner" selects the partner domain, any other host the default domain,
     * and a null host the last domain chosen. For a partner host the result is
     * "syd_login_status=TRUE;domain=<partner domain>;path=/".
     */
    private String makeLoginCookie(String host) {
        String sb = "syd_login_status=TRUE";
        if (host != null) {
            if (host.contains("partner")) {
                host = ".partner.example";
            } else {
                host = ".lender.example";
            }
            mLastDomin = host;
        } else {
            host = mLastDomin;
        }
        sb += (";domain=" + host);
        sb += ";path=/";
        return sb;
    }

    /**
     * The value is "<user id>|<token>", marked secure and httponly. It picks the domain by the
     * same rule as makeLoginCookie, and also updates the shared mLastDomin.
     */
    private static String makeCookie(String host) {
        User user = User.getInstance();
        String sb = "";
        sb += "syd_auth_verify=";
        sb += user.getId();
        sb += "|";
        sb += user.getToken();
        if (host != null) {
            if (host.contains("partner")) {
                host = ".partner.example";
            } else {
                host = ".lender.example";
            }
            mLastDomin = host;
        } else {
            host = mLastDomin;
        }
        sb += (";domain=" + host);
        sb += ";path=/;secure;httponly";
        return sb;
    }

    /**
     * Clears memory and disk cache, then deletes the two WebView databases by name.
     */
    public void clearWebViewCache() {
        mWebView.clearCache(true);
        mActivity.deleteDatabase("webview.db");
        mActivity.deleteDatabase("webviewCache.db");
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * History entries are popped and reloaded only while the WebView has focus. With [A, B, C], C
     * is removed and B loaded; B's onPageStarted then matches the last entry, so it is not added
     * again.
     */
    public void onBackPressed() {
        //判断这个webView堆栈内是否还有返回操作
        if (mWebView.isFocused() && mHeaderList.size() > 1) {
            loadingErrorLayout.setVisibility(View.GONE);
            mHeaderList.remove(mHeaderList.size() - 1);
            mUrl = (String) mHeaderList.get(mHeaderList.size() - 1);
            updateWebViewActivityUrl();
            loadUrlByRefresh(mUrl);
        } else {
            //页面没有返回操作就关闭这个Activity
            mActivity.finish();
        }
    }

    /**
     * Does nothing when the host is any other activity.
     */
    final void updateWebViewActivityUrl() {
        if (mActivity instanceof WebViewActivity) {
            WebViewActivity webViewActivity = ((WebViewActivity) mActivity);
            webViewActivity.setUrl(mUrl);
        }
    }

    /**
     * Only the error layout is handled, by reloading. The click advice runs in finally whatever
     * the view.
     */
    @Override
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(ON_CLICK_JOIN_POINT, this, this, v);
            try {
                switch (v.getId()) {
                    case R.id.load_error_layout:
                        reload();
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public void loadUrlByRefresh(final String url) {
        loadUrlByRefresh(url, null);
    }

    /**
     * Starts the spinner if it is not already running. onProgressChanged at 100 or onReceivedError
     * stops it. A null header map loads the plain URL.
     */
    private void loadUrlByRefresh(final String url, Map<String, String> header) {
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.startRefreshing();
        }
        if (header == null) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl(url, header);
        }
    }

    /**
     * Skipped while the page record is REFRESHING, so overlapping reloads are ignored until the
     * load finishes or fails. The cookies are renewed for the first recorded URL before the
     * WebView reloads its current page.
     */
    public void reload() {
        PageReferenceManager.PageInfo pi = PageReferenceManager.getPageInfo(mPageId);
        if (pi == null || pi.getState() != PageReferenceManager.PageInfo.StateRefresh.REFRESHING) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.startRefreshing();
            }
            PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh
                    .REFRESHING);
            loadingErrorLayout.setVisibility(View.GONE);
            if (!mHeaderList.isEmpty()) {
                String url = (String) mHeaderList.get(0);
                addCookie(url);
            }
            mWebView.reload();
        }
    }

    /**
     * REQUEST_REFRESH reloads, the file chooser result goes to the matching API path, and a
     * successful address pick calls the page's bindAddress with the address id and the "id" extra,
     * which defaults to 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_REFRESH) {
            reload();
        }


        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fileChooserOnActivityResult21(resultCode, data);
            } else {
                fileChooserOnActivityResult21Below(resultCode, data);
            }
        } else {
            if (requestCode == REQUEST_ADDRESS_LIST && resultCode == Activity.RESULT_OK) {
                PersonAddress address = data.getParcelableExtra("address");
                long id = data.getLongExtra("id", 0);
                if (address != null)
                    loadJs("bindAddress", String.valueOf(address.getId()), String.valueOf(id));
            }

        }
    }

    /**
     * On success it uses the picked item's data string, or failing that the camera photo path. On
     * cancel it answers null. The callback is answered at most once and then cleared.
     */
    public void fileChooserOnActivityResult21(int resultCode, Intent data) {
        Uri[] results = null;

        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getDataString() != null) {
                String dataString = data.getDataString();
                results = new Uri[]{Uri.parse(dataString)};
            } else if (mCameraPhotoPath != null) {
                // If there is not data, then we may have taken a photo
                results = new Uri[]{Uri.parse(mCameraPhotoPath)};
            }
        }

        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(results);
        }
        mFilePathCallback = null;
    }

    /**
     * Acts only when an older-path request is pending. When no Intent comes back on success, the
     * camera photo path is used.
     */
    public void fileChooserOnActivityResult21Below(int resultCode, Intent data) {
        if (mUploadMessage != null) {
            Uri result = null;
            if (resultCode == Activity.RESULT_OK) {
                result = data == null ? null
                        : data.getData();
                // if there is not data, then we may have taken a photo
                if (data == null) {
                    result = Uri.parse(mCameraPhotoPath);
                }
            }

            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * Turns pull-to-refresh on or off; reload and loadUrlByRefresh still show the spinner
     * directly.
     */
    public void setRefreshEnable(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so no ClassCastException is raised and the original
        // throwable propagates. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
}
