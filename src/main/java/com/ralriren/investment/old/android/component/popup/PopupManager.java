/*
 * Process-wide queue that shows at most one popup at a time and only on pages its type allows.
 * Callers enqueue PopupEntity requests with addPopup and call popupNext when a page becomes
 * visible; popupNext picks the best matching entry, removes it, builds it with PopupFactory and
 * shows it. The queue and current popup are guarded by locking mQueue, and pause/resume switch
 * showing off and on without touching the queue.
 */
package com.ralriren.investment.old.android.component.popup;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.hack.Hack;
import com.ralriren.investment.old.android.ui.BaseAppCompatActivity;

import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

public class PopupManager {

    private static final String TAG = PopupManager.class.getSimpleName();
    private static final Comparator COMPARATOR = new Comparator<PopupEntity>() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public int compare(PopupEntity o1, PopupEntity o2) {
            // Never returns 0: ties order as 1, so equal priorities keep no stable order;
            // popupNext scans every entry rather than trusting heap order.
            return o1.getPriority() > o2.getPriority() ? -1 : 1;
        }
    };
    private static PopupManager sManager;
    private final PriorityQueue<PopupEntity> mQueue = new PriorityQueue<>(4, COMPARATOR);
    private Popup mCurrentPopup;
    private String mLastPageKey;

    private boolean mWorking = true;

    private PopupManager() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static PopupManager getManager() {
        if (sManager == null) {
            sManager = new PopupManager();
        }

        return sManager;
    }

    public void popupNext(Activity activity) {
        popupNext(activity, activity.getClass().getName());
    }

    public void popupNext(Activity activity, String pageKey) {
        // Recorded before the checks, so it holds the last reported page even when nothing is
        // shown.
        mLastPageKey = pageKey;
        if (
                !mWorking ||
                        activity == null ||
                        activity.isFinishing()
                ) {
            return;
        } else if (activity instanceof BaseAppCompatActivity) {
            BaseAppCompatActivity baseAppCompatActivity = (BaseAppCompatActivity) activity;
            if (!baseAppCompatActivity.isShowing()) {
                return;
            }
        }

        synchronized (mQueue) {
            // Nothing new is shown while the current popup is still visible; matching entries stay
            // queued for a later call.
            if (mCurrentPopup == null || !mCurrentPopup.isShowing()) {
                PopupEntity data = null;
                // Takes the highest-priority queued entry whose type allows this page. Entries
                // meant for other pages stay queued.
                for (PopupEntity entity : mQueue) {
                    // Example: with prize at 5 and ad at 8 queued, MainActivity gets ad since both
                    // allow it, while MoreActivity gets prize as only prize allows it. Strict >
                    // keeps the first scanned of equal priorities.
                    String type = entity.getType();
                    List<String> whitelist = PopupFactory.getWhitelist(type);
                    if (whitelist.contains(pageKey)
                            && (data == null || entity.getPriority() > data.getPriority())) {
                        data = entity;
                    }
                }
                if (data == null) {
                    mCurrentPopup = null;
                    return;
                }
                mQueue.remove(data);

                String type = data.getType();
                Object obj = data.getData();
                // If the factory returns null for an unknown type, the entry is already gone and
                // mCurrentPopup stays null.
                mCurrentPopup = PopupFactory.makePopup(activity, obj, type);
                if (mCurrentPopup != null) {
                    mCurrentPopup.popup(activity);
                }
            }
        }
    }

    public void addPopup(PopupEntity dialogData) {
        synchronized (mQueue) {
            // Duplicates are judged by type and priority only, so a second request differing just
            // in data is dropped.
            if (mQueue.contains(dialogData)) {
                return;
            }

            if (mCurrentPopup != null && mCurrentPopup.isShowing()) {
                // A request of the same type as the popup now showing is dropped rather than
                // queued.
                if (TextUtils.equals(dialogData.getType(), mCurrentPopup.getTypeKey())) {
                    String type = dialogData.getType();
                } else {
                    String type = dialogData.getType();
                    mQueue.add(dialogData);
                }
            } else {
                String type = dialogData.getType();
                mQueue.add(dialogData);
            }
        }
    }

    public void remove(PopupEntity dialogData) {
        synchronized (mQueue) {
            mQueue.remove(dialogData);
        }
    }

    private void logQueue(String tag) {
    }

    public void clearAll() {
        mQueue.clear();
        // mCurrentPopup is left set; popupNext relies on isShowing to treat it as gone.
        if (mCurrentPopup != null && mCurrentPopup.isShowing()) {
            mCurrentPopup.dismiss();
        }
    }

    public void pause() {
        mWorking = false;
    }

    public void resume() {
        mWorking = true;
    }

    public String getLastPageKey() {
        return mLastPageKey;
    }

    @Override
    public String toString() {
        return "PopupManager{" +
                "mQueue=" + mQueue +
                ", mCurrentPopup=" + mCurrentPopup +
                ", mWorking=" + mWorking +
                '}';
    }
}
