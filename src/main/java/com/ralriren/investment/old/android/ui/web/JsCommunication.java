/*
 * Lets JavaScript in a WebView drive native screens through @JavascriptInterface methods. Most
 * methods take a JSON string, parse it with JSON.parseObject, read named keys and turn them into
 * Intent extras started from mActivity. Some methods act on the page's host instead: they call a
 * WebViewActivity directly when mActivity is one, and otherwise use the fragment tagged
 * "web_view_fragment" or mWebViewFragment. WebView calls these methods off the UI thread, so the
 * ones that touch views or menus post their work through runOnUiThread. Several methods finish the
 * host, and hxCallback always sets RESULT_OK before finishing.
 */
package com.ralriren.investment.old.android.ui.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meldatra.android.sdk.update.DownloadDialogActivity;
import com.meldatra.android.sdk.update.VersionEntity;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.component.share.Share;
import com.ralriren.investment.old.android.entity.app.IntentEntity;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.ui.BaseAppCompatActivity;
import com.ralriren.investment.old.android.ui.FromWebActivity;
import com.ralriren.investment.old.android.ui.common.PhotoViewActivity;
import com.ralriren.investment.old.android.ui.invest.InvestActivity;
import com.ralriren.investment.old.android.ui.money.MoneyDetailActivity;
import com.ralriren.investment.old.android.ui.money.MyMoneyActivity;
import com.ralriren.investment.old.android.ui.passport.LoginActivity;
import com.ralriren.investment.old.android.ui.pay.OpenAccountActivity;
import com.ralriren.investment.old.android.ui.pay.RechargeActivity;
import com.ralriren.investment.old.android.ui.pay.RechargeResultActivity;
import com.ralriren.investment.old.android.ui.pay.api.AccountStateCallBack;
import com.ralriren.investment.old.android.ui.pay.api.CardStateCallback;
import com.ralriren.investment.old.android.ui.pay.api.HXAccountApi;
import com.ralriren.investment.old.android.ui.points.AddressListActivity;
import com.ralriren.investment.old.android.ui.points.MyExchangeActivity;
import com.ralriren.investment.old.android.ui.points.PointsCalendarActivity;
import com.ralriren.investment.old.android.ui.points.PointsDetailActivity;
import com.ralriren.investment.old.android.ui.points.PointsExchangeDetailActivity;
import com.ralriren.investment.old.android.ui.points.PointsMainActivity;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.utils.IntroduceTipHelper;
import com.ralriren.investment.old.android.utils.Logger;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.InviteShareView;

import java.net.URLDecoder;

public class JsCommunication {
    private static final String TAG = JsCommunication.class.getSimpleName();

    /**
     * Host used as the Context for every Intent and dialog here, and the activity that finish,
     * setResult and startActivityForResult act on.
     */
    protected BaseAppCompatActivity mActivity;
    /**
     * Read only by setRefreshEnable; the accelerometer methods look the fragment up by tag instead
     * of using this field.
     */
    protected WebViewFragment mWebViewFragment;

    public JsCommunication(BaseAppCompatActivity activity, WebViewFragment webViewFragment) {
        mActivity = activity;
        mWebViewFragment = webViewFragment;
    }

    /**
     * js调用该方法后关闭H5页面
     */
    @JavascriptInterface
    public void finish() {
        // Also reached from gotoFromWebActivity when isClose is true, so that path closes the
        // whole host activity, not only the page.
        mActivity.finish();
    }

    /**
     * 转到一个全新的H5, isClose为true时关闭当前页面
     * @param data
     */
    @JavascriptInterface
    public void gotoFromWebActivity(String data) {
        // Null or empty data does nothing, so JavaScript must pass at least a JSON object with a
        // "url" key.
        if (!TextUtils.isEmpty(data)) {
            JSONObject param = JSON.parseObject(data);
            String url = param.getString("url");
            boolean isClose = false;
            // isClose stays false when the key is absent. Example: {"url":"...","isClose":true}
            // opens FromWebActivity and then finishes this host.
            if (param.containsKey("isClose")) {
                isClose = param.getBooleanValue("isClose");
            }
            Intent intent = new Intent(mActivity, FromWebActivity.class);
            intent.setData(Uri.parse(url));
            mActivity.startActivity(intent);
            // The new activity is started before finish so that mActivity is still a usable
            // Context for the launch.
            if (isClose) {
                finish();
            }
        }
    }

