/*
 * Static helpers for launching activities and system screens, checking device features and
 * permissions, switching manifest components on or off, formatting durations and comparing
 * versions, and showing or hiding the soft keyboard and system bars. Each method is an independent
 * static call. The only mutable shared state is two concurrent maps that cache one ThreadLocal
 * formatter per pattern string, so getSdf and getDecimalFormat give each thread its own
 * SimpleDateFormat or DecimalFormat. The lock-screen path checks LifecycleUtil, User and a default
 * SharedPreferences flag before deciding whether to open the unlock activity. Several launch
 * helpers catch ActivityNotFoundException and show a toast instead of crashing.
 */
package com.ralriren.investment.old.android.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.component.lock.LifecycleUtil;
import com.ralriren.investment.old.android.component.lock.activity.UnlockPatternActivity;
import com.ralriren.investment.old.android.entity.app.IntentEntity;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.utils.CustomInfoHelper;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.utils.IOUtil;
import com.ralriren.investment.old.android.utils.IntentHelper;
import com.ralriren.investment.old.android.utils.Logger;
import com.ralriren.investment.old.android.utils.ToastBuilder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * app辅助类.
 */
public final class AppHelper {
    /**
     * Private, so the class is used only through its static members.
     */
    private AppHelper() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    private static final String TAG = AppHelper.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Maps each date pattern to a ThreadLocal; getSdf fills it lazily, so each thread reuses its
     * own SimpleDateFormat for that pattern.
     */
    private static Map<String, ThreadLocal<SimpleDateFormat>> sSdfMap = new ConcurrentHashMap<>();

    /**
     * Same per-pattern ThreadLocal cache as sSdfMap, but for DecimalFormat, filled by
     * getDecimalFormat.
     */
    private static Map<String, ThreadLocal<DecimalFormat>> sDecimalFormatMap = new ConcurrentHashMap<>();

