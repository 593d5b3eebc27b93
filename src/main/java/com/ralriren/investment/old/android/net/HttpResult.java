package com.ralriren.investment.old.android.net;

import android.os.Build;

import com.hack.Hack;

/**
 * The envelope every API answer comes in: errorCode 0 means success, errorMessage is the text
 * for the user, data the payload.
 */
public class HttpResult<T> {

    private int errorCode;
    private String errorMessage;
    private T data;

    public HttpResult() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
