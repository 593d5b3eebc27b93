/*
 * Checks that every code entry in a patch jar carries a certificate that verifies against the
 * installed app's signing key, and computes MD5 digests of files. initPublicKey must run first: it
 * stores the public key of the app's first signing certificate in the shared static sPublicKey.
 * verifyJar then reads each .dex or .class entry in full through loadDigests so JarFile fills in
 * that entry's certificates, and asks check whether any of them verifies against the stored key.
 * getMd5ByFile works on its own and returns 32 lowercase hex characters, or null on failure.
 */
package com.meldatra.patch_loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class PatchVerifier {

    private static final String TAG = PatchVerifier.class.getSimpleName();

    /**
     * Set by initPublicKey; a failed call leaves the previous value, which is null at first.
     */
    static PublicKey sPublicKey;

    /**
     * True below API 21, the same cutoff at which the constructors of the constant classes
     * reference Hack.
     */
    public static final boolean PREVENT_VERIFY = Build.VERSION.SDK_INT < 21;

    private PatchVerifier() {

    }

    // 获取APP的签名
    static void initPublicKey(Context context) {
        // Only signatures[0] is read. A missing package or an unparsable certificate is logged,
        // and the key is left unchanged.
        try {
            final PackageManager packageManager = context.getPackageManager();
            final String packageName = context.getPackageName();
            final PackageInfo packageInfo = packageManager.getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);
            final CertificateFactory certificateFactory = CertificateFactory
                    .getInstance("X.509");
            final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                    packageInfo.signatures[0].toByteArray());
            final X509Certificate x509Certificate = (X509Certificate) certificateFactory
                    .generateCertificate(byteArrayInputStream);
            sPublicKey = x509Certificate.getPublicKey();
        } catch (PackageManager.NameNotFoundException | CertificateException e) {
            PatchLog.e(TAG, "init", e);
        }
    }

    /**
     * Returns false at once for an entry with no certificates, and false on an IOException. A jar
     * with no .dex or .class entry outside META-INF returns true. The jar is closed in finally on
     * every path. Example: a jar holding classes.dex and assets/a.txt is judged by classes.dex
     * alone.
     */
    static boolean verifyJar(File jarFile) {
        JarFile jar = null;
        boolean result = true;
        try {
            jar = new JarFile(jarFile);
            final Enumeration<JarEntry> jarEntries = jar.entries();
            while (jarEntries.hasMoreElements()) {
                final JarEntry je = jarEntries.nextElement();
                final String name = je.getName();
                if (je.isDirectory()) continue;

                if (name.startsWith("META-INF/")) {
                    continue;
                }
                // 只校验非"META-INF/"目录下的dex或class文件，其他文件跳过
                if (!name.endsWith(".dex") && !name.endsWith(".class")) {
                    continue;
                }
                // 需要读完整个流,证书才填充到JarEntry中
                loadDigests(jar, je);
                Certificate[] certificates = je.getCertificates();
                if (certificates == null) {
                    return false;
                }
                // Once result is false it stays false, but the loop still reads and checks the
                // remaining entries.
                if (result && check(jarFile, certificates)) {
                    result = true;
                } else {
                    result = false;
                }
            }
            PatchLog.d(TAG, "result: " + result);
        } catch (IOException e) {
            result = false;
            PatchLog.e(TAG, jarFile.getAbsolutePath(), e);
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (IOException e) {
                    PatchLog.e(TAG, jarFile.getAbsolutePath(), e);
                }
            }
        }
        return result;
    }

    /**
     * 必须要完整读取才能获取证书
     */
    private static void loadDigests(JarFile jarFile, JarEntry je)
            throws IOException {
        InputStream is = null;
        try {
            is = jarFile.getInputStream(je);
            // The bytes are discarded; read returns -1 at the end of the stream, which stops the
            // loop.
            byte[] readBuffer = new byte[8192];
            while (is.read(readBuffer) > 0) {
            }
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Tries the certificates from last to first and returns true on the first one that verifies
     * against sPublicKey, logging each failure. Example: with two certificates, if index 1 throws
     * and index 0 verifies, the answer is true. An empty array gives false.
     */
    private static boolean check(File patchFile, Certificate[] certificates) {
        if (certificates.length > 0) {
            int i = certificates.length - 1;
            do {
                try {
                    certificates[i].verify(sPublicKey);
                    return true;
                } catch (Exception e) {
                    PatchLog.e(TAG, patchFile.getAbsolutePath(), e);
                }
            } while ((--i) >= 0);
        }
        return false;
    }

    static String getMd5ByFile(File file) {
        String value = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MappedByteBuffer byteBuffer = in.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            // Signum 1 keeps the value positive. toString(16) drops leading zeros, so the format
            // pads the result back to 32 characters. For example, a digest starting with byte 0x0a
            // yields 31 digits and gains one leading '0'.
            BigInteger bi = new BigInteger(1, md5.digest());
            value = bi.toString(16);
            value = String.format("%32s", value).replace(' ', '0');
        } catch (IOException | NoSuchAlgorithmException e) {
            PatchLog.e(TAG, "file: " + file, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.w(TAG, "in close failed", e);
                }
            }
        }
        return value;
    }

}
