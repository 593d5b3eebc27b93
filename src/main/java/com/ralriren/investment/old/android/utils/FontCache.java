/*
 * Caches Typeface objects loaded from one AssetManager, keyed by asset path, behind a single
 * static instance. init must run before getInstance, which returns null until then. A later init
 * replaces the instance and starts with an empty cache.
 */
package com.ralriren.investment.old.android.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;

import com.hack.Hack;

import java.util.HashMap;
import java.util.Map;

public class FontCache {

    private static final String TAG = FontCache.class.getSimpleName();
    private static    FontCache    sInstance;

    private AssetManager                  mAssetManager;
    /**
     * Only fonts that load successfully are stored, so the map never holds null values.
     */
    private Map<String, Typeface> mFonts;

    private FontCache(AssetManager assetManager) {
        mAssetManager = assetManager;
        mFonts = new HashMap<>();

        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void init(AssetManager assetManager) {
        sInstance = new FontCache(assetManager);
    }

    public static FontCache getInstance() {
        return sInstance;
    }

    public
    @Nullable
    Typeface getFont(String assetName) {
        Typeface typeface = null;
        if (mFonts.containsKey(assetName)) {
            typeface = mFonts.get(assetName);
        } else {
            // When createFromAsset throws a RuntimeException, typeface stays null and nothing is
            // cached, so the next call for the same name tries the load again.
            try {
                typeface = Typeface.createFromAsset(mAssetManager, assetName);
                mFonts.put(assetName, typeface);
            } catch (RuntimeException e) {
                // Font asset could not be loaded; return null.
            }
        }
        return typeface;
    }
}
