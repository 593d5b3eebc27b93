package com.ralriren.investment.old.android.component.lock;

import android.content.Context;
import android.os.Build;

import com.hack.Hack;
import com.ralriren.investment.old.android.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * Stores the gesture pattern as a SHA-1 hash in files/gesture.key and checks drawn patterns
 * against it. The first instance fixes the file's path, so the static check works once any
 * instance exists (SydApp creates one at start).
 */
public class LockPatternUtils {

    private static final String TAG = LockPatternUtils.class.getSimpleName();
    private static final String LOCK_PATTERN_FILE = "gesture.key";

    private static volatile String sLockPatternFilename;

    public LockPatternUtils(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
        if (sLockPatternFilename == null) {
            sLockPatternFilename = new File(context.getFilesDir(), LOCK_PATTERN_FILE).getAbsolutePath();
        }
    }

    /**
     * Checks a pattern against the stored one. With no stored pattern (an empty or absent file)
     * every pattern passes; a file that can't be read lets none pass.
     *
     * @param pattern the drawn cells, in drawing order
     * @return whether the pattern matches
     */
    public static boolean checkPattern(List<LockPatternView.Cell> pattern) {
        RandomAccessFile raf = null;
        try {
            File file = new File(sLockPatternFilename);
            if (!file.exists()) {
                return true;
            }
            raf = new RandomAccessFile(file, "r");
            final byte[] stored = new byte[(int) raf.length()];
            raf.readFully(stored);
            if (stored.length == 0) {
                return true;
            }
            return Arrays.equals(stored, patternToHash(pattern));
        } catch (IOException e) {
            Logger.e(TAG, e);
            return false;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    Logger.e(TAG, e);
                }
            }
        }
    }

    /**
     * Saves the pattern as the one to unlock with.
     *
     * @param pattern the cells, in drawing order
     */
    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        final byte[] hash = patternToHash(pattern);
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(sLockPatternFilename, "rw");
            raf.setLength(0);
            raf.write(hash, 0, hash.length);
        } catch (IOException e) {
            Logger.e(TAG, e);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    Logger.e(TAG, e);
                }
            }
        }
    }

    /**
     * SHA-1 of the cells' indexes (row * 3 + column) in drawing order.
     */
    private static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
        final int size = pattern.size();
        final byte[] res = new byte[size];
        for (int i = 0; i < size; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            return MessageDigest.getInstance("SHA-1").digest(res);
        } catch (NoSuchAlgorithmException e) {
            return res;
        }
    }
}
