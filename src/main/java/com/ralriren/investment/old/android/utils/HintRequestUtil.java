/*
 * Fetches a hint text for a key from the server and hands it to a listener. requestHint sends a
 * GET with the key parameter. On errorCode 0 the listener gets the response data string. Otherwise
 * toastErrorMessage from SimpleCallback is called and the listener is not.
 */
package com.ralriren.investment.old.android.utils;

import android.os.Build;

import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;

public class HintRequestUtil {

    /**
     * These are the values for requestHint's key argument. Each is sent unchanged as the key
     * request parameter.
     */
    public static final String HINT_KEY_CARD_M_P2P = "card_m_p2p";
    public static final String HINT_KEY_CARD_M_LICAI = "card_m_licai";
    public static final String HINT_KEY_CARD_M_TLPAY = "card_m_tlpay";
    public static final String HINT_KEY_CARD_M_LLPAY = "card_m_llpay";
    public static final String HINT_KEY_AUTH_NOTE = "auth_note";
    public static final String HINT_KEY_CARD_WITHDRAW_HINT = "card_withdraw_hint";

    public HintRequestUtil() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * The call is asynchronous: it returns once the request is enqueued, and the listener runs
     * later from the callback. A null listener is accepted and the result is then dropped. Because
     * the listener only hears about success, a caller cannot tell a failure from a response that
     * has not arrived yet.
     */
    public static void requestHint(String key, final HintResponse listener) {
        RequestHelper.getRequest("https://app.investplatform.example/app/hint", new TypeReference<HttpResult<String>>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }
        }, new SimpleCallback<HttpResult<String>>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onResponseSuccessful(HttpResult<String> response) {
                if (response.getErrorCode() == 0) {
                    if(listener != null){
                        // The data string is passed on without any check for empty content.
                        listener.onResult(response.getData());
                    }
                } else {
                    toastErrorMessage();
                }
            }
        }).addParameter("key", key).enqueue();
    }

    public interface HintResponse{
        void onResult(String hint);
    }

}
