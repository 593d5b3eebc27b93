/*
 * Static helpers that screens call for business tasks: number and money formatting, checks of an
 * epaymentType string, push alias and on/off control, and fire-and-forget server requests. The
 * trigger methods do no work of their own; they mark pages in PageReferenceManager as
 * NEED_TO_REFRESH so those pages can reload later, and one also broadcasts a calendar widget
 * update. Each request helper builds a request through RequestHelper, enqueues it, and acts in its
 * callback. The callbacks write SharedPreferences, save user data, write a JS file to disk, or
 * queue popups with a priority number in the shared PopupManager. The class keeps no mutable
 * state; shared state lives in SharedPreferences, PageReferenceManager and PopupManager.
 */
package com.ralriren.investment.old.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.SydApp;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.OnAsyncFinishListener;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.component.popup.PopupEntity;
import com.ralriren.investment.old.android.component.popup.PopupManager;
import com.ralriren.investment.old.android.component.widget.CalendarWidgetProvider;
import com.ralriren.investment.old.android.entity.AdBanner;
import com.ralriren.investment.old.android.entity.BirthdayDialogEntity;
import com.ralriren.investment.old.android.entity.PrizeDialogEntity;
import com.ralriren.investment.old.android.entity.user.SafeCenterData;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.NetRequest;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.receiver.JPushMessageReceiver;
import com.ralriren.investment.old.android.ui.CalendarActivity;
import com.ralriren.investment.old.android.ui.main.MainFragment;
import com.ralriren.investment.old.android.ui.main.account.MyAccountFragment;
import com.ralriren.investment.old.android.ui.main.financing.CommonFinancingFragment;
import com.ralriren.investment.old.android.ui.money.MyMoneyActivity;
import com.ralriren.investment.old.android.ui.pay.MyBankInfoActivity;
import com.ralriren.investment.old.android.ui.points.MyExchangeActivity;
import com.ralriren.investment.old.android.ui.points.PointsExchangeDetailActivity;
import com.ralriren.investment.old.android.ui.points.PointsMainActivity;
import com.ralriren.investment.old.android.ui.prize.MyInterestRateCouponActivity;
import com.ralriren.investment.old.android.ui.prize.MyInterestRateCouponFragment;
import com.ralriren.investment.old.android.ui.prize.MyRedEnvelopeActivity;
import com.ralriren.investment.old.android.ui.prize.MyRedEnvelopeFragment;
import com.ralriren.investment.old.android.ui.sc.SecurityCenterActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.ui.web.WebViewFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 统一封装业务相关的封装类
 */
public class BusinessHelper {
    /**
     * DecimalFormat's percent pattern multiplies by 100 and appends the percent sign, so 0.12
     * becomes "12%"; formatPercentWithoutPercent relies on that trailing sign.
     */
    private static final String FORMAT_PERCENT_DECIMAL_0 = "0%";
    /**
     * Fixed two-digit fraction pattern, also returned as-is as the fallback for empty input in
     * formatDecimal_2.
     */
    private static final String FORMAT_NUMBER_DECIMAL_2 = "0.00";
    /**
     * Fixed one-digit fraction pattern, also returned as-is as the fallback for empty input in
     * formatDecimal_1.
     */
    private static final String FORMAT_NUMBER_DECIMAL_1 = "0.0";

    /**
     * As a DecimalFormat pattern this prints at most four fraction digits and drops trailing
     * zeros, so 5.5000 prints "5.5" and 3.0 prints "3".
     */
    private static final String REMOVE_UNNECESSARY_0 = "###.####";

    /**
     * The push alias is the MD5 hex of the uid rather than the uid itself, and the same uid always
     * gives the same alias. String.valueOf turns a null uid into the text "null", which then gets
     * hashed.
     */
    public static void bindJpush(Context context, String uid) {
        String mixId = Md5Util.md5Hex(String.valueOf(uid));

        JPushMessageReceiver.setAlias(context, mixId);
    }

    /**
     * true resumes push delivery and false stops it; the method does nothing else.
     */
    public static void enableJpush(Context context, boolean enable) {
        if (enable) {
            JPushInterface.resumePush(context);
        } else {
            JPushInterface.stopPush(context);
        }
    }

