/*
 * Fetches an RSA public key and a prefix string from a passport endpoint, then turns a password
 * into that prefix followed by the Base64 of its RSA/ECB/PKCS1 ciphertext. The two fields are
 * filled only by the success handler of query, so encrypt has nothing to work with until query has
 * completed. The success and server-error handlers both hand the same instance back through
 * Callback, so the caller goes on either way and is not told whether the key arrived. getPublicKey
 * and encryptRSA catch their exceptions and return null, and encrypt then returns the password
 * unchanged.
 */
package com.ralriren.investment.old.android.ui.passport;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class PasswordEncrypt {
    private String mPublicKeyParams;
    private String mPrefixParams;
    private static final String TAG = PasswordEncrypt.class.getSimpleName();

    /**
     * The request is asynchronous: enqueue returns at once and the fields are set later in the
     * handler, so calling encrypt straight after query still sees the earlier values.
     */
    public void query(final Callback callback) {
        RequestHelper.getRequest("https://passport.service.example/passport/pubsign/info",
                new TypeReference<HttpResult<JSONObject>>() {
                }, new SimpleCallback<HttpResult<JSONObject>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<JSONObject> result) {
                        mPublicKeyParams = result.getData().getString("publicKey");
                        mPrefixParams = result.getData().getString("prefix");
                        if (callback != null) {
                            callback.onResult(PasswordEncrypt.this);
                        }
                    }

                    @Override
                    public void onServerError() {
                        if (callback != null) {
                            callback.onResult(PasswordEncrypt.this);
                        }
                    }
                }).enqueue();
    }

    // Falls back to the plain password when no key is available or encryption fails.
    public String encrypt(String password) {
        // Both values are needed because the output is the prefix joined to the ciphertext.
        if (TextUtils.isEmpty(mPublicKeyParams) || TextUtils.isEmpty(mPrefixParams)) {
            return password;
        }

        PublicKey publicKey = getPublicKey(mPublicKeyParams);
        if (publicKey == null) {
            return password;
        }

        byte[] encryptRet = encryptRSA(password, publicKey);
        if (encryptRet == null) {
            return password;
        }

        String base64Encode = base64Encode(encryptRet);
        // For example, prefix "P" and ciphertext bytes encoding to "AbC=" give "PAbC=".
        return mPrefixParams + base64Encode;
    }

    private PublicKey getPublicKey(String publicKey) {
        try {
            // Turns the Base64 text into the X.509-encoded key bytes that X509EncodedKeySpec
            // expects.
            byte[] decode = Base64.decode(publicKey.getBytes("utf-8"), Base64.NO_WRAP);

            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(decode);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(x509EncodedKeySpec);
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] encryptRSA(String content, PublicKey publicKey) {
        try {
            Cipher cp = Cipher.getInstance("RSA/" +
                    "ECB/PKCS1" +
                    "Padding");
            cp.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] bytes = content.getBytes("utf-8");
            // PKCS#1 v1.5 padding limits the input to the key size in bytes minus 11, which is 245
            // bytes for a 2048-bit key. A longer UTF-8 password makes doFinal throw, so the method
            // returns null.
            return cp.doFinal(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    private String base64Encode(byte[] content) {
        try {
            // NO_WRAP keeps the Base64 text on a single line, so no line breaks are appended after
            // the prefix.
            return new String(Base64.encode(content, Base64.NO_WRAP), "utf-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Receives the instance itself, so the caller can call encrypt once the query has finished.
     */
    public interface Callback {

        void onResult(PasswordEncrypt instance);
    }
}
