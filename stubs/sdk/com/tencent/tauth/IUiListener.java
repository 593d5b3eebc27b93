/*
 * Stand-in for the QQ open SDK's IUiListener (com.tencent.tauth): not the real SDK; the callback
 * that Tencent answers a share with.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
