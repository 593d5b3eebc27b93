/*
 * Detects new screenshots from two sources and forwards each one to a single listener on the main
 * thread. A FileObserver reports files created in the screenshot directory, which is
 * DCIM/Screenshots on Xiaomi devices and Pictures/Screenshots otherwise. A ContentObserver checks
 * the newest external image whenever the media store reports a change. Both sources go through
 * newScreenshotComing, which records the path so the other source's report of the same file is
 * dropped, and then posts the callback. startWatching sets the listener and registers both
 * observers, and stopWatching unregisters them and clears the listener.
 */
package com.ralriren.investment.old.android.component.screenshot;

import android.Manifest;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.hack.Hack;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;

import java.io.File;

public class ScreenshotObserver {
    private static final String TAG = ScreenshotObserver.class.getSimpleName();
    private static final boolean DEBUG = false;

    // 系统图库目录、截图保存目录
    private static final File DIRECTORY_PICTURES = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
    private static final File DIRECTORY_DCIM = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
    private static File DIRECTORY_SCREENSHOT;

    static {
        // The manufacturer match ignores case. The directory is fixed when the class loads, and
        // FILE_OBSERVER watches that path.
        String manufacturer = Build.MANUFACTURER;
        if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            DIRECTORY_SCREENSHOT = new File(DIRECTORY_DCIM, "Screenshots");
        } else {
            DIRECTORY_SCREENSHOT = new File(DIRECTORY_PICTURES, "Screenshots");
        }
    }

    // 两个监听器检测到同一张图片时，可能都会回调onScreenshot。
    private static volatile String sScreenshotPath;

    /**
     * Returns false while no path is recorded. Otherwise only file names are compared, ignoring
     * one leading dot, so .a.png and a.png count as the same file even in different directories.
     */
    private static boolean isSameFile(String newPath) {
        return TextUtils.isEmpty(sScreenshotPath)
                ? false
                : TextUtils.equals(removePrefixDot(new File(sScreenshotPath).getName()), removePrefixDot(new File(newPath).getName()));
    }

    private static String removePrefixDot(@NonNull String f) {
        return f.startsWith(".") ? f.substring(1) : f;
    }

    public interface ScreenshotListener {
        void onScreenshot(String path);
    }

    private ScreenshotObserver() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    private static ScreenshotListener sListener;
    /**
     * Field initializers run in text order, so HANDLER must stay declared above CONTENT_OBSERVER,
     * whose constructor receives it. GeneralInfoHelper's context must already be available when
     * this class loads.
     */
    private static final Handler HANDLER = new Handler(GeneralInfoHelper.getContext().getMainLooper());
    private static final String[] PROJECTION = {
            "_data",
            "date_added",
    };

    /**
     * Replaces any earlier listener.
     */
    public static void startWatching(@NonNull ScreenshotListener listener) {
        sListener = listener;
        FILE_OBSERVER.startWatching();
        GeneralInfoHelper.getContext().getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, CONTENT_OBSERVER);
    }

    public static void stopWatching() {
        FILE_OBSERVER.stopWatching();
        GeneralInfoHelper.getContext().getContentResolver().unregisterContentObserver(CONTENT_OBSERVER);
        sListener = null;
    }

    // 监听媒体库中新增的外部图片
    private static final ContentObserver CONTENT_OBSERVER = new ContentObserver(HANDLER) {

        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Without read permission the media store query is not attempted, and the change is
            // ignored.
            if (!AppHelper.checkPermission(GeneralInfoHelper.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return;
            }

            ContentResolver resolver = GeneralInfoHelper.getContext().getContentResolver();
            //查询所有外部图片，不仅仅是截图文件夹的
            if (uri.toString().matches(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "(/\\d+)?")) {

                // Only the collection URI, or the collection URI plus a numeric id, passes. Rows
                // come newest first, and only the first row is examined.
                Cursor cursor = null;
                cursor = resolver.query(uri, PROJECTION, null, null, "date_added DESC");
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndex(PROJECTION[0]));
                    long cTime = cursor.getLong(cursor.getColumnIndex(PROJECTION[1]));
                    long curMS = System.currentTimeMillis();
                    // date_added is in seconds, so the current milliseconds are divided by 1000. A
                    // row added at 1000 s passes at 1002.9 s (1002 - 1000 = 2) but fails at 1003
                    // s.
                    final int DELTA = 2;  // 秒
                    if (Math.abs(curMS / 1000 - cTime) <= DELTA
                            && path.toLowerCase().contains("screenshot")) {  // 截图路径过滤
                        File scrnFile = new File(path);
                        // The file must exist, be a regular file, and differ by name from the last
                        // reported path.
                        if (scrnFile.exists() && scrnFile.isFile() && !isSameFile(path)) {
                            ScreenshotObserver.newScreenshotComing(path);
                        }
                    }
                }
                // The cursor is closed whenever the query returned one, including when it had no
                // rows.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    };

    // 监听截图文件夹中新建的文件
    private static final FileObserver FILE_OBSERVER = new FileObserver(DIRECTORY_SCREENSHOT.getPath(), FileObserver.ALL_EVENTS) {

        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onEvent(int event, String path) {
            // Only CREATE events act, although the mask delivers all events. The path is a name
            // relative to the watched directory, so it is resolved against DIRECTORY_SCREENSHOT.
            if (event == FileObserver.CREATE) {
                File screenshotFile = new File(DIRECTORY_SCREENSHOT, path);
                String screenshotPath = screenshotFile.getAbsolutePath();
                if (screenshotFile.exists() && screenshotFile.isFile() && !isSameFile(screenshotPath)) {  // 截图文件有效，且不重复回调
                    ScreenshotObserver.newScreenshotComing(screenshotPath);
                }
            }
        }
    };

    private static void newScreenshotComing(final String path) {
        // The path is stored before posting so the other observer treats the same file as a
        // duplicate at once. The Runnable delivers the path it was posted with.
        sScreenshotPath = path;
        HANDLER.post(new Runnable() {

            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            // The listener is read when the Runnable runs, so a stopWatching between post and run
            // drops the callback.
            @Override
            public void run() {
                if (sListener != null) {
                    sListener.onScreenshot(path);
                }
            }
        });
    }

}