    /**
     * 创建回到Main的 Intent.
     *
     * @param context context.
     * @return Intent
     */
    public static Intent makeMainIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP finishes the activities above an existing MainActivity in the task instead of
        // stacking another copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * 启动app的详细设置页面.
     *
     * @param context context.
     */
    public static void startAppDetailSetting(Context context) {
        // The "package" URI built from this app's package name makes the system open the details
        // screen for this app.
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null)));
    }

    /**
     * 跳转到应用市场并到评论页面,当手机没有应用市场时，会弹toast提示.
     *
     * @param context context.
     */
    public static void ratingApp(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page out of the back stack. MULTIPLE_TASK is combined with
        // NEW_DOCUMENT on Lollipop and later, or with CLEAR_WHEN_TASK_RESET on older releases, so
        // the store does not stay inside this app's task.
        int flag = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flag |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            flag |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        goToMarket.addFlags(flag);
        // Without an app that handles market: URIs, startActivity throws
        // ActivityNotFoundException; it is logged and a long toast is shown.
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Logger.e(e);
            Toast.makeText(context, "没有找到应用市场", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 是否可发送通知
     *
     * @param context context
     * @return 是否可发送通知
     */
    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 启动手机桌面.
     *
     * @param context context.
     */
    public static void startLauncher(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        context.startActivity(intent);
    }

    /**
     * 检查并启动锁屏页面.
     *
     * @param context context
     */
    public static void checkAndStartLockScreenActivity(Context context) {
        // Shows UnlockPatternActivity when a lock is needed; otherwise it reports a successful
        // foreground switch to LifecycleUtil.
        if (isNeedToStartLockScreen(context)) {
            startLockScreenActivity(context);
        } else {
            LifecycleUtil.get().foregroundSuccess();
        }
    }

    private static boolean isNeedToStartLockScreen(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // All three must hold: the app is returning from the background, a user is logged in, and
        // "pattern_password_enable" is true. The preference defaults to DEBUG, which is false, so
        // an unset flag means no lock.
        return LifecycleUtil.get().isBackground() //是否是后台切换到前台
                && User.isLogin() //是否已登录
                && sp.getBoolean("pattern_password_enable", DEBUG);//是否已启用手势锁
    }

    private static void startLockScreenActivity(Context context) {
        Intent intent = new Intent(context, UnlockPatternActivity.class);
        // NEW_TASK lets a non-Activity context start the screen. CLEAR_TOP finishes anything above
        // an existing unlock instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Passes the given classes to setComponentEnabled with enabled = true, so every listed
     * component ends up enabled whatever the parameter name says.
     */
    public static void enableAllComponents(Context context, Class<?>[] disableComponents) {
        PackageManager packageManager = context.getPackageManager();
        setComponentEnabled(packageManager, context, disableComponents, true);
    }

    public static void disableComponent(Context context, Class<?> clazz) {
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, clazz.getName());
        // DONT_KILL_APP applies the disabled state without the system stopping the app process.
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Sets each listed class to an explicitly enabled or disabled component state. An empty array
     * changes nothing, and a null array throws NullPointerException in the loop.
     */
    public static void setComponentEnabled(PackageManager packageManager, Context context, Class<?>[] disableComponents, boolean enabled) {
        for (Class<?> clazz : disableComponents) {
            ComponentName componentName = new ComponentName(context, clazz.getName());
            packageManager.setComponentEnabledSetting(componentName, enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * 生成手势密码密文文件.
     *
     * @return 密码文件
     */
    public static File createGestureFileIfNotExist(Context context) {
        // The key file lives in the app's private files directory; IOUtil creates it when it is
        // absent and returns it.
        String gestureFilename = context.getFilesDir().getAbsolutePath() + "/gesture.key";
        return IOUtil.createFileIfNotExist(gestureFilename);
    }

    /**
     * 生成文本密码密文文件.
     *
     * @return 密码文件
     */
    public static File createPasswordFileIfNotExist(Context context) {
        String passwordFilename = context.getFilesDir().getAbsolutePath() + "/password.key";
        return IOUtil.createFileIfNotExist(passwordFilename);
    }

    /**
     * 客服电话.
     */
    public static void call(Context context) {
        // Without the telephony feature a toast is shown and no dialer opens. ACTION_DIAL only
        // pre-fills the number from R.string.syd_phone, so the user still places the call.
        if (!isCall(context)) {
            new ToastBuilder("电话功能不可用").show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + context.getString(R.string.syd_phone)));
        context.startActivity(intent);
    }

    /**
     * 手机能否拨号.
     *
     * @param context
     * @return
     */
    public static boolean isCall(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * 匹配手机号码.
     *
     * @param phoneNumber
     * @return
     */
    public static boolean isPhoneNumber(final String phoneNumber) {
        // The whole string must match: a 1, then a digit from 3 to 9, then nine more digits, 11 in
        // all. For example "13812345678" matches and "12812345678" does not.
        String pattern = "1[3-9]\\d{9}";
        return Pattern.matches(pattern, phoneNumber);
    }

    /**
     * 格式化时间：时分秒
     *
     * @param duration
     * @return
     */
    public static String formatTimeToHMS(long duration) {
        // Duration is in milliseconds and hours are not capped at 24. Example: 3,725,000 gives 1
        // hour, leaving 125,000, which gives 2 minutes and 5 seconds, so the result is "1时02分05秒";
        // leftover milliseconds are dropped.
        int hours = (int) (duration / (1000 * 60 * 60));
        // The 1000L makes this product long, so multiplying 3,600,000 by a large hour count cannot
        // overflow int.
        long remainder = duration - 1000L * 60 * 60 * hours;
        int minutes = (int) (remainder / (1000 * 60));
        remainder = remainder - 1000 * 60 * minutes;
        int seconds = (int) (remainder / 1000);
        StringBuilder time = new StringBuilder();
        time.append(hours);
        time.append("时");
        time.append(minutes < 10 ? "0" + minutes : minutes);
        time.append("分");
        time.append(seconds < 10 ? "0" + seconds : seconds);
        time.append("秒");
        return time.toString();
    }

    /**
     * 判断是否指定版本小于目标版本
     *
     * @param oldVersion
     * @param targetVersion
     * @return
     */
    public static boolean hasNewVersion(String oldVersion, String targetVersion) {
        // A null or empty target is treated as version "1".
        if (TextUtils.isEmpty(targetVersion)) {
            targetVersion = "1";
        }
        // Segments are compared as integers from the left over the shorter length, and the first
        // difference decides. "1.9" vs "1.10" gives true because 9 < 10. A segment that is not a
        // number makes Integer.parseInt throw NumberFormatException.
        String[] oldVersionArr = oldVersion.split("\\.");
        String[] targetVersionArr = targetVersion.split("\\.");
        int length;
        if (oldVersionArr.length > targetVersionArr.length) {
            length = targetVersionArr.length;
        } else {
            length = oldVersionArr.length;
        }
        for (int i = 0; i < length; i++) {
            if (Integer.parseInt(oldVersionArr[i]) > Integer.parseInt(targetVersionArr[i])) {
                return false;
            } else if (Integer.parseInt(oldVersionArr[i]) < Integer.parseInt(targetVersionArr[i])) {
                return true;
            }
        }
        // When the shared segments are equal, extra target segments count only if one is above 0:
        // "1.2" vs "1.2.0" gives false and "1.2" vs "1.2.1" gives true. Extra segments in
        // oldVersion never make the result true.
        if (oldVersionArr.length < targetVersionArr.length) {
            for (int i = oldVersionArr.length; i < targetVersionArr.length; i++) {
                if (Integer.parseInt(targetVersionArr[i]) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设置主界面标题栏.
     *
     * @param toolbar
     */
    public static void setMainTitleBar(Toolbar toolbar) {
        // Shows only the logo by clearing the navigation icon and the title.
        toolbar.setLogo(R.drawable.logo);
        toolbar.setNavigationIcon(null);
        toolbar.setTitle(null);
    }

    /**
     * 是否支持加速度传感器
     *
     * @param context
     * @return
     */
    public static boolean isSupportAccelerometerSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // getDefaultSensor returns null when the device has no accelerometer.
        return sensor != null;
    }

    /**
     * 转换为URL编码字符串
     *
     * @param str String
     * @return str string
     */
    public static String encodeString(String str) {
        // Null input is returned unchanged. Encoding is form-style, so spaces become "+". UTF-8 is
        // always available in Java, so the catch branch does not run in practice.
        if (str != null) {
            try {
                str = URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.w(TAG, "str: " + str, e);
            }
        }
        return str;
    }

    /**
     * create time array, include hours, minutes, seconds and milliseconds.
     */
    public static int[] getTimeArray(long duration) {
        // Same split as formatTimeToHMS, but milliseconds are kept. Example: 3,725,250 gives {1,
        // 2, 5, 250}.
        int[] result = new int[4];
        int hours = (int) (duration / (1000 * 60 * 60));
        long remainder = duration - 1000L * 60 * 60 * hours;
        int minutes = (int) (remainder / (1000 * 60));
        remainder = remainder - 1000 * 60 * minutes;
        int seconds = (int) (remainder / 1000);
        long milliSeconds = remainder - 1000 * seconds;
        result[0] = hours;
        result[1] = minutes;
        result[2] = seconds;
        result[3] = (int) milliSeconds;
        return result;
    }

    /**
     * 内容复制到剪切板中
     *
     * @param context
     * @param label 标签
     * @param text 文本内容
     */
    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /**
     * 提供带缓存的按格式获取SimpleDateFormat的方法
     * @param pattern 日期格式
     * @return SimpleDateFormat
     */
    public static SimpleDateFormat getSdf(final String pattern) {
        // Looks up the ThreadLocal for the pattern and creates and stores one on first use. get()
        // then builds a SimpleDateFormat the first time each thread asks, because one
        // SimpleDateFormat instance must not be shared across threads.
        ThreadLocal<SimpleDateFormat> sdf = sSdfMap.get(pattern);
        if (sdf == null) {
            sdf = new ThreadLocal<SimpleDateFormat>() {
                {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                protected SimpleDateFormat initialValue() {
                    if (DEBUG) Log.e(TAG, "thread: " + Thread.currentThread() + " init pattern: " + pattern);
                    return new SimpleDateFormat(pattern);
                }
            };
            sSdfMap.put(pattern, sdf);
        }
        return sdf.get();
    }

    /**
     * 提供带缓存的按格式获取DecimalFormat的方法
     * @param pattern 数字格式
     * @return DecimalFormat
     */
    public static DecimalFormat getDecimalFormat(final String pattern) {
        // Same caching as getSdf: one ThreadLocal per pattern, and one DecimalFormat per thread
        // created on that thread's first call.
        ThreadLocal<DecimalFormat> decimalFormat = sDecimalFormatMap.get(pattern);
        if (decimalFormat == null) {
            decimalFormat = new ThreadLocal<DecimalFormat>() {
                {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                protected DecimalFormat initialValue() {
                    if (DEBUG) Log.e(TAG, "thread: " + Thread.currentThread() + " init pattern: " + pattern);
                    return new DecimalFormat(pattern);
                }
            };
            sDecimalFormatMap.put(pattern, decimalFormat);
        }
        return decimalFormat.get();
    }

    public static boolean checkPermission(Context context, String permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, permission);
        // True only for PERMISSION_GRANTED; a denied permission gives false.
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * app通知权限状态
     *
     * @param context
     * @return
     */
    public static boolean isNotificationEnabled(Context context) {
        // Gives the same result as areNotificationsEnabled.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }


    /**
     * 是否安装app
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Starts as installed. Only NameNotFoundException turns it to false; any other
        // RuntimeException is logged and the result stays true.
        boolean installed = true;
        try {
            context.getPackageManager().getPackageInfo(packageName, 1);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        } catch (RuntimeException e) {
            Logger.e(e);
        }

        return installed;
    }
    /**
     * 通过IntentEntity启动activity
     *
     * @param context 上下文环境
     * @param entity  路由实体类
     */
    public static void startActivity(Context context, @NonNull IntentEntity entity) {
        // IntentHelper builds the Intent, and the Intent overload ignores a null result.
        Intent intent = IntentHelper.getIntent(context, entity);
        startActivity(context, intent);
    }
    /**
     * 通过IntentEntity启动activity
     *
     * @param context 上下文环境
     * @param entity  路由实体类
     */
    public static void startActivity(Context context, IntentEntity entity, int theme) {
        // A null entity shows the error toast and nothing is started. Otherwise the theme travels
        // as the "theme" extra, and only when IntentHelper returns an intent.
        if (entity == null) {
            Toast.makeText(context, "路径错误,跳转失败!", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = IntentHelper.getIntent(context, entity);
        if (intent != null) {
            intent.putExtra("theme", theme);
            startActivity(context, intent);
        }
    }

    /**
     * 启动activity
     *
     * @param context 上下文环境
     * @param intent  intent
     */
    public static void startActivity(Context context, Intent intent) {
        // A null intent is ignored, and a missing target shows a short toast instead of crashing.
        if (intent != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "路径错误,跳转失败!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * start HXWebViewActivity fo result to webview activity
     *
     * @param activity
     * @param url
     * @param requestCode
     */
    public static void startHXWebView(Activity activity, String url, int requestCode) {
        // The request code and the calling activity are handed to WebViewActivity.Builder, and
        // buildAndShow opens the page.
        new WebViewActivity.Builder(activity, url).reqCodeAndActivity(requestCode, activity).buildAndShow();
    }

    /**
     * star HXWebViewActivity
     *
     * @param fragment
     * @param url
     * @param requestCode
     */
    public static void startHXWebView(Fragment fragment, String url, int requestCode) {
        // Uses the fragment's host activity as the builder context, and passes the fragment along
        // with the request code.
        new WebViewActivity.Builder(fragment.getActivity(), url).reqCodeAndFragment(requestCode, fragment).buildAndShow();
    }

    /**
     * open about us page.
     */
    public static void startAboutUsWebView(Context context) {
        new WebViewActivity.Builder(context, "https://m.company.example/#/address").buildAndShow();
    }

    /**
     * 启动网页链接.
     *
     * @param context context.
     * @param url     url.
     * @return true表示成功，false表示没有activity来接收
     */
    public static boolean startBrowser(Context context, String url) {
        // Returns false instead of throwing when no installed app handles the URI, for example one
        // with an unknown scheme.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        boolean hasStart;
        try {
            context.startActivity(intent);
            hasStart = true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, e);
            hasStart = false;
        }
        return hasStart;
    }

    /**
     * 判断app是否跑在模拟器中
     *
     * @return 模拟器为true
     */
    public static boolean isEmulator() {
        // A heuristic: true whenever the build fingerprint contains "generic".
        return Build.FINGERPRINT.contains("generic");
    }

    /**
     * 构造自定义的log信息
     *
     * @return 消息
     */
    public static String makeDebugInfo() {
        // Builds newline-separated label and value lines. Builds whose version type is not
        // "release" also get builder, build time, branch and commit lines, each added only when
        // non-empty.
        String info = "渠道:" + CustomInfoHelper.getUMengChannel() + "\n" +
                "build:" + GeneralInfoHelper.getVersionCode() + "\n" +
                "版本号:" + GeneralInfoHelper.getVersionName() + "\n" +
                "版本类型: " + CustomInfoHelper.getVersionType() + "\n" +
                "debuggable: " + GeneralInfoHelper.isDebuggable() + "\n" +
                "制造商: " + Build.MANUFACTURER + "\n" + "手机型号: " + Build.MODEL + "\n" +
                "安卓版本: " + Build.VERSION.RELEASE + "\n" +
                "指纹: " + Build.FINGERPRINT;
        if (!"release".equals(CustomInfoHelper.getVersionType())) {
            if (!TextUtils.isEmpty(CustomInfoHelper.getPackageFrom())) {
                info += "\n编译人：" + CustomInfoHelper.getPackageFrom();
            }
            if (!TextUtils.isEmpty(CustomInfoHelper.getAppBuildTime())) {
                info += "\n编译时间：" + CustomInfoHelper.getAppBuildTime();
            }
            if (!TextUtils.isEmpty(CustomInfoHelper.getAppBranch())) {
                info += "\n分支：" + CustomInfoHelper.getAppBranch();
            }
            if (!TextUtils.isEmpty(CustomInfoHelper.getAppCommitId())) {
                info += "\n提交号：" + CustomInfoHelper.getAppCommitId();
            }
        }
        return info;
    }

    /**
     * 隐藏软键盘
     * 一般用于EditText失去焦点
     *
     * @param window 当前窗口
     */
    public static void hideSoftInputFromWindow(@Nullable final Window window) {
        // A focused view is needed for its window token, so nothing is done without a window or a
        // focused view.
        if (window == null || window.getCurrentFocus() == null) return;
        InputMethodManager imm = (InputMethodManager) window.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(window.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 全屏
     *
     * @param activity
     */
    public static void fullscreen(final Activity activity) {
        final int flags;
        // Hides the status bar, and on KitKat and later also makes the navigation bar translucent.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            activity.getWindow().setFlags(flags, flags);
        }
    }

    /**
     * Treats the IMMERSIVE_STICKY bit as the current hidden state and returns early when it
     * already matches the request. Otherwise XOR flips HIDE_NAVIGATION, FULLSCREEN and
     * IMMERSIVE_STICKY together. Example: from 0, hiding sets all three bits, and showing again
     * clears the same three.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    /**
     * 控制虚拟导航栏的显隐
     */
    public static void toggleHideNavigationBar(final Activity activity, final boolean hideNavigationBar) {
        int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);

        if (hideNavigationBar == isImmersiveModeEnabled) return;
        newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }
    /**
     * 通知系统扫描图片，即在相册中显示
     *
     * @param context
     */
    public static void notifySystemScanImg(Context context, String absolutePath) {
        // Broadcasts a media-scan request for the file URI of the path so the image shows up in
        // the gallery.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(absolutePath);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }
    public static boolean isFlyme() {
        try {
            // getMethod throws NoSuchMethodException when Build has no public hasSmartBar method;
            // the exception is logged and false is returned.
            Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (Exception e) {
            Logger.e(e);
        }
        return false;
    }

    public static void showKeyBoard(final EditText v) {
        if (v != null) {
            // Focus is requested first, and showing the keyboard is posted so that it runs on a
            // later pass of the UI thread, after the focus request.
            v.requestFocus();
            v.post(new Runnable() {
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
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
        }
    }

    public static void closeKeyBoard(View v) {
        if (v != null) {
            // Clears focus, then hides the keyboard using this view's window token with flags 0.
            v.clearFocus();
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    public static void closeKeyBoard(Activity act) {
        // Acts only when the activity has a focused view to supply the window token; focus itself
        // is left unchanged.
        if (act != null && act.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * 通知扫描指定路径下的多媒体文件
     * @param context
     * @param mediaPath 多媒体文件路径
     */
    public static void requestMediaScan(Context context, String mediaPath) {
        // Same broadcast as notifySystemScanImg, but any exception, such as from a null path in
        // new File, is caught and printed.
        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(mediaPath)));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
