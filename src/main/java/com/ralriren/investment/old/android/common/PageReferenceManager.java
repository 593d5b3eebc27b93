package com.ralriren.investment.old.android.common;

import android.os.Build;

import com.hack.Hack;
import com.ralriren.investment.old.android.utils.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of the live pages (activities and fragments), keyed by page id. Each page registers
 * itself while it exists; other screens mark it by key, by class name or by class name and tab
 * code, and the page reads its state when it resumes to decide whether to reload. Used on the main
 * thread only.
 */
public final class PageReferenceManager {
    private static final String TAG = PageReferenceManager.class.getSimpleName();

    private static final Map<String, PageInfo> sPages = new LinkedHashMap<>();

    private PageReferenceManager() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void addPage(String key, PageInfo pageInfo) {
        sPages.put(key, pageInfo);
    }

    public static void removePage(String key) {
        sPages.remove(key);
    }

    /**
     * Null when no page is registered under the key.
     */
    public static PageInfo getPageInfo(String key) {
        return sPages.get(key);
    }

    /**
     * The state of the page; a page that is not registered counts as NEED_TO_REFRESH.
     */
    public static PageInfo.StateRefresh needToRefresh(String key) {
        PageInfo pageInfo = sPages.get(key);
        return pageInfo == null ? PageInfo.StateRefresh.NEED_TO_REFRESH : pageInfo.getState();
    }

    /**
     * Does nothing when no page is registered under the key.
     */
    public static void setPageState(String key, PageInfo.StateRefresh state) {
        PageInfo pageInfo = sPages.get(key);
        if (pageInfo != null) {
            pageInfo.mState = state;
        }
    }

    public static void setRefreshByKey(String key, PageInfo.StateRefresh state) {
        setPageState(key, state);
    }

    /**
     * Marks every registered page of that class, e.g. all open copies of one screen.
     */
    public static void setRefreshByClassName(String className, PageInfo.StateRefresh state) {
        for (PageInfo pageInfo : sPages.values()) {
            if (pageInfo.mClassName.equals(className)) {
                pageInfo.mState = state;
            }
        }
    }

    /**
     * Marks the pages of that class whose tab code equals code.
     */
    public static void setRefreshByClassNameAndCode(String className, String code, PageInfo.StateRefresh state) {
        for (PageInfo pageInfo : sPages.values()) {
            if (pageInfo.mClassName.equals(className) && code.equals(pageInfo.mTabCode)) {
                pageInfo.mState = state;
            }
        }
    }

    public static void setLoginChangeByClassName(String className, boolean loginChange) {
        for (PageInfo pageInfo : sPages.values()) {
            if (pageInfo.mClassName.equals(className)) {
                pageInfo.mLoginChange = loginChange;
            }
        }
    }

    public static void logCache() {
        Logger.d(TAG, "pages: " + sPages.values());
    }

    public static class PageInfo {
        private final String mClassName;
        private final String mKey;
        /**
         * A new page has not loaded yet, so it starts as NEED_TO_REFRESH.
         */
        private StateRefresh mState = StateRefresh.NEED_TO_REFRESH;
        private boolean mLoginChange;
        private String mTabCode;
        private String mTabSubCode;

        public PageInfo(String className, String key) {
            mClassName = className;
            mKey = key;
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public StateRefresh getState() {
            return mState;
        }

        public boolean isLoginChange() {
            return mLoginChange;
        }

        public void setLoginChange(boolean loginChange) {
            mLoginChange = loginChange;
        }

        public void setTabCode(String tabCode) {
            mTabCode = tabCode;
        }

        public void setTabSubCode(String tabSubCode) {
            mTabSubCode = tabSubCode;
        }

        @Override
        public String toString() {
            return mClassName + "(" + mKey + ", " + mState + ", tab " + mTabCode + "/" + mTabSubCode
                    + (mLoginChange ? ", login changed" : "") + ")";
        }

        public enum StateRefresh {
            NEED_TO_REFRESH,
            REFRESHING,
            DONE
        }
    }
}