    // region points module
    // ============================ 跳转至积分商城相关页面 ============================ //
    @JavascriptInterface
    public void gotoPMHome() {
        // These no-argument points methods only start a screen; no data from the page is passed
        // along.
        mActivity.startActivity(new Intent(mActivity, PointsMainActivity.class));
    }

    @JavascriptInterface
    public void gotoPMMyExchange() {
        mActivity.startActivity(new Intent(mActivity, MyExchangeActivity.class));
    }

    @JavascriptInterface
    public void gotoPMCalendar() {
        mActivity.startActivity(new Intent(mActivity, PointsCalendarActivity.class));
    }

    @JavascriptInterface
    public void gotoPMPointDetail() {
        mActivity.startActivity(new Intent(mActivity, PointsDetailActivity.class));
    }

    @JavascriptInterface
    public void gotoPMCommodityDetail(String data) {
        Intent intent = new Intent(mActivity, PointsExchangeDetailActivity.class);
        // When data is empty the Intent is built but never started. A missing "productID" reads as
        // 0 through getLongValue and is sent as the "id" extra.
        if (!TextUtils.isEmpty(data)) {
            long productId = JSON.parseObject(data).getLongValue("productID");
            intent.putExtra("id", productId);
            mActivity.startActivity(intent);
        }
    }
// ============================ 跳转至积分商城相关页面 ============================ //
    // endregion

    // region account
    /**
     * 跳转至开户界面
     */
    @JavascriptInterface
    public void gotoOpenAccount() {
        mActivity.startActivity(new Intent(mActivity, OpenAccountActivity.class));
    }
    // endregion

    // region util
    /**
     * 呼叫客服
     */
    @JavascriptInterface
    public void callCustomerService() {
        AppHelper.call(mActivity);
    }

    @JavascriptInterface
    public boolean isSupportAccelerometerSensor() {
        // The boolean goes back to JavaScript as the call's return value.
        return AppHelper.isSupportAccelerometerSensor(mActivity);
    }

    @JavascriptInterface
    public boolean registerAccelerometerSensor() {
        // An activity host wins. Otherwise the call goes to the fragment tagged
        // "web_view_fragment", and false is returned when neither exists.
        if (mActivity instanceof WebViewActivity) {
            WebViewActivity webViewActivity = (WebViewActivity) mActivity;
            return webViewActivity.registerAccelerometerSensor();
        }
        //当为fragment时，回调给fragment
        Fragment webViewFragment = mActivity.getSupportFragmentManager().findFragmentByTag("web_view_fragment");
        if (webViewFragment != null) {
            // The cast assumes the fragment under that tag is a WebViewFragment.
            WebViewFragment webview = (WebViewFragment) webViewFragment;
            return webview.registerAccelerometerSensor();
        }
        return false;
    }

    @JavascriptInterface
    public void unregisterAccelerometerSensor() {
        // The return after the activity path keeps the fragment lookup from also running.
        if (mActivity instanceof WebViewActivity) {
            WebViewActivity webViewActivity = (WebViewActivity) mActivity;
            webViewActivity.unregisterAccelerometerSensor();
            return;
        }
        //当为fragment时，回调给fragment
        Fragment webViewFragment = mActivity.getSupportFragmentManager().findFragmentByTag("web_view_fragment");
        if (webViewFragment != null) {
            WebViewFragment webview = (WebViewFragment) webViewFragment;
            webview.unregisterAccelerometerSensor();
        }
    }
    // endregion

    // region 会话信息变化回调
    /**
     * 钱包变化的回调
     */
    @JavascriptInterface
    public void onMoneyChange() {
        // 通知各模块钱变化啦
        BusinessHelper.triggerAfterMoneyChanged();
    }

    /**
     * 积分变化的回调
     */
    @JavascriptInterface
    public void onPointsChange() {
        // 通知各模块积分变化啦
        BusinessHelper.triggerAfterPointsChanged();
    }
    // endregion 会话信息变化回调

