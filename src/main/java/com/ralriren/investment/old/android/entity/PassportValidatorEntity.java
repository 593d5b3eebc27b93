/*
 * Holds a message, a numeric code and a wait time, each paired with a boolean whose name starts
 * with set. The flags have their own setters and nothing here links a flag to its value, so a
 * value can be present while its flag is false, or the other way round.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

public class PassportValidatorEntity {

    private String message;
    private boolean setMessage;
    private boolean setCode;
    private boolean setNeedWaitTime;

    public PassportValidatorEntity() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSetMessage() {
        return setMessage;
    }

    /**
     * Changes only the flag; setMessage changes the text, and neither calls the other.
     */
    public void setSetMessage(boolean setMessage) {
        this.setMessage = setMessage;
    }

    public boolean isSetCode() {
        return setCode;
    }

    public void setSetCode(boolean setCode) {
        this.setCode = setCode;
    }

    public boolean isSetNeedWaitTime() {
        return setNeedWaitTime;
    }

    public void setSetNeedWaitTime(boolean setNeedWaitTime) {
        this.setNeedWaitTime = setNeedWaitTime;
    }

    public long getNeedWaitTime() {
        return needWaitTime;
    }

    public void setNeedWaitTime(long needWaitTime) {
        this.needWaitTime = needWaitTime;
    }

    /**
     * Declared below its accessors; it is 0 until setNeedWaitTime is called.
     */
    private long needWaitTime;

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    private long code;

    @Override
    public String toString() {
        return "PassportValidatorEntity{" +
                "message='" + message + '\'' +
                ", setMessage=" + setMessage +
                ", setCode=" + setCode +
                ", setNeedWaitTime=" + setNeedWaitTime +
                ", needWaitTime=" + needWaitTime +
                ", code=" + code +
                '}';
    }
}
