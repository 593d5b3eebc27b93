/*
 * Stand-in for the SVGA player's SVGAParser (com.opensource.svgaplayer): not the real player, which
 * is a renderer. It reads an .svga asset as one still picture: a PNG file, or a zip (the SVGA 1.x
 * container) whose first image entry is taken. The asset is read at once and the callback runs
 * on the main thread afterwards, as a parse result does; a missing or unreadable asset gives
 * onError.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        mContext = context;
    }

    public void parse(String assetName, final ParseCompletion callback) {
        Bitmap frame = null;
        try {
            InputStream in = mContext.getAssets().open(assetName);
            try {
                frame = decode(readAll(in));
            } finally {
                in.close();
            }
        } catch (IOException ignored) {
            // reported as onError below
        }
        final SVGAVideoEntity entity = frame == null ? null : new SVGAVideoEntity(frame);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (entity != null) {
                    callback.onComplete(entity);
                } else {
                    callback.onError();
                }
            }
        });
    }

    private static Bitmap decode(byte[] data) throws IOException {
        if (data.length > 1 && data[0] == 'P' && data[1] == 'K') {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if (e.getName().toLowerCase().endsWith(".png")) {
                    byte[] image = readAll(zip);
                    return BitmapFactory.decodeByteArray(image, 0, image.length);
                }
            }
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
