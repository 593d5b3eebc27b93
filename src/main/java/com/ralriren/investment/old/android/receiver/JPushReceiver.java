/*
 * Handles broadcasts from the JPush SDK and the app's own click action. Registration IDs go to
 * SensorsHelper. Custom messages are parsed from JSON into a NotificationEntity and shown as local
 * notifications if the "msg_push" preference is on and, when required, the user is logged in.
 * Opened notifications are parsed from the extra JSON, mapped to a target activity by
 * resolvePushMessage and launched by startActivity. ACTION_ON_CLICK carries a parcelled entity and
 * rebuilds it from single extras if launching throws NullPointerException. Parse and launch errors
 * are logged or reported to Umeng analytics instead of thrown.
 */
package com.ralriren.investment.old.android.receiver;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.hack.Hack;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.NotificationEntity;
import com.ralriren.investment.old.android.entity.app.IntentEntity;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.ui.CalendarActivity;
import com.ralriren.investment.old.android.ui.investment.MyDepositMoneyActivity;
import com.ralriren.investment.old.android.ui.investment.MyInvestmentActivity;
import com.ralriren.investment.old.android.ui.investment.TransferRecordsActivity;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.message.MessageCenterActivity;
import com.ralriren.investment.old.android.ui.money.MoneyDetailActivity;
import com.ralriren.investment.old.android.ui.money.MyMoneyActivity;
import com.ralriren.investment.old.android.ui.points.PointsCalendarActivity;
import com.ralriren.investment.old.android.ui.points.PointsMainActivity;
import com.ralriren.investment.old.android.ui.prize.MyBenefitsActivity;
import com.ralriren.investment.old.android.ui.sc.SecurityCenterActivity;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.utils.IntentHelper;
import com.ralriren.investment.old.android.utils.Logger;
import com.ralriren.investment.old.android.utils.SensorsHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = JPushReceiver.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Custom action handled in the last branch of onReceive; it expects a parcelable
     * NotificationEntity under the extra "ne".
     */
    public static final String ACTION_ON_CLICK = "ralriren.investment.jpush.onClick";

    public JPushReceiver() {
        // Same load of Hack.class below API 21 as in JPushMessageReceiver, with failures ignored.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Every branch reads extras, so an intent without any is only logged.
        if (bundle == null) {
            Logger.d(TAG, "onReceive  bundle = null");
        } else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // 注册Jpush
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            SensorsHelper.saveJPushRegistrationId(regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // 推送消息
            String data = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            // Empty or missing payloads and a disabled "msg_push" preference end handling before
            // any parsing.
            if (TextUtils.isEmpty(data)) {
                return;
            }

            boolean enable = isMsgPushEnable(context);
            if (!enable) {
                return;
            }
            NotificationEntity ne = null;
            try {
                ne = JSON.parseObject(data, NotificationEntity.class);
                // With needToLogin equal to 1 the notification is shown only to a logged-in user
                // and is otherwise dropped; any other value shows it always.
                if (ne.getNeedToLogin() == 1) {
                    if (User.isLogin()) {
                        NotificationEntity.sendNotification(context, ne);
                    }
                } else {
                    NotificationEntity.sendNotification(context, ne);
                }
            } catch (Exception e) {
                // The report holds all extras, the entity (null if the JSON could not be parsed),
                // login state and the app version code and name.
                String msg = "[MyReceiver] ACTION_MESSAGE_RECEIVED: " + printBundle(bundle) + "\n" +
                        "ne == " + ne + "\n" +
                        "isLogin = " + User.isLogin() +
                        GeneralInfoHelper.getVersionCode() + "|" + GeneralInfoHelper.getVersionName();
                Throwable t = new Throwable(e.getMessage() + "\n" + msg, e);
                MobclickAgent.reportError(context, t);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            try {
                NotificationEntity ne = JSON.parseObject(extra, NotificationEntity.class);
                // resolvePushMessage returns true in every case, so a launch always follows; parse
                // or mapping failures are caught as RuntimeException and only logged.
                if (resolvePushMessage(ne)) {
                    startActivity(context, ne);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, e);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

        } else if (ACTION_ON_CLICK.equals(intent.getAction())) {
            // The parcelled entity may be missing; the NullPointerException branch below then
            // rebuilds it.
            NotificationEntity ne = intent.getParcelableExtra("ne");
            try {
                startActivity(context, ne);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "页面指向错误", Toast.LENGTH_SHORT).show();
                Log.w(TAG, e);
            } catch (NullPointerException e) {
                // rebuild the entity from the plain intent extras
                Logger.e(e);
                // Copies the fields from the plain extras the click intent also carries, so the
                // launch can be tried again without the parcel.
                NotificationEntity ne2 = new NotificationEntity();
                ne2.setUrl(intent.getStringExtra("url"));
                ne2.setParam((HashMap<String, String>) intent.getSerializableExtra("param"));
                ne2.setTabCode(intent.getStringExtra("tabCode"));
                ne2.setTabSubCode(intent.getStringExtra("tabSubCode"));
                ne2.setTabSubSubCode(intent.getStringExtra("tabSubSubCode"));
                // A missing "showDialog" extra counts as 1, which startActivity turns into
                // show_dialog true.
                ne2.setShowDialog(intent.getIntExtra("showDialog", 1));
                ne2.setMessage(intent.getStringExtra("message"));
                ne2.setTitle(intent.getStringExtra("title"));
                try {
                    startActivity(context, ne2);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "页面指向错误", Toast.LENGTH_SHORT).show();
                    Log.w(TAG, ex);
                } catch (RuntimeException ignored) {
                    Log.w(TAG, ignored);
                }
                // Sent after the retry whether or not it worked, with both entities and the
                // original stack trace appended to the message.
                MobclickAgent.reportError(context,
                        new NullPointerException("[MyReceiver] ACTION_ON_CLICK " + printBundle(bundle) + "\n" +
                                "ne == " + ne + "\n" +
                                "ne2 == " + ne2 + "\n" +
                                GeneralInfoHelper.getVersionCode() + "|" + GeneralInfoHelper.getVersionName())
                                + Arrays.toString(e.getStackTrace()));
            }

            // The click event is counted once either path above finishes.
            MobclickAgent.onEvent(context, "push_dj");
        }
    }

    /**
     * Converts the entity into an IntentEntity, gets an Intent from IntentHelper, adds the push
     * extras and starts it as a new task; a null Intent only shows a toast.
     */
    public static void startActivity(Context c, NotificationEntity ne) {
        IntentEntity entity = NotificationEntity.toIntentEntity(ne);
        Intent intent = IntentHelper.getIntent(c, entity);
        if (intent == null) {
            Toast.makeText(c, "页面获取失败!", Toast.LENGTH_SHORT).show();
            return;
        }

        intent.putExtra("url_param", ne.getParam());
        intent.putExtra("push_notification", true);
        intent.putExtra("from_push", true);
        // Maps the int to a boolean: showDialog 1 gives true, 0 or any other value gives false.
        intent.putExtra("show_dialog", ne.getShowDialog() == 1);
        intent.putExtra("msg", ne.getMessage());
        // NEW_TASK is needed because the caller may be a receiver context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // A target that is MainActivity itself is started alone, so the main screen is not
            // stacked twice.
            if (MainActivity.class.getName().equals(entity.getClassName())) {
                c.startActivity(intent);
            } else {
                Intent mainIntent = AppHelper.makeMainIntent(c);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starting main first puts the target above it in the back stack, so back from the
                // target returns to the main screen.
                c.startActivities(new Intent[]{mainIntent, intent});
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(c, "路径错误,跳转失败!", Toast.LENGTH_SHORT).show();
        }

    }

    private boolean isMsgPushEnable(Context context) {
        // Defaults to true, so pushes stay enabled until the user turns them off.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("msg_push", true);
    }

    // 打印所有的 intent extra 数据
    public static String printBundle(Bundle bundle) {
        // Null-safe; each key/value pair starts on a new line, for the error reports above.
        if (bundle == null) return "bundle = null";
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            sb.append("\nkey:" + key + ", value:" + bundle.get(key));
        }
        return sb.toString();
    }

    /**
     * 根据推送类型设置目标 Activity 类名
     *
     * @param ne
     */
    public static boolean resolvePushMessage(NotificationEntity ne) {
        // Sets the class name and, for some types, the tab code, changing the entity in place
        // before startActivity reads it.
        String type = ne.getType();
        Map<String, String> param = ne.getParam();
        switch (type) {
            // Types "1" and "2" are handled alike: the class name is cleared and url and title are
            // copied into param.
            case "1":
                ne.setClassName(null);
                param.put("url", ne.getUrl());
                param.put("title", ne.getTitle());
                break;
            case "2": //url
                ne.setClassName(null);
                param.put("url", ne.getUrl());
                param.put("title", ne.getTitle());
                break;
            case "3": // 余额详情
                ne.setClassName(MoneyDetailActivity.class.getName());
                break;
            case "4": // 投资列表
                // Type "4" opens MainActivity on the "invest" tab; types "6" and "7" both open
                // MessageCenterActivity on different tabs.
                ne.setClassName(MainActivity.class.getName());
                ne.setTabCode("invest");
                break;
            case "5":
                ne.setClassName(MyBenefitsActivity.class.getName());
                break;
            case "6": // 自定义消息
                ne.setClassName(MessageCenterActivity.class.getName());
                ne.setTabCode("message");
                break;
            case "7": // 系统通知
                ne.setClassName(MessageCenterActivity.class.getName());
                ne.setTabCode("announcement");
                break;
            case "8": //我的积分
                ne.setClassName(PointsMainActivity.class.getName());
                break;
            case "9":
                ne.setClassName(PointsCalendarActivity.class.getName());
                break;
            case "0": // 首页
                ne.setClassName(MainActivity.class.getName());
                break;
            case "10": //安全中心
                ne.setClassName(SecurityCenterActivity.class.getName());
                break;
            case "11": //我的资产
                ne.setClassName(MyMoneyActivity.class.getName());
                break;

            case "12": //收益日历
                ne.setClassName(CalendarActivity.class.getName());
                break;

            case "13": //我的投资
                ne.setClassName(MyInvestmentActivity.class.getName());
                break;

            case "14": //充值
                ne.setClassName(MyDepositMoneyActivity.class.getName());
                break;

            case "15":
                ne.setClassName(TransferRecordsActivity.class.getName());
                break;
            // Any unknown type falls back to MainActivity, like "0", with no tab code set.
            default: // 首页
                ne.setClassName(MainActivity.class.getName());
                break;
        }
        // Always true; callers still check the result before launching.
        return true;
    }

}