    // region projectDetail 标的详情
    /**
     * 说明提示
     * @param data
     */
    @JavascriptInterface
    public void tipsAlert(String data) {
        // Missing "title" or "content" keys reach IntentHelper-style display as null values,
        // because getString returns null for absent keys.
        if (!TextUtils.isEmpty(data)) {
            JSONObject param = JSON.parseObject(data);
            String title = param.getString("title");
            String content = param.getString("content");
            IntroduceTipHelper.showInfo(mActivity, title, content);
        }
    }
    // endregion

    // region common 公共
    /**
     * 跳转到一个新的web
     * @param data
     */
    @JavascriptInterface
    public void webview(String data) {
        // Missing "refresh" and "headColor" read as false. Example:
        // {"webViewUrl":"...","headColor":true} opens the page with the WhiteToolbarTheme style,
        // and the default theme is kept otherwise.
        if (!TextUtils.isEmpty(data)) {
            JSONObject param = JSON.parseObject(data);
            String title = param.getString("title");
            String url = param.getString("webViewUrl");
            boolean needToRefresh = param.getBooleanValue("refresh");
            boolean needChangeTheme = param.getBooleanValue("headColor");
            WebViewActivity.Builder builder = new WebViewActivity.Builder(mActivity, url).title(title)
                    .needToRefresh(needToRefresh);
            if (needChangeTheme) {
                builder.theme(R.style.WhiteToolbarTheme);
            }
            builder.buildAndShow();
        }
    }

    /**
     * 设置返回时是否需要刷新
     * @param data
     */
    @JavascriptInterface
    public void setNeedToRefresh(String data) {
        // Only a WebViewActivity host keeps this flag; in a fragment host the call has no effect.
        // A missing "refresh" key reads as false.
        if (mActivity instanceof WebViewActivity) {
            WebViewActivity webViewActivity = (WebViewActivity) mActivity;
            boolean refresh = JSON.parseObject(data).getBooleanValue("refresh");
            webViewActivity.setNeedToRefresh(refresh);
        }
    }

    /**
     * 将传过来的文本拷贝到剪切板
     * @param data
     */
    @JavascriptInterface
    public void setClipBoard(String data) {
        if (!TextUtils.isEmpty(data)) {
            String content = JSON.parseObject(data).getString("content");
            // Only the "content" value is copied, under the fixed clip label "来自内部网页".
            AppHelper.copyToClipboard(mActivity, "来自内部网页", content);
        }
    }

    /**
     * 记录日志
     * @param data
     */
    @JavascriptInterface
    public void log(String data) {
    }

    private static void logCall(String functionName, String data) {
    }

