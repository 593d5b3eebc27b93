/*
 * Computes the MD5 digest of a string's UTF-8 bytes and formats it as lower-case hexadecimal, two
 * characters per byte.
 */
package com.ralriren.investment.old.android.utils;

import android.os.Build;

import com.hack.Hack;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

    private Md5Util() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, 32 characters.
     */
    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The & 0xf drops sign extension. For byte 0xA3 (-93), b >> 4 is -6, and & 0xf
                // gives 10, so 'a'; the low nibble gives '3'. forDigit yields lower-case letters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this wraps an exception that should not
            // occur.
            throw new IllegalStateException(e);
        }
    }
}
