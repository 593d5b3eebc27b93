/*
 * Paces toast display. run polls the shared queue in ToastManager on a worker thread. Once more
 * than sIntervalTime has passed since the last dispatch, it moves the head message to the main
 * thread, where it is shown.
 */
package com.meldatra.android.sdk.common.toast;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * ToastLoop[loop]
 */
class ToastLoop implements Runnable {
    /**
     * time the last toast was dispatched
     */
    private long mLastTime;

    private static final int HANDLE_SHOW_TOAST = 0x00;

    /**
     * main handler
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_SHOW_TOAST:
                    FoxToast.sInstance.show((ToastMessage) msg.obj);
                    break;
            }
        }
    };

    /**
     * run job
     */
    @Override
    public void run() {
        while (true) {
            if (FoxToast.sInstance != null
                    && !FoxToast.sInstance.mQueue.isEmpty()
                    && System.currentTimeMillis() - mLastTime > FoxToast.sIntervalTime) {
                Message m = Message.obtain();
                m.what = HANDLE_SHOW_TOAST;
                m.obj = FoxToast.sInstance.mQueue.remove(0);
                // The time is stamped when the message is sent to the main thread, not when the
                // toast appears.
                mLastTime = System.currentTimeMillis();
                mMainHandler.sendMessage(m);
            }
        }
    }
}