    @JavascriptInterface
    public void showUpdateDialog(String data) {
        if (!TextUtils.isEmpty(data)) {
            // The whole payload is mapped onto VersionEntity. Its version is compared with the
            // installed version name by AppHelper.hasNewVersion.
            VersionEntity ve= JSON.parseObject(data, VersionEntity.class);
            if (AppHelper.hasNewVersion(GeneralInfoHelper.getVersionName(), ve.getVersion())) {
                // The page cannot request a forced update: force is always cleared and the
                // new-version flag is set before the entity is passed as "param_dialog_config".
                ve.setForce(false);
                ve.setNewVersion(true);
                Intent intent = new Intent(mActivity, DownloadDialogActivity.class);
                intent.putExtra("param_dialog_config", ve);
                // FLAG_ACTIVITY_NEW_TASK starts the download dialog activity in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            } else {
                // When no newer version exists, a long toast shows the installed version name
                // instead.
                new ToastBuilder("您的应用版本为" + GeneralInfoHelper.getVersionName() + "，无需更新")
                        .setDuration(Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * 设置是否显示分享菜单
     * @param data
     */
    @JavascriptInterface
    public void showShareMenu(String data) {
        // Only a WebViewActivity host has a toolbar menu to change; any other host just logs an
        // error.
        if (mActivity instanceof WebViewActivity) {
            final WebViewActivity webViewActivity = (WebViewActivity) mActivity;
            if (!TextUtils.isEmpty(data)) {
                JSONObject param = JSON.parseObject(data);
                boolean show = param.getBooleanValue("show");
                String shareString = param.getString("share");
                // "share" holds a JSON string nested inside the payload, so it is parsed a second
                // time into Share.
                Share share = JSON.parseObject(shareString, Share.class);
                webViewActivity.setShare(share);
                webViewActivity.setShowShareMenu(show);
                // The menu is rebuilt on the UI thread. setShare and setShowShareMenu must run
                // first so that prepareOptionsMenu sees the new values.
                webViewActivity.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        webViewActivity.prepareOptionsMenu(webViewActivity.getToolbar().getMenu());
                    }
                });
            }
        } else {
            Log.e(TAG, "this is not a webview activity, it's normal activity with a webview fragment!");
        }
    }

    /**
     * 刷新风险评估状态
     */
    @JavascriptInterface
    public void refreshRiskEstimateStatus(String data) {
        if (!TextUtils.isEmpty(data)) {
            JSONObject param = JSON.parseObject(data);
            // A payload without "status" shows an error toast and changes nothing. A present but
            // null status is stored as 0 by getIntValue.
            if (param.containsKey("status")) {
                int status = param.getIntValue("status");
                SpHelper.setRiskStatus(status);
            } else {
                new ToastBuilder("回调参数错误").show();
            }
        }
    }

    /**
     * h5 中风险评估
     * @param data
     */
    @JavascriptInterface
    public void riskEstimate(String data) {
        if (!TextUtils.isEmpty(data)) {
            JSONObject param = JSON.parseObject(data);
            String title = param.getString("title");
            String content = param.getString("content");
            String bidType = param.getString("bidType");
            // A missing "level" reads as 0, so the positive button then says "立即评估" rather than
            // "重新评估".
            int level = param.getIntValue("level");
            String positiveStr = "重新评估";
             if (level == 0) {
                positiveStr = "立即评估";
            }
            // The positive button opens the risk-assessment page in a new WebViewActivity. The
            // negative button has a null listener, so it only dismisses the dialog. Its label is
            // "暂不认购" when bidType passes isJjs or isJjsZrb, and "暂不投标" otherwise.
            new AlertDialog.Builder(mActivity)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton(positiveStr,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    new WebViewActivity.Builder(mActivity,
                                            "https://events.example/static/risk/index.html").buildAndShow();
                                }
                            })
                    .setNegativeButton(!(BusinessHelper.isJjs(bidType)
                            || BusinessHelper.isJjsZrb(bidType)) ? "暂不投标" : "暂不认购",
                            null)
                    .show();
        }
    }

    /**
     * 打开指定的应用
     */
    @JavascriptInterface
    public void openApp(String data) {
        if (!TextUtils.isEmpty(data)) {
            JSONObject param = JSON.parseObject(data);
            String packageName = param.getString("packageName");
            // An empty package name, or this app's own package name, is rejected with a toast and
            // nothing is launched.
            if (TextUtils.isEmpty(packageName)) {
                new ToastBuilder("未指定要打开的应用").show();
            } else if (TextUtils.equals(packageName, GeneralInfoHelper.getPackageName())) {
                new ToastBuilder("api调用错误").show();
            } else {
                String errorHint = param.getString("errorHint");
                String url = param.getString("url");
                boolean download = param.getBooleanValue("download");
                // The second constructor argument is left null. The url and download flag are set
                // on the entity so that AppHelper.startActivity can use them.
                IntentEntity entity = new IntentEntity(
                        packageName, null, errorHint);
                entity.setUrl(url);
                entity.setDownload(download);
                AppHelper.startActivity(mActivity, entity);
            }
        }
    }

    /**
     * 调用本地图片浏览
     * @param data
     */
    @JavascriptInterface
    public void imageBrowser(String data) {
        if (data != null) {
            // {"images":[{"title":"推荐机构简介", "url":"images/company.png"}]}
            JSONArray paras = JSON.parseObject(data).getJSONArray("images");
            if (!paras.isEmpty()) {
                JSONObject param = paras.getJSONObject(0);
                String url = param.getString("url");
                String title = param.getString("title");
                // The lowercase keys "guaranteename" and "guaranteedetail" are forwarded as the
                // "contentTitle" and "contentDetail" extras.
                String guaranteeName = param.getString("guaranteename");
                String guaranteeDetail = param.getString("guaranteedetail");
                Intent intent = new Intent(mActivity,PhotoViewActivity.class);
                intent.putExtra("url",url);
                intent.putExtra("title",title);
                intent.putExtra("contentTitle",guaranteeName);
                intent.putExtra("contentDetail",guaranteeDetail);
                mActivity.startActivity(intent);
            }
        }
    }

    /**
     * 购买或认购投标
     * @param data
     */
    @JavascriptInterface
    public void doBid(String data) {
        if (data != null) {
            JSONObject param = JSON.parseObject(data);
            String bidId = param.getString("bidId");
            String bidType = param.getString("bidType");
            int accountType = param.getIntValue("accountType");
            // The bid screen opens only for a logged-in user. Otherwise the login screen opens and
            // the bid is not resumed from here.
            if (User.isLogin()) {
                Intent intent = new Intent(mActivity, InvestActivity.class);
                if (bidId != null) {
                    // "bid" is sent as a long only when "bidId" is present. A non-numeric bidId
                    // makes Long.parseLong throw a NumberFormatException.
                    intent.putExtra("bid", Long.parseLong(bidId));
                }
                intent.putExtra("bidType", bidType);
                intent.putExtra("accountType", accountType);
                // The interest ticket extra is added only when the key exists, so the invest
                // screen can tell whether a ticket was chosen.
                if (param.containsKey("interestTicketId")) {
                    long interestTicketId = param.getLong("interestTicketId");
                    intent.putExtra("interestTicketId", interestTicketId);
                }
                mActivity.startActivity(intent);
            } else {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                // "just_finish" and request code 1 are the values used for every login redirect in
                // this class.
                intent.putExtra("just_finish", true);
                mActivity.startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * 设置分享信息以及显示分享dialog
     * @param data
     */
    @JavascriptInterface
    public void showShareDialog(String data) {
        if (data != null) {
            // The whole payload is the Share. It is stored on the host before the dialog is shown
            // so that the dialog can read it.
            Share share = JSON.parseObject(data, Share.class);
            mActivity.setShare(share);
            UiHelper.showShareDialog(mActivity);
        }
    }

    /**
     * 跳转到我的钱包
     */
    @JavascriptInterface
    public void gotoMyMoney() {
        // Calling finish first is safe for the launch, because finish only schedules the close and
        // mActivity still works as a Context.
        mActivity.finish();
        Intent intent = new Intent(mActivity, MyMoneyActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * 银行存管相关回调
     */
    @JavascriptInterface
    public void hxCallback(String data) {
        // The result Intent is created outside the try, so the host can still return a result
        // after a parse failure.
        Intent intentResult = new Intent();
        try {
            JSONObject params = JSON.parseObject(data).getJSONObject("params");
            String cmd = params.getString("cmd");
            // Only the "recharge" command opens a result screen; any other command is only echoed
            // back through the "cmd" extra.
            if ("recharge".equals(cmd)) {
                //充值回调 status 1，2，3
                //1充值成功，2充值中，3充值失败，均跳转到充值结果页面
                int status = params.getIntValue("status");
                // The one-argument URLDecoder.decode uses the platform default charset. A null
                // "desc" makes it throw, which lands in the catch.
                String desc = URLDecoder.decode(params.getString("desc"));
                Intent intent = new Intent(mActivity, RechargeResultActivity.class);
                // Status maps to the "ts" extra: 1 gives 100001, 2 gives 100003 and 3 gives
                // 100002. Any other status leaves "ts" unset but still opens the result screen
                // with the hint.
                if (status == 1) {
                    intent.putExtra("ts", 100001);
                } else if (status == 2) {
                    intent.putExtra("ts", 100003);
                } else if (status == 3){
                    intent.putExtra("ts", 100002);
                }
                intent.putExtra("hint", desc);
                mActivity.startActivity(intent);
            }
            //可以获取到的参数
            //params:{
            //    cmd:'recharge'  //业务名
            //    status:'1'  //1充值成功  2充值中  3充值失败
            //    desc:''  //充值失败原因
            //}
            intentResult.putExtra("cmd", cmd);
        } catch (Exception e) {
            // Null data, a missing "params" object or a decode failure all end here, and the
            // result then carries no "cmd" extra.
            Logger.e(e);
            new ToastBuilder("解析数据异常").show();
        }
        // Runs whether or not parsing succeeded, so the caller always receives RESULT_OK and this
        // host always closes.
        mActivity.setResult(Activity.RESULT_OK, intentResult);
        mActivity.finish();
    }

    /**
     * 跳转到资金流水
     */
    @JavascriptInterface
    public void gotoMoneyDetail() {
        mActivity.finish();
        Intent intent = new Intent(mActivity, MoneyDetailActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * 跳转到充值
     * 已激活状态开启充值
     */
    @JavascriptInterface
    public void gotoRecharge() {
        // The account-state check and the bind-card check are added before exec runs them. When
        // binding is needed, the bank web page opens with request code 30006. The recharge screen
        // opens only when the final state equals 2000.
        new HXAccountApi(mActivity)
                .addProcessAccount(new AccountStateCallBack(mActivity, true))
                .addProcessBindCard(new CardStateCallback(mActivity,
                        new HXAccountApi.BindCardCallback() {
                            @Override
                            public void gotoBindCard(String url, String orderId) {
                                AppHelper.startHXWebView(mActivity, url, 30006);
                            }
                        }, true))
                .exec(new HXAccountApi.ApiResultCallback() {
                    @Override public void onFinish(int state) {
                        if (state == 2000) {
                            mActivity.startActivity(new Intent(mActivity, RechargeActivity.class));
                        }
                    }
                });
    }

    /**
     * 跳转到地址列表
     * @param data
     */
    @JavascriptInterface
    public void gotoAddressActivity(String data) {
        if (!TextUtils.isEmpty(data)) {
            JSONObject param = JSON.parseObject(data);
            // A missing "id" reads as 0. "addressId" is passed on as a possibly null string.
            long id = param.getLongValue("id");
            String addressId = param.getString("addressId");
            if (User.isLogin()) {
                Intent intent = new Intent(mActivity, AddressListActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("addressId", addressId);
                intent.putExtra("mode", 2);
                if (mActivity instanceof WebViewActivity) {
                    WebViewActivity webViewActivity = (WebViewActivity)mActivity;
                    // The address list is started from the WebViewActivity's fragment with request
                    // code 3, so the result returns to that fragment. A logged-in user in any
                    // other host gets no screen at all.
                    webViewActivity.getWebViewFragment().startActivityForResult(intent, 3);
                }
            } else {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                intent.putExtra("just_finish", true);
                mActivity.startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * 设置下拉刷新效果
     * @param data
     */
    @JavascriptInterface
    public void setRefreshEnable(final String data) {
        // Parsing happens inside the Runnable on the UI thread. A missing "enable" defaults to
        // true, so {} turns pull-to-refresh on and {"enable":false} turns it off.
        mActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                if (data != null) {
                    Boolean isEnable = JSON.parseObject(data).getBoolean("enable");
                    if (isEnable == null) {
                        isEnable = true;
                    }
                    mWebViewFragment.setRefreshEnable(isEnable);
                }
            }
        });
    }

    /**
     * 设置标题文本内容
     * @param data
     */
    @JavascriptInterface
    public void changeTitle(final String data) {
        mActivity.runOnUiThread(new Runnable() {
            @Override public void run() {
                // A missing or empty "title" leaves the current title unchanged.
                String title = JSON.parseObject(data).getString("title");
                if (!TextUtils.isEmpty(title)) {
                    mActivity.setTitle(title);
                }
            }
        });
    }

    @JavascriptInterface
    public void saveInviteImage(final String data) {
        // InviteShareView is a view, so it is built on the UI thread. It is filled from the parsed
        // entity and then saved as an image by refreshUIAndSaveImg.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InviteShareView.InviteShareEntity inviteShareEntity = JSON.parseObject(data,
                        InviteShareView.InviteShareEntity.class);
                InviteShareView mInviteShareView = new InviteShareView(mActivity);
                mInviteShareView.refreshUIAndSaveImg(inviteShareEntity);
            }
        });

    }
}