    /**
     * The literal is the receiver, so a null type returns false instead of throwing, and the match
     * ignores case.
     */
    public static boolean isP2p(String epaymentType) {
        return "p2p".equalsIgnoreCase(epaymentType);
    }

    /**
     * Calls with a code target the page registered under that class name and code; calls without
     * one go by class name alone. After the pages are marked, the calendar widget is told to
     * redraw.
     */
    public static void triggerAfterRealNameAuthStatusChanged() {
        PageReferenceManager.setRefreshByClassNameAndCode(
                MyAccountFragment.class.getSimpleName(),
                "account",
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
        PageReferenceManager.setRefreshByClassNameAndCode(
                MainFragment.class.getSimpleName(),
                "main",
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
        PageReferenceManager.setRefreshByClassName(
                CommonFinancingFragment.class.getSimpleName(),
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
        PageReferenceManager.setRefreshByClassNameAndCode(
                WebViewFragment.class.getSimpleName(),
                "main_web_view",
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
        PageReferenceManager.setRefreshByClassName(
                SecurityCenterActivity.class.getSimpleName(),
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
        // Explicit intent aimed at CalendarWidgetProvider. Its action string must match what that
        // provider checks, or the widget ignores the broadcast.
        Intent intent = new Intent(GeneralInfoHelper.getContext(), CalendarWidgetProvider.class);
        intent.setAction("huli.investment.appwidget.action.UPDATE_CALENDAR");
        GeneralInfoHelper.getContext().sendBroadcast(intent);
    }

    /**
     * Marks the account, main, money and main web view pages. Unlike the auth trigger it sends no
     * widget broadcast.
     */
    public static void triggerAfterMoneyChanged() {
        PageReferenceManager.setRefreshByClassNameAndCode(
                MyAccountFragment.class.getSimpleName(),
                "account",
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);

        PageReferenceManager.setRefreshByClassNameAndCode(
                MainFragment.class.getSimpleName(),
                "main",
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);

        PageReferenceManager.setRefreshByClassName(
                MyMoneyActivity.class.getSimpleName(),
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);

        PageReferenceManager.setRefreshByClassNameAndCode(
                WebViewFragment.class.getSimpleName(),
                "main_web_view",
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
    }

    /**
     * After a bid, the main and account pages, the red envelope and rate coupon lists, and the
     * calendar page are all marked for reload.
     */
    public static void triggerAfterBid() {
        PageReferenceManager.setRefreshByClassNameAndCode(
                MainFragment.class.getSimpleName(),
                "main",
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
        PageReferenceManager.setRefreshByClassNameAndCode(
                MyAccountFragment.class.getSimpleName(),
                "account",
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
        PageReferenceManager.setRefreshByClassName(
                MyRedEnvelopeActivity.class.getSimpleName(),
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
        PageReferenceManager.setRefreshByClassName(
                MyInterestRateCouponActivity.class.getSimpleName(),
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
        PageReferenceManager.setRefreshByClassName(
                CalendarActivity.class.getSimpleName(),
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
    }

    /**
     * This marks MyAccountFragment under the code "invest", not "account" as the other triggers
     * do, so it targets a different registered entry.
     */
    public static void triggerAfterTransfer() {
        PageReferenceManager.setRefreshByClassNameAndCode(
                MainFragment.class.getSimpleName(),
                "main",
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
        PageReferenceManager.setRefreshByClassNameAndCode(
                MyAccountFragment.class.getSimpleName(),
                "invest",
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
    }

    /**
     * Marks the bank info and security center pages first, then delegates to
     * triggerAfterMoneyChanged, so the account, main, money and web view pages are marked too.
     */
    public static void triggerAfterBankCardStatusChanged() {
        PageReferenceManager.setRefreshByClassName(
                MyBankInfoActivity.class.getSimpleName(),
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
        PageReferenceManager.setRefreshByClassName(
                SecurityCenterActivity.class.getSimpleName(),
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);

        triggerAfterMoneyChanged();
    }

    /**
     * 积分业务状态有变
     */
    public static void triggerAfterPointsChanged() {
        // 我的积分-券的tab刷新
        PageReferenceManager.setRefreshByClassName(
                MyRedEnvelopeFragment.class.getSimpleName(),
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
        // 我的积分-兑换记录tab刷新
        PageReferenceManager.setRefreshByClassName(
                MyExchangeActivity.class.getSimpleName(),
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
        // 我的积分-券的tab重拉
        PageReferenceManager.setRefreshByClassName(
                MyInterestRateCouponFragment.class.getSimpleName(),
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
        // 积分兑换详情页刷新
        PageReferenceManager.setRefreshByClassName(
                PointsExchangeDetailActivity.class.getSimpleName(),
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
        // 积分首页刷新
        PageReferenceManager.setRefreshByClassName(
                PointsMainActivity.class.getSimpleName(),
                PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
    }

    /**
     * The regex must match the whole string: four digits, at least one character, then four
     * digits. For example, "6222001234567890" becomes "6222 **** **** 7890" whatever the middle
     * length. Input that does not match, such as fewer than nine characters or a non-digit at
     * either end, comes back unchanged; null and "" are also returned as they are.
     */
    public static String formatBankNumber(@Nullable String rawBankNumber) {
        if (!TextUtils.isEmpty(rawBankNumber)) {
            return rawBankNumber.replaceAll("^(\\d{4}).+(\\d{4})$", "$1 **** **** $2");
        }
        return rawBankNumber;
    }

    /**
     * type 1 picks the account balance message and every other value picks the financing balance
     * message. The positive button runs the caller's listener, while the negative button has no
     * listener and only dismisses. The dialog is shown at once, so the context must be able to
     * host a window.
     */
    public static void rechargeDialog(Context context, int type,
                                      @NonNull DialogInterface.OnClickListener listener) {
        String message;
        if (type == 1) {
            message = "您的账户可用余额不足";
        } else {
            message = "您的理财可用余额不足";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton(R.string.recharge_immediately, listener)
                .setNegativeButton(R.string.talk_to_me_later, null)
                .show();
    }

    /**
     * 万分比转换为角度
     */
    public static float tenThousandth2Degree(int value) {
        // Clamps near-empty and near-full values. 1..99 becomes 100, so a tiny share still draws
        // 3.6 degrees, and 9901..9999 becomes 9900, so the arc stays short of a full circle. 0,
        // 10000, negatives and values above 10000 pass through unchanged.
        if (value > 0 && value < 100) {
            value = 100;
        } else if (value > 9900 && value < 10000) {
            value = 9900;
        }
        // divide with a rounding mode keeps the scale of 2, so 2500 goes 2500.00, then 25.00, then
        // 25.00 × 3.6 = 90.0 degrees. The clamped 50 goes 100, then 1.00, then 3.6.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP)
                .divide(new BigDecimal(100), BigDecimal.ROUND_HALF_UP)
                .multiply(BigDecimal.valueOf(3.6))
                .floatValue();
    }

    /**
     * null or "" returns "0.0"; any other text goes through Double.parseDouble, which throws
     * NumberFormatException on non-numeric input.
     */
    public static String formatDecimal_1(String number) {
        if (TextUtils.isEmpty(number)) {
            return FORMAT_NUMBER_DECIMAL_1;
        } else {
            return formatDecimal_1(Double.parseDouble(number));
        }
    }

    public static String formatDecimal_1(double number) {
        return AppHelper.getDecimalFormat(FORMAT_NUMBER_DECIMAL_1).format(number);
    }

    /**
     * Converts to double before formatting, so bigDecimal must not be null.
     */
    public static String formatDecimal_1(BigDecimal bigDecimal) {
        return formatDecimal_1(bigDecimal.doubleValue());
    }

    /**
     * 默认保留两位小数,不足自动去掉
     */
    public static String omitFormatDecimal(long number) {
        // Takes cents. Dividing a whole number at scale 2 by 100 is exact, so ROUND_DOWN never
        // drops a digit: 123456 gives "1,234.56", 150 gives "1.5" and 100000 gives "1,000". The
        // grouping separator comes from the default locale.
        double amount = new BigDecimal(number).setScale(2, BigDecimal.ROUND_DOWN).divide(BigDecimal.valueOf(100), BigDecimal.ROUND_DOWN).doubleValue();
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        decimalFormat.setGroupingSize(3);    // 可以设置多少个数字为一组
        decimalFormat.setGroupingUsed(true);    // 是否允许数据分组
        return decimalFormat.format(amount);
    }

    /**
     * 默认保留两位小数,不足自动去掉
     */
    public static String omitDecimal(long number) {
        // Same cents-to-yuan step as omitFormatDecimal but without grouping: 123456 gives
        // "1234.56" and 100 gives "1".
        double amount = new BigDecimal(number).setScale(2, BigDecimal.ROUND_DOWN).divide(BigDecimal.valueOf(100), BigDecimal.ROUND_DOWN).doubleValue();
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        return decimalFormat.format(amount);
    }

    /**
     * null or "" returns "0.00"; other text is parsed as a double and throws on non-numeric input.
     */
    public static String formatDecimal_2(String number) {
        if (TextUtils.isEmpty(number)) {
            return FORMAT_NUMBER_DECIMAL_2;
        } else {
            return formatDecimal_2(Double.parseDouble(number));
        }
    }

    public static String formatDecimal_2(double number) {
        return AppHelper.getDecimalFormat(FORMAT_NUMBER_DECIMAL_2).format(number);
    }

    /**
     * Empty input returns "0" without any parsing; other text must parse as a double.
     */
    public static String formatPercentWithoutPercent(String percent) {
        if (TextUtils.isEmpty(percent)) {
            return "0";
        } else {
            return formatPercentWithoutPercent(Double.parseDouble(percent));
        }
    }

    /**
     * Formats as a whole percent and cuts the last character. 0.08 gives "8%" and then "8", which
     * assumes the formatter's output ends with the percent sign.
     */
    public static String formatPercentWithoutPercent(double percent) {
        String format = AppHelper.getDecimalFormat(FORMAT_PERCENT_DECIMAL_0).format(percent);
        return format.substring(0, format.length() - 1);
    }

    /**
     * Uses the shared formatter for REMOVE_UNNECESSARY_0, so 2.50 prints "2.5".
     */
    public static String removeUnnecessary0(double original) {
        return AppHelper.getDecimalFormat(REMOVE_UNNECESSARY_0).format(original);
    }

    /**
     * 格式化金额 分转换为元
     * @param amount 分
     */
    public static String formatAmountCent2Yuan(long amount) {
        // Dividing at scale 2 is exact for a long, so 123456 cents gives 1234.56 and then
        // "1,234.56", and 5 gives "0.05". Two decimals are always kept, unlike omitFormatDecimal.
        double yuan = new BigDecimal(amount).setScale(2, BigDecimal.ROUND_DOWN)
                .divide(BigDecimal.valueOf(100), BigDecimal.ROUND_DOWN).doubleValue();
        return formatAmountDecimal_2(yuan);

    }

    /**
     * 将数字格式化
     * @param amount 123456 => 123,456
     * @return formated amount
     */
    public static String formatAmountDecimal_0(long amount) {
        // The "0" pattern prints no fraction. The long passes through a String and a double before
        // formatting, so values beyond 2^53 can lose their low digits.
        DecimalFormat decimalFormat = new DecimalFormat("0");
        decimalFormat.setGroupingSize(3);    // 可以设置多少个数字为一组
        decimalFormat.setGroupingUsed(true);    // 是否允许数据分组
        return decimalFormat.format(Double.parseDouble(String.valueOf(amount)));
    }
    /**
     * 将数字格式化
     * @param amount 3600.001 => 3,600.00
     * @return formated amount
     */
    public static String formatAmountDecimal_2(double amount) {
        // Rounding follows DecimalFormat's default HALF_EVEN mode.
        DecimalFormat decimalFormat = new DecimalFormat(FORMAT_NUMBER_DECIMAL_2);
        decimalFormat.setGroupingSize(3);    // 可以设置多少个数字为一组
        decimalFormat.setGroupingUsed(true);    // 是否允许数据分组
        return decimalFormat.format(amount);
    }

    /**
     * Reuses the cent-to-yuan path, so the value is divided by 100 and shown with two decimals and
     * grouping: 850 gives "8.50", with no percent sign added.
     */
    public static String formatPercent(long percent) {
        return formatAmountCent2Yuan(percent);
    }

    /**
     * Fetches the user's agreement list for the given uid and token. On error code 0 the
     * listener's onFinish runs before the list is scanned, so it cannot tell whether a popup was
     * queued. If any entry equals "6", a "bank_deposit" popup with priority 100 is added, but
     * popupNext is not called, so it waits until the PopupManager is next driven. A non-zero error
     * code or a server error calls onError.
     */
    public static void fetchUserAgreement(long uid, String sydAccessToken, final OnAsyncFinishListener listener) {
        RequestHelper.<HttpResult<JSONObject>>getRequest("https://app.lender.example/app/agreement/user_agreement",
                new TypeReference<HttpResult<JSONObject>>() {
                },
                new SimpleCallback<HttpResult<JSONObject>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<JSONObject> response) {
                        if (response.getErrorCode() == 0) {
                            JSONObject jsonObject = response.getData();
                            if (listener != null) {
                                listener.onFinish();
                            }
                            // Starts as true, so missing data or a missing "agreements" key counts
                            // as agreed and queues nothing.
                            boolean isAgree = true;
                            if (jsonObject != null && jsonObject.containsKey("agreements")) {
                                JSONArray arr = jsonObject.getJSONArray("agreements");
                                for (int i = 0; i < arr.size(); i++) {
                                    // String.valueOf makes a numeric 6 and a string "6" compare
                                    // the same.
                                    String type = String.valueOf(arr.get(i));
                                    if ("6".equals(type)) {
                                        isAgree = false;
                                        break;
                                    }
                                }
                            }
                            if (!isAgree) {
                                PopupManager popupManager = PopupManager.getManager();
                                popupManager.addPopup(new PopupEntity("bank_deposit", 100, null));
                            }
                        } else {
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    }

                    // The empty override replaces SimpleCallback's default error-code handling, so
                    // non-zero codes only reach the else branch above.
                    @Override
                    protected void processErrorCode() {

                    }

                    @Override
                    public void onServerError() {
                        if (listener != null) {
                            listener.onError();
                        }
                    }

                }
        ).noUserInfo()
                .addParameter("uid", String.valueOf(uid))
                .addParameter("sydaccesstoken", String.valueOf(sydAccessToken))
                .enqueue();
    }

    /**
     * Stores the returned status under the caller's isAgreeKey and the desc text under toastKey in
     * the default SharedPreferences. fastjson's getIntValue yields 0 when "status" is absent. A
     * non-zero code or null data leaves both keys untouched. apply writes in the background, so
     * readers right after this may still see old values.
     */
    public static void fetchAgreementStatus(@NonNull final String agreementType,
                                            final String isAgreeKey,
                                            final String toastKey) {
        RequestHelper.<HttpResult<JSONObject>>getRequest(
                "https://app.lender.example/app/agreement/status",
                new TypeReference<HttpResult<JSONObject>>() {
                },
                new SimpleCallback<HttpResult<JSONObject>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<JSONObject> result) {
                        if (result.getErrorCode() == 0) {
                            JSONObject jsonObject = result.getData();
                            if (jsonObject != null) {
                                int status = jsonObject.getIntValue("status");
                                SpHelper.getDefaultSharedPreferences().edit()
                                        .putInt(isAgreeKey, status)
                                        .putString(toastKey, jsonObject.getString("desc"))
                                        .apply();
                            }
                        }
                    }

                    @Override
                    protected void processErrorCode() {

                    }

                }).addParameter("agreementType", agreementType)
                .enqueue();
    }

    /**
     * Exact, case-sensitive match on either of two values, unlike the equalsIgnoreCase checks
     * below; null returns false.
     */
    public static boolean isZrb(String epaymentType) {
        return "jjszrb".equals(epaymentType) || "zrb".equals(epaymentType);
    }

    public static boolean isXsb(String epaymentType) {
        return "xsb".equals(epaymentType);
    }

    /**
     * The response is typed as a bare JSONObject, not an HttpResult, and the caller's callback
     * handles all outcomes. backUrl is sent only when non-empty; agreementType is always sent.
     */
    public static void agreeProtocol(@NonNull String agreementType,
                                     String backUrl,
                                     SimpleCallback<JSONObject> callback) {
        NetRequest<JSONObject> req = RequestHelper.<JSONObject>getRequest(
                "https://app.lender.example/app/agreement/agree",
                new TypeReference<JSONObject>() {
                }, callback);

        if (!TextUtils.isEmpty(backUrl)) {
            req.addParameter("backUrl", backUrl);
        }

        req.addParameter("agreementType", agreementType);
        req.enqueue();
    }

    /**
     * Downloads the script text into ROOT_DIR_PATH/js/giveFlAry.js. Any old copy is deleted first
     * so no stale content survives. On a server error the existing file is left as it is and only
     * a log line is written.
     */
    public static void fetchJs() {
        RequestHelper.getRequest("https://static.lender.example/www/js/common/giveFlAry.js", "GET",
                new TypeReference<String>(){}, new SimpleCallback<String>() {
                    @Override
                    public void onResponseSuccessful(String result) {
                        File dir = new File(SydApp.ROOT_DIR_PATH, "js");
                        if (!dir.exists()) {
                            // The result of mkdirs is not checked; if it fails, the write below is
                            // what runs into the missing directory.
                            dir.mkdirs();
                        }
                        File file = new File(dir, "giveFlAry.js");
                        if (file.exists()) {
                            file.delete();
                        }
                        IOUtil.writeFile(file.getAbsolutePath(), result);
                    }

                    @Override
                    public void onServerError() {
                        Log.e(SydApp.TAG, "fetchJs error! load native js instead.");
                    }
                }).enqueue();
    }

    /**
     * 从服务器拉取安全中心数据，并刷新User对象和本地存储的User数据
     */
    public static void refreshSafeCenter() {
        // On error code 0 the returned data saves itself and updates the user, so getData() must
        // be non-null for that code.
        RequestHelper.<HttpResult<SafeCenterData>>getRequest(
                "https://app.lender.example/app/safeCenter/safeCenter",
                new TypeReference<HttpResult<SafeCenterData>>() {
                },
                new SimpleCallback<HttpResult<SafeCenterData>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<SafeCenterData> result) {
                        if (result.getErrorCode() == 0) {
                            SafeCenterData safeCenterData = result.getData();
                            safeCenterData.saveAndUpdateUser();
                        }
                    }

                    @Override
                    protected void processErrorCode() {

                    }
                }
        ).enqueue();
    }

    /**
     * 刷新红包权益信息
     */
    public static void refreshPrizeInfo(final Activity activity) {
        // Does nothing when not logged in. When the returned items list is non-empty, a "prize"
        // popup with priority 90 is queued and popupNext shows the next queued popup on this
        // activity at once.
        if (User.isLogin()) {
            RequestHelper.getRequest("https://app.lender.example/app/alert/coupon",
                    new TypeReference<HttpResult<PrizeDialogEntity>>() {},
                    new SimpleCallback<HttpResult<PrizeDialogEntity>>() {
                        @Override
                        public void onResponseSuccessful(HttpResult<PrizeDialogEntity> result) {
                            if (result.getErrorCode() == 0) {
                                final PrizeDialogEntity data = result.getData();
                                if (!data.getItems().isEmpty()) {
                                    PopupManager popupManager = PopupManager.getManager();
                                    popupManager.addPopup(new PopupEntity("prize", 90, data));
                                    popupManager.popupNext(activity);
                                }
                            }
                        }

                        @Override
                        protected void processErrorCode() {

                        }
                    }).enqueue();
        }
    }

    /**
     * Returns a fixed store link; it takes no user or page data.
     */
    public static String makeShareLink() {
        return "http://a.app.qq.com/o/simple.jsp?pkgname=com.ralriren.investment.old.android";
    }

    /**
     * The request carries type, and the same type string is the analytics event name logged on
     * each banner click. The callback returns early when the activity is finishing, so no image
     * load or listener is attached to a dead screen. A closed or missing banner, or a non-zero
     * code, leaves the view untouched.
     */
    public static void getAdBanner(final Activity activity, final ImageView bannerView, @NonNull final String type) {
        RequestHelper.getRequest("https://app.lender.example/app/banner", new TypeReference<HttpResult<AdBanner>>() {},
                new SimpleCallback<HttpResult<AdBanner>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<AdBanner> result) {
                        if (result.getErrorCode() == 0) {
                            if (activity.isFinishing()) {
                                return;
                            }
                            final AdBanner adBanner = result.getData();
                            if (adBanner != null && adBanner.isOpen()) {
                                BitmapUtil.into(adBanner.getBannerUrl(), bannerView);
                                bannerView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MobclickAgent.onEvent(activity, type);
                                        // The web view is chosen when h5Url is non-empty or there
                                        // is no app skip info. So an empty h5Url with no skip info
                                        // still goes to the web view branch, and the in-app screen
                                        // is used only when h5Url is empty and skip info exists.
                                        if (!TextUtils.isEmpty(adBanner.getH5Url())
                                                || adBanner.getAppSkipInfo() == null) {
                                            new WebViewActivity.Builder(activity,
                                                    adBanner.getH5Url())
                                                    .title(adBanner.getH5Title())
                                                    .buildAndShow();
                                        } else {
                                            AppHelper.startActivity(activity, adBanner.getAppSkipInfo());
                                        }
                                    }
                                });
                            }
                        }
                    }
                })
                .addParameter("type", type)
                .enqueue();
    }

    /**
     * This check and the three below use equalsIgnoreCase on a literal, so case is ignored and
     * null returns false.
     */
    public static boolean isJjs(String epaymentType) {
        return "jjs".equalsIgnoreCase(epaymentType);
    }

    public static boolean isJjsZrb(String epaymentType) {
        return "jjszrb".equalsIgnoreCase(epaymentType);
    }

    public static boolean isXmj(String epaymentType) {
        return "xmj".equalsIgnoreCase(epaymentType);
    }

    public static boolean isDqb(String epaymentType) {
        return "dqb".equalsIgnoreCase(epaymentType);
    }

    /**
     * 每个小时最多请求一次生日弹窗信息
     */
    public static void refreshBirthday(final Activity activity) {
        // Throttles the request to once per clock hour. The stored year, day-of-year and hour
        // belong to the last successful call, with defaults 0 and -1 meaning never. Only when all
        // three match now does it return. For example, a stored day 120 hour 14 blocks a call at
        // day 120 hour 14:40 but not at hour 15.
        final SharedPreferences sp = SpHelper.getDefaultSharedPreferences();
        int lastYear = sp.getInt("validate_birthday_year", 0);
        int lastDay = sp.getInt("validate_birthday_day", -1);
        int lastHour = sp.getInt("validate_birthday_hour", -1);

        // A fixed GMT+8 zone keeps the hour window independent of the device's time zone setting.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        final int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        final int currentYear = calendar.get(Calendar.YEAR);
        final int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // A missing stamp or any default value skips the check, so the first run always requests.
        if (lastYear != 0 && lastDay != -1 && lastHour != -1) {
            if (currentYear == lastYear && currentDay == lastDay) {
                if (currentHour == lastHour) {
                    return;
                }
            }
        }
        RequestHelper.getRequest("https://app.lender.example/app/alert/birthday",
                new TypeReference<HttpResult<BirthdayDialogEntity>>() {},
                new SimpleCallback<HttpResult<BirthdayDialogEntity>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<BirthdayDialogEntity> result) {
                        if (result.getErrorCode() == 0) {
                            // The stamp is saved only on error code 0, so failed calls retry
                            // within the same hour. commit writes synchronously, before the popup
                            // is queued.
                            sp.edit()
                                    .putInt("validate_birthday_year", currentYear)
                                    .putInt("validate_birthday_day", currentDay)
                                    .putInt("validate_birthday_hour", currentHour)
                                    .commit();
                            BirthdayDialogEntity data = result.getData();
                            // A popup is queued only when show is 1 and there are at least three
                            // body lines. It gets priority 95 and is shown at once through
                            // popupNext.
                            if (data.getShow() == 1 && data.getBodyLines().length >= 3) {
                                PopupManager popupManager = PopupManager.getManager();
                                popupManager.addPopup(new PopupEntity("birthday", 95, data));
                                popupManager.popupNext(activity);
                            }
                        }
                    }

                    @Override
                    protected void processErrorCode() {

                    }
                }).enqueue();
    }
}
