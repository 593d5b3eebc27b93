/*
 * Application subclass that sets up the app process. attachBaseContext runs first: it installs
 * MultiDex and then initializes PatchLoader with the hack dex asset path and a Patcher. onCreate
 * then initializes preferences, info helpers, SDKs, push, shortcuts and lifecycle tracking,
 * refreshes server data for a logged-in user, binds a push alias, registers with WeChat and QQ,
 * and prepares the lock files. The static block creates the storage directories when the class
 * first loads, and the QQ Tencent instance is shared through getsTencent once onCreate has run.
 */
package com.ralriren.investment.old.android;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.meldatra.android.sdk.common.FoxSpUtils;
import com.meldatra.android.sdk.common.permission.PermissionSparseArray;
import com.meldatra.android.sdk.common.toast.FoxToast;
import com.meldatra.android.sdk.update.UpdateHelper;
import com.meldatra.patch_loader.PatchLoader;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.OnAsyncFinishListener;
import com.ralriren.investment.old.android.common.Patcher;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.component.lock.LifecycleUtil;
import com.ralriren.investment.old.android.component.lock.LockPatternUtils;
import com.ralriren.investment.old.android.component.popup.PopupManager;
import com.ralriren.investment.old.android.component.update.UpdateProxy;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.CustomInfoHelper;
import com.ralriren.investment.old.android.utils.FontCache;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.utils.IOUtil;
import com.ralriren.investment.old.android.utils.NotificationHelper;
import com.ralriren.investment.old.android.utils.SensorsHelper;
import com.ralriren.investment.old.android.utils.ShortcutsHelper;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SydApp extends Application {

    public static final String TAG = SydApp.class.getSimpleName();

    /**
     * Asset-relative path of the dex passed to PatchLoader.init in attachBaseContext.
     */
    private static final String ASSET_EXTRA_HACK_LIB = "lib/hack.dex";

    public static final String ROOT_DIR_PATH;
    public static final String TEMP_DIR_PATH;
    public static final String PIC_DIR_PATH;
    public static final boolean DEBUG = BuildConfig.DEBUG;

    private static Tencent sTencent;

    static {
        // Runs once when the class loads, before attachBaseContext. With a storage root of
        // /storage/emulated/0, the root becomes /storage/emulated/0/soydai/, and the other two
        // directories add temp/ and pic/.
        final File storage = Environment.getExternalStorageDirectory();
        final String append = storage.getAbsolutePath() + File.separator;
        ROOT_DIR_PATH = append + Constants.APP_DIR_ROOT;
        TEMP_DIR_PATH = append + Constants.APP_DIR_TEMP;
        PIC_DIR_PATH = append + Constants.APP_DIR_PIC;

        IOUtil.makeDirIfNotExist(ROOT_DIR_PATH);
        IOUtil.makeDirIfNotExist(TEMP_DIR_PATH);
        IOUtil.makeDirIfNotExist(PIC_DIR_PATH);
    }

    /**
     * Returns null until regToWx has run in onCreate.
     */
    public static Tencent getsTencent() {
        return sTencent;
    }

    /**
     * A failed WeChat registration is only logged; the QQ instance is created either way.
     */
    private static void regToWx(Context context) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID, true);
        final boolean isSuccess = api.registerApp(Constants.WX_APP_ID);
        if (!isSuccess) {
            Log.e(TAG, "wx registerApp failed!");
        }
        sTencent = Tencent.createInstance(Constants.QQ_APP_ID, context);
    }

    /**
     * 极光推送设置默认的Builder
     */
    private void setDefaultNotification4JPush() {
        final BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        // Lollipop and later get the new small icon; older versions get the original one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.statusBarDrawable = R.drawable.notification_small_icon_new;
        } else {
            builder.statusBarDrawable = R.drawable.notification_small_icon;
        }
        int defaultNoticeFlag = Notification.FLAG_AUTO_CANCEL;
        // Notifications cancel when tapped and play the default sound, vibration and lights. The
        // builder is then registered as JPush's default.
        int defaultNoticeNotify = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        builder.notificationFlags = defaultNoticeFlag;
        builder.notificationDefaults = defaultNoticeNotify;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }

    @Override
    public void onCreate() {
        // super.onCreate runs first. SpHelper is set up right after it, because later steps here,
        // the init-flag reset and bindPush, read and write through it.
        super.onCreate();

        // 初始化SPutils
        SpHelper.initSharedPreferences(this);

        // 初始化统计
        SensorsHelper.init(this);

        // 初始化通用信息
        GeneralInfoHelper.init(this);
        CustomInfoHelper.init(this);

        // 初始化消息推送
        NotificationHelper.init(this);

        // 初始化字体缓存
        FontCache.init(getAssets());

        initHuliSdk();

        // 调试用
        new SydDebugSdkListener(this);

        // 获取补丁
        PatchLoader.queryPatch();

        // 全局Activity监听
        LifecycleUtil.init(this);

        BitmapUtil.initPicasso(this);

        installLeakCanary();

        ShortcutsHelper.addAllShortcuts();

        MobclickAgent.openActivityDurationTrack(false);

        // 极光推送-初始化
        JPushInterface.setDebugMode(DEBUG);
        // Debug mode above follows BuildConfig.DEBUG, which is false in this release build.
        JPushInterface.init(this);
        // 设置默认的Builder
        setDefaultNotification4JPush();

        // 如果init为true，将其重置为false
        if (GeneralInfoHelper.isInit()) {
            SpHelper.setInit(false);
        }

        //拉取js文件
        BusinessHelper.fetchJs();

        //如果已经登录，请求签约和协议
        if (User.isLogin()) {
            // Server data is only requested for a logged-in user. LifecycleUtil was initialized
            // earlier in this method, so the callback below can ask it for the current activity.
            final User user = User.getInstance();
            BusinessHelper.refreshSafeCenter();
            // 获取提示首单先购的信息
            BusinessHelper.fetchAgreementStatus(
                    Constants.AGREEMENT_STATUS_NEW_BID_TIP,
                    "new_bid_tip_status",
                    "new_bid_tip_desc"
            );
            BusinessHelper.fetchUserAgreement(user.getId(), user.getToken(), new OnAsyncFinishListener() {
                @Override
                public void onFinish() {
                    // 判断是否有弹窗显示
                    if (LifecycleUtil.get().getCurActivity() != null) {
                        // Popups are only shown if LifecycleUtil reports a current activity when
                        // the agreement fetch finishes; errors are ignored.
                        PopupManager.getManager().popupNext(LifecycleUtil.get().getCurActivity());
                    }
                }

                @Override
                public void onError() {

                }
            });
        }

        // 绑定设备
        bindPush();

        regToWx(this);

        AppHelper.createGestureFileIfNotExist(this);
        AppHelper.createPasswordFileIfNotExist(this);

        //在后台线程提前创建LockPatternUtils
        new Thread() {
            @Override
            public void run() {
                // The new instance is not stored; it is built off the main thread and then
                // dropped.
                new LockPatternUtils(SydApp.this);
            }
        }.start();
    }

    // 初始化huli包
    private void initHuliSdk() {
        FoxToast.init(this);
        FoxSpUtils.init(this);
        com.meldatra.android.sdk.common.GeneralInfoHelper.init(this);
        UpdateHelper.init(this, new UpdateProxy());

        // android.Manifest is written in full because this package declares its own Manifest
        // class. The READ_CONTACTS group is stored under key 3.
        final String[] permissionContact = {android.Manifest.permission.READ_CONTACTS};
        PermissionSparseArray.getInstance().put(3, permissionContact);
    }

    private void bindPush() {
        if (SpHelper.getUserId() > 0) {
            // With a stored user id of 42 the alias is T_42; a user id of 0 or less falls back to
            // the device id.
            BusinessHelper.bindJpush(this, "T_" + SpHelper.getUserId());// productId + userid
        } else {
            BusinessHelper.bindJpush(this, "T_" + GeneralInfoHelper.getDeviceId());// productId + deviceId
        }
    }

    /**
     * Skips LeakCanary.install when running in LeakCanary's own analyzer process.
     */
    private void installLeakCanary() {
        // 内存泄漏监控
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        LeakCanary.install(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the patch loader is set up before any of the
        // initialization there, including PatchLoader.queryPatch.
        MultiDex.install(this);
        PatchLoader.setLogTag("syd_patch_loader");
        // init在attachBaseContext中，MultiDex.install之后
        PatchLoader.init(this, DEBUG, "", ASSET_EXTRA_HACK_LIB, new Patcher());
    }
}
