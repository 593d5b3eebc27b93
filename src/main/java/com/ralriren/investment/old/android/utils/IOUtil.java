/*
 * Static file and stream helpers that report failure without throwing. Both read methods go
 * through readStream, which buffers the whole stream in memory and decodes it as UTF-8, and each
 * opened stream is released through close in a finally block. Errors are logged under the class
 * name. Reads then return null, while writes and file creation just return, so a caller finds out
 * about a failure from a null result or by checking the file itself.
 */
package com.ralriren.investment.old.android.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.hack.Hack;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class IOUtil {

    /**
     * Log tag for every warning written here; getSimpleName gives "IOUtil".
     */
    private static final String TAG = IOUtil.class.getSimpleName();

    private IOUtil() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Null is ignored, and a failure to close is only logged.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.w(TAG, e);
            }
        }
    }

    public static void makeDirIfNotExist(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so a directory that could not be made shows up
            // only when a later open or create fails.
            dir.mkdirs();
        }
    }

    /**
     * Creates the missing parent directories and an empty file. Returns the file either way.
     */
    public static File createFileIfNotExist(String path) {
        File file = new File(path);
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try {
                // Returns false without an exception when the file appeared in the meantime; a
                // real failure is logged, and the File that is returned then does not exist on
                // disk.
                file.createNewFile();
            } catch (IOException e) {
                Log.w(TAG, e);
            }
        }
        return file;
    }

    /**
     * UTF-8 text of the file, or null when it cannot be read.
     */
    public static String readFile(String path) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            return readStream(fis);
        } catch (IOException e) {
            Log.w(TAG, e);
            return null;
        } finally {
            // fis is still null when the constructor threw, and close skips null.
            close(fis);
        }
    }

    /**
     * UTF-8 text of a file under assets/, or null when it cannot be read.
     */
    public static String readAssetsFile(Context context, String name) {
        InputStream is = null;
        try {
            is = context.getAssets().open(name);
            return readStream(is);
        } catch (IOException e) {
            Log.w(TAG, e);
            return null;
        } finally {
            close(is);
        }
    }

    /**
     * Replaces the file's content with the UTF-8 text, creating parent directories as needed.
     */
    public static void writeFile(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            // Without the append flag, FileOutputStream truncates any existing content. A null
            // content throws NullPointerException at getBytes, and that is not caught here.
            fos = new FileOutputStream(file);
            fos.write(content.getBytes(StandardCharsets.UTF_8));
            fos.flush();
        } catch (IOException e) {
            Log.w(TAG, e);
        } finally {
            close(fos);
        }
    }

    private static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The bytes are decoded only after the whole stream has been collected, so a multi-byte
        // UTF-8 character split across two 4096-byte reads is still decoded correctly.
        byte[] buf = new byte[4096];
        int len;
        // read returns -1 only at end of stream, and len says how many bytes of buf are valid for
        // this round.
        while ((len = is.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }
}
