/*
 * Caches Typefaces loaded from the app's assets, keyed by asset path, in one process-wide
 * instance. getInstance returns null until init runs, and calling init again replaces the instance
 * and drops its cache.
 */
package com.meldatra.android.sdk.widget;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;

import com.hack.Hack;

import java.util.HashMap;
import java.util.Map;

public class FontCache {
    private static final String TAG = FontCache.class.getSimpleName();

    private AssetManager mAssetManager;
    private Map<String, Typeface> mFonts;

    private static FontCache sInstance;

    private FontCache(AssetManager assetManager) {
        mAssetManager = assetManager;
        mFonts = new HashMap<>();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static void init(AssetManager assetManager) {
        FontCache.sInstance = new FontCache(assetManager);
    }

    public static FontCache getInstance() {
        return FontCache.sInstance;
    }

    public Typeface getFont(String fontName) {

        Typeface rst = null;

        if (mFonts.containsKey(fontName)) {
            rst = mFonts.get(fontName);
        } else {
            try {
                // A failed load is swallowed: the call returns null and stores nothing, so the
                // next call for that name tries again.
                rst = Typeface.createFromAsset(mAssetManager, fontName);
                mFonts.put(fontName, rst);
            } catch (RuntimeException re) {
            }
        }
        return rst;
    }
}
