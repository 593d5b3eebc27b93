package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

/**
 * Outcome of an SMS or voice-code request, built by SMSHelper from the reply: the errorCode, the
 * text to show and the seconds to wait before the next request.
 */
public class VoiceSmsResult {
    private int code;
    private String message;
    private int needWaitTime;

    public VoiceSmsResult() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getNeedWaitTime() {
        return needWaitTime;
    }

    public void setNeedWaitTime(int needWaitTime) {
        this.needWaitTime = needWaitTime;
    }
}
