/*
 * Callback pair for an asynchronous task: onError for failure and onFinish for completion.
 */
package com.ralriren.investment.old.android.common;

/**
 * 异步完成事件回调
 *
 */
public interface OnAsyncFinishListener {
    void onError();
    void onFinish();
}
