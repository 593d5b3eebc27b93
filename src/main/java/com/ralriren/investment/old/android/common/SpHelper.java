/*
 * Keeps the app's locally stored settings and user state in the application's default
 * SharedPreferences, using the string keys declared below. initSharedPreferences must run before
 * anything else, because every accessor goes through the one static preferences field that it
 * sets. Each setter writes with apply(), so the new value is visible in memory at once and reaches
 * disk in the background. Besides simple flags and values, it keeps a string set of "prefix +
 * token" entries that allows at most one token per prefix, and a JSON-encoded list of login names.
 */
package com.ralriren.investment.old.android.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hack.Hack;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The keys are public so that other code can read or write the same entries through
 * getDefaultSharedPreferences.
 */
public final class SpHelper {
    private static final String TAG = SpHelper.class.getSimpleName();
    /**
     * 用户ID
     */
    public final static String SP_COLUMN_USER_ID = "user_id";
    /**
     * x-auth-token
     */
    public final static String SP_COLUMN_X_AUTH_TOKEN = "x-auth-token";

    /**
     * 风险测试类型
     */
    public final static String SP_COLUMN_RISK_TYPE = "risk_type";

    /**
     * 风险问卷完成情况
     */
    public final static String SP_COLUMN_RISK_STATUS = "risk_status";

    public final static String SP_COLUMN_RISK_TIME = "risk_time";
    /**
     * 初始化标志
     */
    public final static String SP_COLUMN_INIT = "init";
    /**
     * 是否设置了交易密码
     **/
    public final static String SP_COLUMN_SET_SECRET = "set_secret";
    /**
     * 临时用户ID
     */
    public final static String SP_COLUMN_TEMP_USER_ID = "temp_user_id";
    /**
     * 实名认证状态
     */
    public final static String SP_COLUMN_REAL_NAME_AUTHENTICATION_STATUS = "real_name_authentication_status";

    public final static String SP_COLUMN_REAL_NAME = "real_name";
    /**
     * 是否强制更新app
     */
    public final static String SP_COLUMN_FORCE_TO_UPDATE = "force_to_update";

    /**
     * 最大的未读公告id
     */
    public final static String SP_COLUMN_MAX_UNREAD_NOTICE_ID = "max_unread_notice_id";
    /**
     * 最大的未读消息id
     */
    public final static String SP_COLUMN_MAX_UNREAD_MESSAGE_ID = "max_unread_message_id";
    /**
     * 绑定jpush
     */
    public final static String SP_COLUMN_USER_BIND_JPUSH = "user_bind_jpush";

    /**
     * 是否有新消息
     */
    public final static String SP_COLUMN_HAS_NEW_MESSAGE = "has_new_message";

    /**
     * 首页眼睛的状态
     */
    public final static String SP_COLUMN_EYE_STATUS = "eye_status";

    /**
     * 我的页面眼睛的状态
     */
    public final static String SP_COLUMN_ACCOUNT_EYE_STATUS = "account_eye_status";

    /**
     * widget 眼睛的状态
     */
    public final static String SP_COLUMN_WIDGET_EYE_OPENED = "widget_eye_opened";

    /**
     * widget 收益金额
     */
    public final static String SP_COLUMN_WIDGET_7_AMOUNT = "widget_7_amount";

    /**
     * 邮箱地址验证状态
     */
    public final static String SP_COLUMN_EMAIL_STATUS = "email_status";
    /**
     * 昵称验证状态
     */
    public final static String SP_COLUMN_NICKNAME_STATUS = "nickname_status";
    /**
     * 问答验证时的问题ID
     */
    public final static String SP_COLUMN_QUESTION_ID = "question_id";
    /**
     * 身份验证日
     */
    public final static String SP_COLUMN_VALIDATE_BIRTHDAY_DAY = "validate_birthday_day";
    /**
     * 身份验证年
     */
    public final static String SP_COLUMN_VALIDATE_BIRTHDAY_YEAR = "validate_birthday_year";
    /**
     * 身份验证时
     */
    public final static String SP_COLUMN_VALIDATE_BIRTHDAY_HOUR = "validate_birthday_hour";
    /**
     * 用户真实姓名
     */
    public final static String SP_COLUMN_USER_REAL_NAME = "user_real_name";

