/*
 * Holds compile-time constants shared across the app: third-party login keys, phone-number
 * validation, account and product codes, storage subdirectories, date patterns, request codes
 * paired with JavaScript function names, animation asset paths and money unit factors. SydApp
 * reads the WeChat and QQ keys when registering with those SDKs, and it prepends the external
 * storage path to the APP_DIR_ values.
 */
package com.ralriren.investment.old.android;

import android.os.Build;

import com.hack.Hack;

public final class Constants {

    /**
     * Private, so no other class can create an instance. On API levels below 21 the constructor
     * references Hack.class and swallows any Throwable that loading it raises.
     */
    private Constants() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /* 第三方登录 */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";

    public static final String AUTH_TOKEN_SECRET_KEY = "YOUR_AUTH_TOKEN_SECRET_KEY";
    public static final String MOBILE_MD5_SIGN = "YOUR_MOBILE_MD5_SIGN";
    /**
     * Matches exactly eleven digits that start with 1 followed by 3, 4, 5, 7 or 8. '13812345678'
     * matches, while '12812345678' and the twelve-digit '138123456789' do not.
     */
    public static final String MOBILE_REGEXP = "^1[34578][0-9]{9}$";
    public static final String CONFIG_MY_ACCOUNT = "my_account_config";
    public static final String PLATFORM = "android_";
    public static final String APP_TYPE = "android";

    /**
     * 各类型账户的账户类型
     */
    public static final int ACCOUNT_TYPE_FINANCING = 2;
    public static final int ACCOUNT_TYPE_P2P = 1;
    public static final int PROMOTION_ID = 1;

    /**
     * 用户账户平台类型
     */
    public static final String PRODUCT_ID = "T";
    public static final int APP_ID = 1100;

    /**
     * 项目路径信息
     */
    public static final String APP_DIR_ROOT = "soydai/";
    /**
     * Built from APP_DIR_ROOT, giving 'soydai/temp/' and 'soydai/pic/'. These paths are relative;
     * SydApp prefixes them with the external storage root.
     */
    public static final String APP_DIR_TEMP = APP_DIR_ROOT + "temp/";
    public static final String APP_DIR_PIC = APP_DIR_ROOT + "pic/";

    /**
     * 锁屏文件
     */
    public static final String LOCK_PATTERN_FILE =  "gesture.key";
    public static final String LOCK_PASSWORD_FILE = "password.key";

    /**
     * 日期格式字符串
     */
    public static final String DATE_STRING_1 = "yyyy-MM-dd";
    public static final String DATE_STRING_2 = "yyyy-MM-dd HH:mm";
    public static final String DATE_STRING_3 = "yyyy-MM-dd HH:mm:ss";
    /**
     * In date pattern syntax the quoted 'T' is printed as a literal letter between the date and
     * the time; the SSS in the next pattern adds milliseconds.
     */
    public static final String DATE_STRING_4 = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DATE_STRING_5 = "yyyy-MM-dd HH:mm:ss SSS";

    /**
     * 文件后缀名称
     */
    public static final String FILE_FORMAL_UMENG = ".umeng";

    /**
     * 友盟缓存文件
     */
    public static final String FILE_FORMAL_UMENG_CACHE = "umeng_it.cache";

    /**
     * 配置文件前缀
     */
    public static final String SP_FILE_FORMAL_UMENG_GENERAL_CONFIG = "umeng_general_config";

    /**
     * 恒信的请求码
     */
    public static final int REQUEST_HX_NEW_ACCOUNT = 30001;
    /**
     * The ten request codes run consecutively from 30001 and line up in order with the ten HX_JS_
     * function names below.
     */
    public static final int REQUEST_HX_RECHARGE = 30002;
    public static final int REQUEST_HX_WITHDRAWAL = 30003;
    public static final int REQUEST_HX_AUTHORIZE = 30004;
    public static final int REQUEST_HX_CHANGE_CARD = 30005;
    public static final int REQUEST_HX_BIND_CARD = 30006;
    public static final int REQUEST_HX_UN_BIND_CARD = 30007;
    public static final int REQUEST_HX_CHANGE_PHONE_NUMBER = 30008;
    public static final int REQUEST_HX_CHANGE_PASSWORD = 30009;
    public static final int REQUEST_HX_RESET_PASSWORD = 30010;

    /**
     * 恒信的js函数
     */
    public static final String HX_JS_NEW_ACCOUNT = "newAccount";
    public static final String HX_JS_RECHARGE = "recharge";
    public static final String HX_JS_WITHDRAWAL = "withdrawal";
    public static final String HX_JS_AUTHORIZE = "authorize";
    public static final String HX_JS_CHANGE_CARD = "changeCard";
    public static final String HX_JS_BIND_CARD = "bindCard";
    public static final String HX_JS_UN_BIND_CARD = "unBindCard";
    public static final String HX_JS_CHANGE_PHONE_NUMBER = "changePhoneNumber";
    public static final String HX_JS_CHANGE_PASSWORD = "changePassword";
    public static final String HX_JS_RESET_PASSWORD = "resetPassword";

    /**
     * 提示首单先购的协议类型
     */
    public static final String AGREEMENT_STATUS_NEW_BID_TIP = "7";

    /**
     * FileProvider 的 authority
     */
    public static final String FILE_PROVIDER_PACKAGE = "com.ralriren.investment.old.android.fileprovider";

    /**
     * lotties文件
     */
    private final static String LOTTIE_FOLDER = "lottie";
    /**
     * Each path is relative to the lottie folder; for example, LOTTIE_INVEST is
     * 'lottie/main_tab_invest.json'.
     */
    public static final String LOTTIE_INVEST = LOTTIE_FOLDER + "/main_tab_invest.json";
    public static final String LOTTIE_MAIN = LOTTIE_FOLDER + "/main_tab_main.json";
    public static final String LOTTIE_MY = LOTTIE_FOLDER + "/main_tab_my.json";
    public static final String LOTTIE_RECHARGE_LOAD = LOTTIE_FOLDER + "/recharge_load.json";
    public static final String LOTTIE_RECHARGE_SUCCESS = LOTTIE_FOLDER + "/recharge_success.json";
    public static final String LOTTIE_RECHARGE_FAIL = LOTTIE_FOLDER + "/recharge_fail.json";


    /**
     * 金额的单位转换
     */
    public static final long CENT_HUNDRED = 10000;
    /**
     * Like CENT_HUNDRED above, each factor is the named amount times 100, that is, in cents:
     * 100000 is 1000 units and 100000000 is one million units.
     */
    public static final long CENT_THOUSAND = 100000;
    public static final long CENT_MILLION = 100000000;
    /**
     * The L suffix is required because 100000000000 is larger than the int maximum of 2147483647.
     */
    public static final long CENT_BILLION = 100000000000L;
}
