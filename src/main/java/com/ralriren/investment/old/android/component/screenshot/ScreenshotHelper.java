/*
 * Builds screenshot bitmaps from views and composes a shareable image from a saved screenshot.
 * takeWebViewScreenshot stacks the drawing caches of a root's visible children from top to bottom.
 * takeScreenshot crops the decor view's drawing cache to the visible window frame. makeBitmap
 * decodes a screenshot file and appends a strip from makeBottomBitmap that holds a QR code with a
 * logo, a title line and the app version. The two view methods enable a view's drawing cache,
 * build and read it, and only once the copy is drawn do they destroy and disable it.
 */
package com.ralriren.investment.old.android.component.screenshot;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 截图辅助类
 *
 */
public class ScreenshotHelper {

    @SuppressWarnings("unused")
    private static final String TAG = ScreenshotHelper.class.getSimpleName();

    private ScreenshotHelper() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    // 将所有可见子View的绘制缓存自上而下拼接起来，容器内取其中的WebView
    public static Bitmap takeWebViewScreenshot(@NonNull ViewGroup root) {

        // 内容
        List<Bitmap> bitmaps = new ArrayList<>(2);
        // Result width is the screen width, not the root's. Each cache is drawn at x 0, so a
        // narrower cache leaves the rest of its band transparent and a wider one is clipped.
        int width = GeneralInfoHelper.getScreenWidth();
        int height = 0;
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = root.getChildAt(i);
            // A child with id container is replaced by its web_view descendant, so the WebView's
            // cache is captured instead of the wrapper's. The release loop below repeats this
            // substitution so it disables the same views.
            if (childAt.getId() == R.id.container) {
                childAt = childAt.findViewById(R.id.web_view);
            }
            // GONE children take no space and are skipped, but INVISIBLE ones are still captured.
            if (childAt.getVisibility() == View.GONE) {
                continue;
            }
            childAt.setDrawingCacheEnabled(true);
            childAt.buildDrawingCache();
            Bitmap bitmap = childAt.getDrawingCache();
            // A child whose cache comes back null adds nothing to the height and gets no band.
            if (bitmap == null) {
                continue;
            }
            // Heights add up for the stacked layout: caches 200 and 1500 px tall give a 1700 px
            // result.
            height += bitmap.getHeight();
            bitmaps.add(bitmap);
        }

        Bitmap resultBitmap = null;
        // Returns null when no child produced a cache or when all caches have zero height.
        if (!bitmaps.isEmpty() && height != 0) {  // 尺寸不为零
            resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);

            int currentHeight = 0;
            for (Bitmap bitmap : bitmaps) {
                // Each cache is drawn at the running offset, so in the example above the second
                // one starts at y 200. It is recycled right after it is drawn.
                canvas.drawBitmap(bitmap, 0, currentHeight, null);
                currentHeight += bitmap.getHeight();
                bitmap.recycle();
            }