    public final static String SP_COLUMN_USER_PHONE_EMAIL="user_phone_email";
    public final static String SP_COLUMN_USER_PHONE_ID5 = "user_phone_id5";
    public final static String SP_COLUMN_USER_PHONE_NICKNAME = "user_phone_nickname";
    public final static String SP_COLUMN_USER_PHONE_NUMBER = "user_phone_number";

    public final static String SP_COLUMN_USER_NAME = "user_name";
    public final static String SP_COLUMN_USER_TOKEN = "user_token";
    public final static String SP_COLUMN_USER_LOGIN_TIME = "user_login_time";
    public final static String SP_COLUMN_USER_EXPIRE_TIME = "user_expire_time";
    public final static String SP_COLUMN_SEX = "sex";

    /**
     * 最近一次评分时间
     */
    public final static String SP_COLUMN_RATING_APP_TIME = "rating_app_time";

    /**
     * 输错的次数
     */
    public final static String SP_COLUMN_WRONG_TIMES = "wrong_times";
    /**
     * 输错的日期
     */
    public final static String SP_COLUMN_WRONG_DATE = "wrong_date";

    /*是否设置手势密码*/
    public final static String SP_COLUMN_PATTERN_PASSWORD_ENABLE = "pattern_password_enable";

    /**
     * 是否更新app
     */
    public final static String SP_COLUMN_NEED_TO_UPDATE = "need_to_update";

    /**
     * 是否开通存管账户
     */
    public final static String SP_COLUMN_HX_OPEN = "hx_open";

    /**
     * 存管账户是否已绑定
     */
    public final static String SP_COLUMN_HX_BINDED = "hx_binded";

    /**
     * 是否需要授权
     */
    public final static String SP_COLUMN_HX_AUTH = "hx_auth";

    /**
     * 存管的电话号码
     */
    public final static String SP_COLUMN_HX_MOBILE = "hx_mobile";

    /**
     * 存管的账号
     */
    public final static String SP_COLUMN_HX_ACCOUNT = "hx_account";

    /**
     * 授权的数额
     */
    public final static String SP_COLUMN_HX_AUTH_AMT = "hx_auth_amt";

    /**
     * 授权期限
     */
    public final static String SP_COLUMN_HX_AUTH_END_DATE = "hx_auth_end_date";

    /**
     * 授权的数额 名字
     */
    public final static String SP_COLUMN_HX_AUTH_AMT_NAME = "hx_auth_amt_name";

    /**
     * lastLoginName
     */
    public final static String SP_COLUMN_LAST_LOGIN_NAME = "last_login_name";
    /**
     * 新版本信息
     */
    public final static String SP_COLUMN_NEW_VERSION = "new_version";
    /**
     * 新版本URL
     */
    public final static String SP_COLUMN_NEW_VERSION_URL = "new_version_url";
    /**
     * 新版本title
     */
    public final static String SP_COLUMN_NEW_VERSION_TITLE = "new_version_title";

    /**
     * 新版本apk文件名
     */
    public final static String SP_COLUMN_NEW_VERSION_APK_NAME = "new_version_apk_name";
    /**
     * 新的版本描述
     */
    public final static String SP_COLUMN_NEW_VERSION_DESCRIPTION = "new_version_description";

    /**
     * 手势轨迹是否可见
     */
    public final static String SP_COLUMN_PATTERN_TRAIL_VISIBLE = "pattern_trail_visible";

    /**
     * 设置了自动投标
     */
    public final static String SP_COLUMN_NEW_BID_TIP_STATUS = "new_bid_tip_status";


    /**
     * 设置了自动投标的描述信息
     */
    public final static String SP_COLUMN_NEW_BID_TIP_DESC = "new_bid_tip_desc";

    /**
     * 打开消息推送
     */
    public final static String SP_COLUMN_MSG_PUSH = "msg_push";

