/*
 * Checks whether external storage is mounted and, if so, whether it has more free bytes than a
 * requested size. Both are stateless static checks; the private constructor only prints the Hack
 * class reference below SDK 21 and swallows any Throwable.
 */
package com.ralriren.investment.old.android.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.hack.Hack;

import java.io.File;

public final class StorageUtil {

    private StorageUtil() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static boolean isExternalStorageAvailable() {
        // Exact match with MEDIA_MOUNTED, so a read-only mount reports a different state string
        // and counts as unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @SuppressWarnings("deprecation")
    public static boolean isExternalStorageAvailable(long length) {

        boolean hasExternalStorage = false;

        if (isExternalStorageAvailable()) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());

            long availableSize = 0;
            // Releases before JELLY_BEAN_MR2 lack getAvailableBytes, so the size is block size
            // times free blocks, multiplied as long: 4096 × 1,000,000 gives 4,096,000,000, which
            // would overflow an int.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                availableSize = sf.getAvailableBytes();
            } else {
                long blockSize = sf.getBlockSize();
                long availableBlocks = sf.getAvailableBlocks();
                availableSize = blockSize * availableBlocks;
            }

            // Strictly greater: asking for exactly the free space returns false.
            if (availableSize > length) {
                hasExternalStorage = true;
            }

        }

        return hasExternalStorage;
    }
}
