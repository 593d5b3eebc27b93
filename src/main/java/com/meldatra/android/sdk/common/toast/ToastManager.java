/*
 * Owns the toast queue and the single reused Toast. putMessage appends to mQueue from any thread.
 * The ToastLoop started in the constructor takes messages off the head at the set pace and calls
 * show on the main thread. mQueue is a CopyOnWriteArrayList because it is shared between the
 * putting threads and the loop thread.
 */
package com.meldatra.android.sdk.common.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * ToastManager
 */
class ToastManager {

    /**
     * application context
     */
    private Context mContext;
    /**
     * default show view
     */
    private IToastView mDefaultToastView;

    /**
     * toast
     */
    private volatile Toast mToast;
    /**
     * system view
     */
    private View mSystemToastView;
    /**
     * cache message queue
     */
    List<ToastMessage> mQueue = new CopyOnWriteArrayList<>();
    /**
     * worker
     */
    private Executor mExecutor;

    /**
     * constructor
     *
     * @param context
     * @param view
     */
    ToastManager(Context context, IToastView view) {
        mContext = context;
        mDefaultToastView = view;
        // A single worker thread; the loop's run never returns, so this thread stays occupied by
        // it.
        mExecutor = Executors.newSingleThreadExecutor();

        mExecutor.execute(new ToastLoop());
    }


    /**
     * put message in queue
     *
     * @param message
     */
    void putMessage(ToastMessage message) {
        mQueue.add(message);
    }

    /**
     * show message
     *
     * @param message
     */
    void show(ToastMessage message) {
        /* set view */
        if (mToast == null) {
            // Created once and reused, so each message updates the same Toast object. Its original
            // view is saved so it can be restored when no custom view applies.
            mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
            mSystemToastView = mToast.getView();
        }
        IToastView view = message.getToastView();
        // View choice runs in order: the message's own view, else the default view given to init,
        // else the saved system view filled through setText.
        if (view == null || view.getLayoutView() == null) {
            view = mDefaultToastView;
        }

        if (view != null && view.getLayoutView() != null) {
            mToast.setView(view.getLayoutView());
            view.setMessage(message.getMsg());

        } else {
            mToast.setView(mSystemToastView);
            mToast.setText(message.getMsg());

        }
        mToast.show();
    }


}