    /**
     * 忽略的版本号
     */
    public final static String SP_COLUMN_IGNORED_VERSION = "ignored_version";

    /**
     * 打开通知栏弹出的版本号
     */
    public final static String SP_COLUMN_OPEN_NOTICATION_VERSION = "open_notication_version";

    /**
     * 已初始化的key列表（前缀 + token）
     */
    public final static String SP_COLUMN_VERSION_INIT_LIST = "init_list";

    public final static String SP_COLUMN_INVEST_REMIND_INITED_2 = "invest_remind_inited_2";

    /**
     * 已经登录的用户名
     */
    public final static String SP_COLUMN_USER_NAMES_JSON = "user_names_json";



    /**
     * Stays null until initSharedPreferences runs, and every accessor dereferences it, so calling
     * one earlier throws NullPointerException.
     */
    private static SharedPreferences sDefaultSharedPreferences;

    /**
     * The private constructor leaves the class usable only through its static members. Below API
     * 21 the body prints the Hack class object and ignores any Throwable; it sets no state.
     */
    private SpHelper() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns null before initSharedPreferences has run.
     */
    public static SharedPreferences getDefaultSharedPreferences() {
        return sDefaultSharedPreferences;
    }

    /**
     * Loads the default preferences file for the context's package. Calling this again replaces
     * the stored instance.
     */
    public static void initSharedPreferences(Context context){
        sDefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isEyeOpen() {
        // Defaults to true, so the eye counts as open until a value has been stored.
        return sDefaultSharedPreferences.getBoolean(SP_COLUMN_EYE_STATUS , true);
    }
    public static void setEyeStatus(boolean open) {
        // apply() updates the in-memory value before it returns, so an immediate isEyeOpen already
        // sees the new state.
        sDefaultSharedPreferences.edit().putBoolean(SP_COLUMN_EYE_STATUS, open) .apply();
    }

    public static boolean isAccountEyeOpen() {
        // Uses a separate key from the home-screen eye, so the two toggle independently; the
        // default is also true.
        return sDefaultSharedPreferences.getBoolean(SP_COLUMN_ACCOUNT_EYE_STATUS , true);
    }
    public static void setAccountEyeStatus(boolean open) {
        sDefaultSharedPreferences.edit().putBoolean(SP_COLUMN_ACCOUNT_EYE_STATUS, open) .apply();
    }
    public static void setXAuthToken(String xAuthToken) {
        // putString with null removes the key, after which getXAuthToken returns the empty
        // default.
        sDefaultSharedPreferences.edit().putString(SP_COLUMN_X_AUTH_TOKEN ,xAuthToken).apply();
    }
    public static String getXAuthToken() {
        // Returns the empty-string default when no token is stored, never null, so callers check
        // for emptiness.
        return sDefaultSharedPreferences.getString(SP_COLUMN_X_AUTH_TOKEN,"");
    }
    public static void setRiskType(String riskType) {
        sDefaultSharedPreferences.edit().putString(SP_COLUMN_RISK_TYPE
                ,riskType)
        .apply();
    }
    public static String getRiskType() {
        return sDefaultSharedPreferences.getString(SP_COLUMN_RISK_TYPE,"");
    }
    public static void setRiskStatus(int riskStatus) {
        sDefaultSharedPreferences.edit().putInt(SP_COLUMN_RISK_STATUS ,riskStatus).apply();
    }
    public static int getRiskStatus() {
        // Returns 0 when no status has been stored.
        return sDefaultSharedPreferences.getInt(SP_COLUMN_RISK_STATUS,0);
    }
    public static void setInit(boolean init) {
        sDefaultSharedPreferences.edit().putBoolean(SP_COLUMN_INIT ,init).apply();
    }

    /**
     * @return 用户id，不存在时返回-1
     */
    public static long getUserId() {
        // The id is stored as a string. The "-1" default gives -1 when no id has been saved.
        String id = sDefaultSharedPreferences.getString(SpHelper.SP_COLUMN_USER_ID, "-1");
        // A stored string that is not a decimal long, such as "abc", makes parseLong throw
        // NumberFormatException.
        return Long.parseLong(id);
    }

    public static boolean isInit() {
        // Defaults to true, so the flag reads as set until setInit(false) is called.
        return sDefaultSharedPreferences.getBoolean(SP_COLUMN_INIT ,true);
    }


    /**
     * 记录 initKeyPrefix + token 已初始化，同前缀的旧记录被替换
     */
    public static void setKeyInitialized(final String initKeyPrefix, final String token) {
        // The set returned by getStringSet must not be modified, so a new set is built below and
        // written back.
        Set<String> initializedStringSet = sDefaultSharedPreferences.getStringSet(SP_COLUMN_VERSION_INIT_LIST,new HashSet<String>());
        Set<String> newDefaultSharedPreferences = new HashSet<>();
        // If the exact entry is already present, nothing is written.
        if(initializedStringSet.contains(initKeyPrefix+token)) {
            return;
        }
        // Drops every entry that starts with the prefix. Example: {"guide_v1", "tip_x"} with
        // ("guide_", "v2") becomes {"tip_x", "guide_v2"}. A shorter prefix such as "tip" would
        // also drop "tip_x".
        for(String key : initializedStringSet) {
            if(!key.startsWith(initKeyPrefix)) {
                newDefaultSharedPreferences.add(key);
            }
        }
        newDefaultSharedPreferences.add(initKeyPrefix+token);
        sDefaultSharedPreferences.edit().putStringSet(SP_COLUMN_VERSION_INIT_LIST,newDefaultSharedPreferences).apply();
    }

    public static boolean isKeyInitialized(final  String initKeyPrefix, final String token) {
        Set<String> initializedStringSet = sDefaultSharedPreferences.getStringSet(SP_COLUMN_VERSION_INIT_LIST,new HashSet<String>());
        // The test is on the joined string, so ("ab", "c") and ("a", "bc") count as the same
        // entry.
        return initializedStringSet.contains(initKeyPrefix+token);
    }

    public static void setRealNameAuthenticationStatus(int realNameAuthenticationStatus) {
        sDefaultSharedPreferences.edit().putInt(SP_COLUMN_REAL_NAME_AUTHENTICATION_STATUS ,realNameAuthenticationStatus).apply();
    }

    public static boolean isRealNameAuthenticated() {
        // True only when the stored status is exactly 3. Any other value, including the default 0,
        // gives false.
        return (sDefaultSharedPreferences.getInt(SP_COLUMN_REAL_NAME_AUTHENTICATION_STATUS,0) == 3);
    }

    public static boolean isOpenAccount() {
        // Any non-zero stored int counts as open, and a missing key gives false.
        return sDefaultSharedPreferences.getInt(SP_COLUMN_HX_OPEN, 0) != 0;
    }

    /**
     * 缓存当前登录用户的登录记录
     *
     * @param loginNames 登录名
     */
    public static void cacheLoginNames(List<String> loginNames) {
        // A null list leaves the stored value as it is and does not clear it.
        if (loginNames == null) {
            return;
        }
        // Stores the list as a JSON array string, for example ["a","b"]. An empty list is stored
        // as "[]".
        String loginNamesStr = JSON.toJSONString(loginNames);
        sDefaultSharedPreferences.edit().putString(SpHelper.SP_COLUMN_USER_NAMES_JSON, loginNamesStr)
                .apply();

    }

    public static List<String> getCacheLoginNames() {
        String loginNames = sDefaultSharedPreferences.getString(SP_COLUMN_USER_NAMES_JSON, "");
        List<String> caches;
        // TextUtils.isEmpty treats both null and the empty default as nothing cached.
        if (!TextUtils.isEmpty(loginNames)) {
            caches = JSON.parseArray(loginNames, String.class);
        } else {
            // Returns an empty mutable list instead of null, so callers can iterate or add to it
            // without a check.
            caches = new LinkedList<String>();
        }
        return caches;
    }
}
