/*
 * Turns an incoming deep-link URI into a launch of one of the app's screens, and shows no screen
 * of its own. The URI path picks the target activity. Query parameters either set control values,
 * become tab extras, or are collected into a map. A version check can then redirect to settings,
 * and a login check to the login screen. The chosen intent is started and this activity finishes;
 * an unknown path only finishes.
 */
package com.ralriren.investment.old.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.ui.common.SettingsActivity;
import com.ralriren.investment.old.android.ui.investment.InvestmentDetailActivity;
import com.ralriren.investment.old.android.ui.investment.MyInvestmentActivity;
import com.ralriren.investment.old.android.ui.investment.RepayDetailsActivity;
import com.ralriren.investment.old.android.ui.main.BidHistoryLogsActivity;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.main.TendersInSetActivity;
import com.ralriren.investment.old.android.ui.message.MessageAnnouncementActivity;
import com.ralriren.investment.old.android.ui.message.MessageCenterActivity;
import com.ralriren.investment.old.android.ui.money.MoneyDetailActivity;
import com.ralriren.investment.old.android.ui.money.MyMoneyActivity;
import com.ralriren.investment.old.android.ui.passport.LoginActivity;
import com.ralriren.investment.old.android.ui.passport.RegisterActivity;
import com.ralriren.investment.old.android.ui.prize.MyRedEnvelopeActivity;
import com.ralriren.investment.old.android.ui.sc.SecurityCenterActivity;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;

import java.util.HashMap;
import java.util.Set;

public class FromWebActivity extends Activity {

    private static final String TAG = FromWebActivity.class.getSimpleName();

    /**
     * 是否需要登录
     */
    private boolean needLogin;

    /**
     * 满足此字段中定义的版本号可以访问此页面
     */
    private String version;

    /**
     * All the routing happens here in one pass: pick the target from the path, read the query,
     * apply the redirects, launch, finish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // The launching intent must carry a data URI, because getPath is called on it with no null
        // check.
        Uri uri = intent.getData();
        String path = uri.getPath();
        uri.getHost();

        Intent newIntent = new Intent();
        // Paths are matched exactly and case-sensitively. The host is not consulted, so any host
        // with path "/index" reaches MainActivity. The query string is not part of the path, so
        // "/index?tabCode=x" still matches.
        if ("/index".equals(path)) {
            newIntent.setClassName(FromWebActivity.this, MainActivity.class.getName());
            // CLEAR_TOP means an existing MainActivity in the task is brought forward and the
            // activities above it are removed, instead of another copy being stacked.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if ("/account".equals(path)) {
            newIntent.setClassName(FromWebActivity.this, MainActivity.class.getName());
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // This default tab is set before the query loop, so a "tabCode" query parameter later
            // overwrites it.
            newIntent.putExtra("tab_code", "account");
        } else if ("/login".equals(path)) {
            newIntent.setClassName(FromWebActivity.this, LoginActivity.class.getName());
        } else if ("/regist".equals(path)) {
            newIntent.setClassName(FromWebActivity.this, RegisterActivity.class.getName());
        } else if ("/investDetailList".equals(path)) {
            newIntent.setClassName(FromWebActivity.this, MyInvestmentActivity.class.getName());
        } else if ("/coupon".equals(path)) {
            newIntent.setClassName(FromWebActivity.this, MyRedEnvelopeActivity.class.getName());
        } else if ("/investDetailItem".equals(path)) {
            newIntent.setClassName(FromWebActivity.this, InvestmentDetailActivity.class.getName());
        } else if ("/overView".equals(path)) {
            newIntent.setClassName(FromWebActivity.this, MyMoneyActivity.class.getName());
        } else if ("/investDetailRepayPlan".equals(path)) {
            newIntent.setClassName(FromWebActivity.this, RepayDetailsActivity.class.getName());
        } else if ("/capitalDetail".equals(path)) {
            newIntent.setClassName(FromWebActivity.this, MoneyDetailActivity.class.getName());
        } else if ("/safeCenter".equals(path)) {
            newIntent.setClassName(FromWebActivity.this, SecurityCenterActivity.class.getName());
        } else if ("/messageCenter".equals(path)) {
            newIntent.setClassName(FromWebActivity.this, MessageCenterActivity.class.getName());
        } else if ("/announcement".equals(path)) {
            newIntent.setClassName(FromWebActivity.this, MessageAnnouncementActivity.class.getName());
        } else if ("/bidsInSet".equals(path)) {
            newIntent.setClassName(FromWebActivity.this, TendersInSetActivity.class.getName());
        } else if ("/bidLogs".equals(path)) {
            newIntent.setClassName(FromWebActivity.this, BidHistoryLogsActivity.class.getName());
        } else {
            // 未知路径，直接关闭
            finish();
            // Returning here skips query parsing and startActivity, so nothing is launched for an
            // unrecognised path.
            return;
        }

        // Parameters that are not one of the five control keys are gathered here and handed to the
        // target as the "url_param" extra.
        HashMap<String, String> map = new HashMap<>();

        // Names come back without duplicates. For a repeated key, getQueryParameter yields only
        // its first value.
        Set<String> keySet = uri.getQueryParameterNames();
        for (String key : keySet) {
            String value = uri.getQueryParameter(key);

            if ("needLogin".equals(key)) {
                // parseBoolean gives true only for "true" in any letter case. "1", "yes" or a
                // missing key leave needLogin false.
                needLogin = Boolean.parseBoolean(value);
            } else if ("version".equals(key)) {
                version = value;
            } else if ("tabCode".equals(key)) {
                newIntent.putExtra("tab_code", value);
            } else if ("tabSubCode".equals(key)) {
                newIntent.putExtra("tab_sub_code", value);
            } else if ("tabSubSubCode".equals(key)) {
                newIntent.putExtra("tab_sub_sub_code", value);
            } else {
                map.put(key, uri.getQueryParameter(key));
            }
        }


        // 首先判断版本号，如果版本需要更新则跳转到SettingsActivity提示升级
        boolean upgrade = AppHelper.hasNewVersion(GeneralInfoHelper.getVersionName(), TextUtils.isEmpty(version) ? "1" : version);
        // The installed version name is compared with the required one, which is "1" when the
        // parameter is missing or empty. The version check runs before the login check, so a page
        // that needs a newer app never reaches the login redirect.
        if (upgrade) {
            // Only the target class is swapped; tab extras already put on the intent go along to
            // SettingsActivity, but "url_param" is not attached.
            newIntent.setClassName(FromWebActivity.this, SettingsActivity.class.getName());
            String msg = getString(R.string.msg_push_upgrade_reminder_msg, GeneralInfoHelper.getApplicationLabel());
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        } else if (needLogin) {
            // 判断是否登录，如果未登录则跳转到登录界面
            if (User.isLogin()) {
                newIntent.putExtra("url_param", map);
            } else {
                // The target is replaced by LoginActivity and the collected parameters are
                // dropped, so the originally requested screen is not passed on.
                newIntent.setClassName(FromWebActivity.this, LoginActivity.class.getName());
            }
        } else {
            newIntent.putExtra("url_param", map);
        }

        startActivity(newIntent);
        // Finishing right after launching keeps this routing activity off the back stack.
        finish();
    }

}