            //手动释放
            for (int i = 0; i < childCount; i++) {
                // Caches are released only when a result was built.
                View childAt = root.getChildAt(i);
                if (childAt.getId() == R.id.container) {
                    childAt = childAt.findViewById(R.id.web_view);
                }
                if (childAt.getVisibility() != View.GONE) {
                    childAt.destroyDrawingCache();
                    childAt.setDrawingCacheEnabled(false);
                }
            }
        }
        return resultBitmap;
    }

    /**
     * Returns null when the screen width or the visible height is zero, after sending those sizes
     * to the analytics error report.
     */
    @Nullable
    public static Bitmap takeScreenshot(@NonNull View decor) {
        decor.setDrawingCacheEnabled(true);
        decor.buildDrawingCache();
        Bitmap dumpBitmap = decor.getDrawingCache();

        // flyme的判断方法
        boolean topOffset;
        // topOffset is true when the decor spans the full screen height, or on Flyme the screen
        // height less the smart bar. The cache is then shifted up by the visible frame's top,
        // cutting off everything above the frame.
        if (AppHelper.isFlyme()) {
            int barHeight = UiHelper.getSmartBarHeight(GeneralInfoHelper.getContext());
            topOffset = decor.getHeight() == GeneralInfoHelper.getScreenHeight() - barHeight;
        } else {
            topOffset = decor.getHeight() == GeneralInfoHelper.getScreenHeight();
        }

        int width = GeneralInfoHelper.getScreenWidth();

        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);

        int top = 0;
        if (topOffset) {
            // Example: with a frame top of 72 px, the cache is drawn at y -72, so its first 72
            // rows fall outside the result.
            top = -rect.top;
        }
        // The visible frame's height is capped by the decor height, so a frame taller than the
        // decor adds no empty rows.
        int height = Math.min(rect.height(), decor.getHeight());

        Bitmap resultBitmap = null;
        if (width != 0 && height != 0) {  // 尺寸不为零
            resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            // The cache is centred horizontally: a 1080 px screen with a 1080 px cache gives x 0,
            // and a 1000 px cache gives x 40.
            canvas.drawBitmap(dumpBitmap, (width - dumpBitmap.getWidth()) / 2.0f, top, null);
            dumpBitmap.recycle();
            decor.destroyDrawingCache();
            decor.setDrawingCacheEnabled(false);
        } else {
            MobclickAgent.reportError(GeneralInfoHelper.getContext(),
                    "width: " + width + " display: " + rect + "decorHeight: " + decor.getHeight());
        }
        return resultBitmap;
    }

    /**
     * The result keeps the screenshot's width and adds the strip's height below it, so a 1080x1920
     * screenshot with a 148 px strip becomes 1080x2068. If the file can't be decoded the result is
     * null, and without a strip it is the decoded screenshot alone.
     */
    static Bitmap makeBitmap(String filepath) {
        Bitmap result = null;
        // 底部二维码、title、version
        Bitmap bottom = makeBottomBitmap();
        // 截取的图片
        final Bitmap screenshot = BitmapFactory.decodeFile(filepath);
        if (screenshot == null) {
            // 解码失败，返回null
        } else {
            if (bottom == null) {
                result = screenshot;
            } else {
                int screenshotWidth = screenshot.getWidth(), screenshotHeight = screenshot.getHeight();
                // applyDimension with the pixel unit returns the value unchanged, so bottomHeight
                // equals the strip's pixel height.
                int bottomHeight = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX, bottom.getHeight(), GeneralInfoHelper.getContext().getResources().getDisplayMetrics());
                result = Bitmap.createBitmap(screenshotWidth, screenshotHeight + bottomHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(screenshot, 0, 0, null);
                screenshot.recycle();
                // The strip is drawn at x 0 under the screenshot. Because the strip is
                // screen-wide, any part of it wider than the screenshot is clipped.
                canvas.drawBitmap(bottom, 0, screenshotHeight, null);
                bottom.recycle();
            }
        }
        return result;
    }

    /**
     * Builds a screen-wide strip 74 dp tall filled with the screenshot_qr_bg colour, with the QR
     * code on the left and two text lines to its right.
     */
    private static Bitmap makeBottomBitmap() {
        Resources resources = GeneralInfoHelper.getContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int bitmapWidth = GeneralInfoHelper.getScreenWidth();
        int bitmapHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74, displayMetrics);
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(resources.getColor(R.color.screenshot_qr_bg));

        // At density 2 these give a 120 px QR, a 32 px logo and a 34 px left inset. The QR is
        // centred vertically at (148 - 120) / 2 = 14 px.
        int qrSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, displayMetrics);
        int logoSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, displayMetrics);
        int qrLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, displayMetrics);
        Bitmap logo = BitmapUtil.decodeSampledBitmapFromResource(resources, R.drawable.logo_red,
                logoSize, logoSize);
        // The logo is passed into the QR builder and recycled once the code is made. It is not
        // drawn anywhere else.
        Bitmap qrCode = QrCodeUtil.createCode(BusinessHelper.makeShareLink(), qrSize, logo);
        logo.recycle();
        canvas.drawBitmap(qrCode, qrLeft, (bitmapHeight - qrSize) / 2.0f, null);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(resources.getColor(R.color.first_text));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics));
        // The text starts 10 dp to the right of the QR's actual width: at density 2 with a 120 px
        // code, that is 34 + 120 + 20 = 174 px.
        float leftMargin = qrLeft + qrCode.getWidth() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);

        String qrTitle = "长按下载狐狸慧赚APP";
        // With CENTER alignment the x passed is the text's centre, so adding half the measured
        // width puts the left edge at leftMargin. The baseline sits 29 dp from the top.
        canvas.drawText(qrTitle, leftMargin + paint.measureText(qrTitle) / 2,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29, displayMetrics), paint);
        // The second line switches colour and size before it is measured, so its offset uses the
        // 11 sp width. Its baseline sits at 50 dp.
        paint.setColor(resources.getColor(R.color.third_text));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, displayMetrics));

        String qrVersion = "截屏版本Android_V" + GeneralInfoHelper.getVersionName();
        canvas.drawText(qrVersion, leftMargin + paint.measureText(qrVersion) / 2,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, displayMetrics), paint);
        qrCode.recycle();
        return bitmap;
    }

}
