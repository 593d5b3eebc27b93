/*
 * Static helpers for image loading and bitmap handling: a shared Picasso setup, URL loads into
 * views, PNG saving, sampled decoding from resources and rendering a view to a bitmap. initPicasso
 * installs the configured Picasso as the global singleton. The into methods call Picasso.with, so
 * they use that setup only if initPicasso ran first. decodeSampledBitmapFromResource relies on
 * calculateInSampleSize, and createBitmapByView pairs with destroyDrawingCacheByView.
 */
package com.ralriren.investment.old.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.meldatra.api.DebugSdk;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.ralriren.investment.old.android.common.SpHelper;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import okhttp3.OkHttpClient;

public class BitmapUtil {
    private static final String TAG = BitmapUtil.class.getSimpleName();
    public static Picasso sPicasso;

    private BitmapUtil() {
    }

    public static void initPicasso(Context context) {
        // Debug indicators show only when DebugSdk enables image debugging and the "debug_images"
        // preference, which defaults to true, is on. RGB_565 uses 2 bytes per pixel instead of 4
        // and has no alpha.
        boolean showLeftTopImagesIds = SpHelper.getDefaultSharedPreferences().getBoolean("debug_images", true);
        Picasso picasso = new Picasso.Builder(context)
                .loggingEnabled(false)
                .indicatorsEnabled(DebugSdk.isDebugImage() && showLeftTopImagesIds)
                .memoryCache(new LruCache(context))
                .downloader(new OkHttp3Downloader(new OkHttpClient()))
                .defaultBitmapConfig(Bitmap.Config.RGB_565)
                .build();
        sPicasso = picasso;
        // Picasso rejects setSingletonInstance once a singleton exists, so this must run before
        // any Picasso.with call.
        Picasso.setSingletonInstance(picasso);
    }

    public static Picasso getDefaultPicasso() {
        return Picasso.with(GeneralInfoHelper.getContext());
    }

    public static void into(String url, ImageView target) {
        // A null or empty URL is ignored, and the view keeps its current image.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(GeneralInfoHelper.getContext()).load(url).fit().into(target);
        }
    }

    public static void into(String url, ImageView target, Target squareTarget) {
        if (!TextUtils.isEmpty(url)) {
            // Picasso keeps only a weak reference to a Target, so storing it as the view's tag
            // keeps it alive until the load finishes.
            target.setTag(squareTarget);
            Picasso.with(GeneralInfoHelper.getContext()).load(url).into(squareTarget);
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String fileName) {
        FileOutputStream out = null;
        // Only a file that cannot be opened yields false. In that case out is still null when the
        // finally block closes it.
        boolean isSuccess = true;
        try {
            out = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (FileNotFoundException e) {
            isSuccess = false;
            Logger.e(TAG, e);
        } finally {
            IOUtil.close(out);
        }
        return isSuccess;
    }

    /**
     * 计算inSampleSize
     *
     * @param options   参数
     * @param reqWidth  目标的宽度
     * @param reqHeight 目标的高度
     * @return 采样率
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Returns 1 when the image already fits. Example: 4000x3000 scaled to 1000x1000 gives
        // heightRatio 3 and widthRatio 4, and the smaller value, 3, is used.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽度和目标宽度的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode returns no bitmap but fills in outWidth
        // and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }


    public static Bitmap createBitmapByView(View view, int width, int height) {
        // EXACTLY specs force the view to the given size, and a layout at the origin lets it draw
        // without being attached to a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // The bitmap belongs to the view's drawing cache, so it stays valid only until
        // destroyDrawingCacheByView is called on the same view.
        return view.getDrawingCache();
    }

    public static void destroyDrawingCacheByView(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
    }
}
