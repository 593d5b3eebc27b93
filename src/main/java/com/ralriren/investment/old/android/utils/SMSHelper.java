/*
 * Requests verification codes from the server and turns the JSON reply into a VoiceSmsResult for
 * an OnSMSListener. hxRequestSms shows a blocking progress dialog, sends the request with optional
 * extra parameters, and dismisses the dialog when the call succeeds or reports a server error.
 * safeCenterRequestSms sends the phone number without a dialog and, unlike hxRequestSms, passes
 * null to the listener on a server error. Both paths build the result in onResponseSuccessful, and
 * the listener may be null in either.
 */
package com.ralriren.investment.old.android.utils;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.VoiceSmsResult;
import com.ralriren.investment.old.android.net.NetRequest;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

import java.util.Map;
import java.util.Set;

public final class SMSHelper {

    public static final String TAG = SMSHelper.class.getSimpleName();

    /**
     * Named result codes. SMS_RESULT_SUCCESSFUL has the value 0, the code that
     * onResponseSuccessful treats as success when it picks which message field to read.
     */
    public static final int SMS_RESULT_FAIL = 1;
    public static final int SMS_RESULT_SUCCESSFUL = 0;
    public static final int SMS_RESULT_VOICE_CODE = 101;
    public static final int SMS_RESULT_CALL_CUSTOMER_SUPPORT = 102;
    public static final int SMS_RESULT_INVALIDATE = 2;
    public static final int SMS_RESULT_BLACK_LIST = 3;

    /**
     * Called with the parsed result after a successful response, or with null when
     * safeCenterRequestSms meets a server error.
     */
    public interface OnSMSListener {
        void onReceivedVoiceSms(VoiceSmsResult response);
    }

    private SMSHelper() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Uses the fixed send-code endpoint with no extra parameters and delegates to the full
     * overload.
     */
    public static void hxRequestSms(FragmentActivity activity, int type,
                                 final OnSMSListener onSMSListener) {
        String smsUrl = "https://app.p2p-platform.example/app/safeCenter/sendHuxiaSms";
        hxRequestSms(activity, type, smsUrl, null, onSMSListener);
    }

    public static void hxRequestSms(FragmentActivity activity, int type, String smsUrl,
                                 Map<String, String> params, final OnSMSListener onSMSListener) {
        final SimpleBlockedDialogFragment simpleBlockedDialogFragment =
                SimpleBlockedDialogFragment.newInstance();
        // The progress dialog is shown before the request is queued and stays up until one of the
        // callbacks below dismisses it.
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        simpleBlockedDialogFragment.updateMessage(activity.getString(R.string.commit_ing));
        simpleBlockedDialogFragment.show(ft, "showChargeDialog");

        NetRequest<JSONObject> netRequest = RequestHelper.getRequest(smsUrl,
                new TypeReference<JSONObject>() {
                    {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }
                },
                new SimpleCallback<JSONObject>() {
                    {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onResponseSuccessful(JSONObject response) {
                        SMSHelper.onResponseSuccessful(response, onSMSListener);
                        // dismissAllowingStateLoss avoids an IllegalStateException if the response
                        // arrives after the activity has saved its state.
                        simpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onServerError() {
                        // On a server error only the dialog is closed. The listener is not called
                        // on this path, so callers cannot rely on it to learn of failures.
                        simpleBlockedDialogFragment.dismissAllowingStateLoss();
                    }
                });
        // Each entry is added as a request parameter before enqueue; a null map adds nothing.
        if (params != null) {
            Set<String> keySet = params.keySet();
            for (String key : keySet) {
                netRequest.addParameter(key, params.get(key));
            }
        }
        netRequest.enqueue();
    }

    public static void safeCenterRequestSms(String cellNumber, int type, final OnSMSListener onSMSListener) {
        String smsUrl = "https://app.p2p-platform.example/app/safeCenter/sendSms";
        NetRequest<JSONObject> netRequest = RequestHelper.getRequest(smsUrl, new TypeReference<JSONObject>() {
                    {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }
                },
                new SimpleCallback<JSONObject>() {
                    {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onResponseSuccessful(JSONObject response) {
                        SMSHelper.onResponseSuccessful(response, onSMSListener);
                    }

                    @Override
                    public void onServerError() {
                        SMSHelper.onServerError(onSMSListener);
                    }
                });
        // The phone number is sent as the "mobile" parameter, and no progress dialog is shown for
        // this request.
        netRequest.addParameter("mobile", cellNumber).enqueue();
    }

    private static void onServerError(OnSMSListener onSMSListener) {
        if (onSMSListener != null) {
            // The listener receives null as the failure signal, so it must handle a null argument.
            onSMSListener.onReceivedVoiceSms(null);
        }
    }

    private static void onResponseSuccessful(JSONObject response, OnSMSListener onSMSListener) {
        // getIntValue returns 0 when a key is absent, so a reply without errorCode counts as
        // success and a missing needWaitTime becomes 0. For code 0 the text comes from "message",
        // otherwise from "errorMessage"; for example a reply with errorCode 3 gives code 3 with
        // the error text.
        int code = response.getIntValue("errorCode");
        VoiceSmsResult result = new VoiceSmsResult();
        result.setCode(code);
        if (code == 0) {
            result.setMessage(response.getString("message"));
        } else {
            result.setMessage(response.getString("errorMessage"));
        }
        result.setNeedWaitTime(response.getIntValue("needWaitTime"));
        if (onSMSListener != null) {
            onSMSListener.onReceivedVoiceSms(result);
        }
    }
}
