/*
 * Keeps one shared set of client settings for update requests in a preference store that is opened
 * when the singleton is first created. The sign parameter, hcrId, language and backup store URL
 * are read from and written to the store directly, while the session id is held only in memory.
 * The sign key, secret key, AES IV, seed salt and work key are loaded on first use under a lock,
 * cached in fields, and created and saved when they are missing. The two request keys can be
 * exported RSA-encrypted and encoded, and refreshSecretKeys regenerates both, limited by the
 * shared lastRefresh timestamp.
 */
package com.huawei.updatesdk.service.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.updatesdk.sdk.service.app.AppContextHolder;
import com.huawei.updatesdk.sdk.util.security.ByteCodec;
import com.huawei.updatesdk.sdk.util.security.crypto.AesCipher;
import com.huawei.updatesdk.sdk.util.security.crypto.RsaEncryptor;
import com.huawei.updatesdk.sdk.util.security.crypto.SecretGenerator;
import com.huawei.updatesdk.support.keys.KeyMaterial;
import com.huawei.updatesdk.support.storage.PreferenceStore;
import com.huawei.updatesdk.support.storage.PreferenceStoreFactory;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.GeneralSecurityException;

public final class ClientSettings {
    /**
     * An empty array used only as a monitor; it guards the sign, secret and work keys, the AES IV
     * and lastRefresh.
     */
    private static final byte[] secretLock = new byte[0];
    private static ClientSettings instance = null;
    /**
     * Guards creation of the singleton and also the lazy load of seedSalt.
     */
    private static final Object instanceLock = new Object();
    private String aesIv;
    private String sessionId;
    private String signSecretKey = null;
    private String secretKey = null;
    private String workSecretKey = null;
    /**
     * The time in milliseconds when keys were last created; the start value 0 lets the first
     * refreshSecretKeys call pass its two-minute check.
     */
    private long lastRefresh = 0;
    private PreferenceStore storage;
    private String seedSalt;

    private ClientSettings(Context context) {
        this.storage = PreferenceStoreFactory.create("DeviceSessionUpdateSDK_V1", context);
    }

    /**
     * The context is read from AppContextHolder only on the first call; later calls return the
     * same instance.
     */
    public static ClientSettings getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new ClientSettings(AppContextHolder.getInstance().getContext());
            }
            return instance;
        }
    }

    @SuppressLint({ "TrulyRandom" })
    private String createSecret(String name) {
        String secret = SecretGenerator.generate();
        this.storage.putSecure(name, secret);
        return secret;
    }

    public void handleStoreUrlCode(int resultCode, String url) {
        // Only result code 3 stores the URL; other codes are ignored.
        if (resultCode == 3) {
            saveStoreBackupUrl(url);
        }
    }

    public void setSignParam(String param) {
        this.storage.edit().putString("appstore.client.sign.param", param).commit();
    }

    /**
     * Created once and then reused from the store, so the salt stays the same across restarts.
     */
    public String getSeedSalt() {
        synchronized (instanceLock) {
            if (this.seedSalt == null) {
                this.seedSalt = this.storage.getString("appstore.seed.salt.param", null);
                if (this.seedSalt == null) {
                    this.seedSalt = ByteCodec.encode(KeyMaterial.newSalt());
                    this.storage.putString("appstore.seed.salt.param", this.seedSalt);
                }
            }
            return this.seedSalt;
        }
    }

    public void setHcrId(String hcrId) {
        this.storage.edit().putString("appstore.client.hcrId.param", hcrId).commit();
    }

    public String getSignParam() {
        return this.storage.getString("appstore.client.sign.param", "");
    }

    public void setLanguage(String language) {
        this.storage.edit().putString("updatesdk.language.key.param", language).commit();
    }

    public String getHcrId() {
        return this.storage.getString("appstore.client.hcrId.param", "");
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getLanguage() {
        return this.storage.getString("updatesdk.language.key.param", "");
    }

    // Keeps protocol, host and port of the given URL and takes the path of the current store address.
    public void saveStoreBackupUrl(String backupUrl) {
        // Null or empty input stores nothing, and a malformed URL throws into the catch, so
        // nothing is stored then either.
        if (!TextUtils.isEmpty(backupUrl)) {
            try {
                // Only the path of the current address is kept, so its query part is dropped.
                String path = new URL(StoreAddress.current.getUrl()).getPath();
                URL newUrl = new URL(backupUrl);
                StringBuilder sb = new StringBuilder();
                sb.append(newUrl.getProtocol()).append("://").append(newUrl.getHost());
                int port = newUrl.getPort();
                // getPort returns -1 when the URL has no explicit port, so a default port is left
                // out.
                if (port > -1) {
                    sb.append(':').append(port);
                }
                sb.append(path);
                backupUrl = sb.toString();
                this.storage.edit().putString("appstore.client.storeBackupUrl.param", backupUrl).commit();
            } catch (Exception exc) {
                String errorMessage = "setStoreUrl error:" + exc.toString();
            }
        }
    }

    public String getSessionId() {
        return this.sessionId;
    }

    @SuppressLint({ "TrulyRandom" })
    public String getSignSecretKey() {
        synchronized (secretLock) {
            // Loaded from secure storage only while the cached field is null, so storage is read
            // once per process unless a refresh clears it.
            if (this.signSecretKey == null) {
                this.signSecretKey = this.storage.getSecure("appstore.sign.secret.key.param", "");
                // A stored key shorter than 32 characters is treated as absent.
                if (this.signSecretKey == null || this.signSecretKey.length() < 32) {
                    this.signSecretKey = createSecret("appstore.sign.secret.key.param");
                    // The secret key is regenerated together with the sign key, replacing any
                    // cached value, so the two stay a fresh pair.
                    this.secretKey = createSecret("appstore.secret.key.param");
                    // Stamping the time makes a refreshSecretKeys call within the next 120 seconds
                    // skip regeneration.
                    this.lastRefresh = System.currentTimeMillis();
                }
            }
            return this.signSecretKey;
        }
    }

    @SuppressLint({ "TrulyRandom" })
    public String getSecretKey() {
        synchronized (secretLock) {
            if (this.secretKey == null) {
                this.secretKey = this.storage.getSecure("appstore.secret.key.param", "");
                // Unlike getSignSecretKey, this path regenerates only the secret key and leaves
                // the sign key untouched.
                if (this.secretKey == null || this.secretKey.length() < 32) {
                    this.secretKey = createSecret("appstore.secret.key.param");
                    this.lastRefresh = System.currentTimeMillis();
                }
            }
            return this.secretKey;
        }
    }

    // Regenerates both keys, at most once every two minutes.
    public void refreshSecretKeys() {
        // Exceptions are swallowed, so callers get no sign that regeneration failed.
        try {
            synchronized (secretLock) {
                long now = System.currentTimeMillis();
                // With keys created at time t, a call at t plus 60000 is skipped because 60000 is
                // below 120000, while a call at t plus 120000 regenerates both keys.
                if (now - this.lastRefresh >= 120000) {
                    this.lastRefresh = now;
                    this.secretKey = createSecret("appstore.secret.key.param");
                    this.signSecretKey = createSecret("appstore.sign.secret.key.param");
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Returns null when encoding or encryption throws; otherwise it returns the sign key's UTF-8
     * bytes encrypted with the fixed public key below and encoded by ByteCodec.
     */
    public String getEncryptedSignKey() {
        String encryptedKeyBuffer = null;
        try {
            // Calling the getter here creates the key if needed, so the export never sees a null
            // field.
            byte[] ebuf = this.getSignSecretKey().getBytes("UTF-8");
            byte[] encrypted = RsaEncryptor.encrypt(ebuf, "30820122300D06092A864886F70D01010105000382010F003082010A0282010100BC7FE63C76D3854E930178CE25023738A0F8DFB41B795F8281B69B0E37EF253908A229ECAEAD7F53374F024EFEB8F7A77ABC94BA57F27F6C6886952AF8BEACF6B73A0B1BDB565A505C1BDD9070B4E73A2541174862429AE07071D5D96D37C212F13C323CC263E05E71F8BB1DE112A69CBDE37B042D9C64FC04FD9B69ED3C5D60CF79AA35AE0A544F52CD7762856B930DE7B945ED9DA17559F1E2E0D3172695794FECEFB1FD267F4F89B6A279BB77919312195C91A85974AD9DF74C35B0F068186189806C4FF2A9E238E63BCC7C76B943A0FF6C20C79889006C55B6D2F740DE1811E28E77C93E57E01D28F627876DB0C42C8834B172A3EB354C779F10E6312CA50203010001");
            encryptedKeyBuffer = ByteCodec.encode(encrypted);
        } catch (Exception ignored) {}
        return encryptedKeyBuffer;
    }

    /**
     * Same flow as getEncryptedSignKey, using the secret key; it yields null on failure.
     */
    public String getEncryptedSecretKey() {
        String encryptedKeyBuffer = null;
        try {
            byte[] ebuf = this.getSecretKey().getBytes("UTF-8");
            byte[] encrypted = RsaEncryptor.encrypt(ebuf, "30820122300D06092A864886F70D01010105000382010F003082010A0282010100BC7FE63C76D3854E930178CE25023738A0F8DFB41B795F8281B69B0E37EF253908A229ECAEAD7F53374F024EFEB8F7A77ABC94BA57F27F6C6886952AF8BEACF6B73A0B1BDB565A505C1BDD9070B4E73A2541174862429AE07071D5D96D37C212F13C323CC263E05E71F8BB1DE112A69CBDE37B042D9C64FC04FD9B69ED3C5D60CF79AA35AE0A544F52CD7762856B930DE7B945ED9DA17559F1E2E0D3172695794FECEFB1FD267F4F89B6A279BB77919312195C91A85974AD9DF74C35B0F068186189806C4FF2A9E238E63BCC7C76B943A0FF6C20C79889006C55B6D2F740DE1811E28E77C93E57E01D28F627876DB0C42C8834B172A3EB354C779F10E6312CA50203010001");
            encryptedKeyBuffer = ByteCodec.encode(encrypted);
        } catch (Exception exc) {
            String errorMessage = "getEncryptKey() " + exc.toString();
        }
        return encryptedKeyBuffer;
    }

    /**
     * There is no length check here: any stored IV string is reused as it is.
     */
    public String getAesIv() {
        synchronized (secretLock) {
            if (this.aesIv == null) {
                this.aesIv = this.storage.getString("appstore.aes.iv.param", null);
                if (this.aesIv == null) {
                    this.aesIv = ByteCodec.encode(KeyMaterial.newIv());
                    this.storage.putString("appstore.aes.iv.param", this.aesIv);
                }
            }
            return this.aesIv;
        }
    }

    // The work key is kept AES-encrypted in storage together with its IV.
    public String getWorkSecretKey() {
        synchronized (secretLock) {
            if (this.workSecretKey == null) {
                // Decryption is tried only when both the ciphertext and its IV were stored.
                String secretKey = this.storage.getString("appstore.work.secret.key.param", null);
                String ivData = this.storage.getString("appstore.work.iv.key.param", null);
                if (secretKey != null && ivData != null) {
                    byte[] oriWK = KeyMaterial.workKey();
                    byte[] oriIV = ByteCodec.decode(ivData);
                    // Decryption uses the fixed KeyMaterial.workKey and the stored IV; a missing
                    // or short result falls through to regeneration below.
                    this.workSecretKey = AesCipher.decrypt(secretKey, oriWK, oriIV);
                }
                // Covers a first run, a partial store and a decrypted value under 32 characters.
                if (this.workSecretKey == null || this.workSecretKey.length() < 32) {
                    this.workSecretKey = SecretGenerator.generate();
                    // A new IV is drawn for each regeneration and saved next to the ciphertext,
                    // because decryption needs the same IV.
                    byte[] ivBytes = KeyMaterial.newIv();
                    try {
                        secretKey = AesCipher.encrypt(workSecretKey, KeyMaterial.workKey(), ivBytes);
                    } catch (GeneralSecurityException ignored) {} catch (UnsupportedEncodingException ignored) {}
                    // Only the encrypted form of the work key is saved; the plain value stays in
                    // the field.
                    this.storage.putString("appstore.work.secret.key.param", secretKey);
                    this.storage.putString("appstore.work.iv.key.param", ByteCodec.encode(ivBytes));
                }
            }
            return this.workSecretKey;
        }
    }

    /**
     * Returns an empty string until saveStoreBackupUrl has stored an address.
     */
    public String getStoreBackupUrl() {
        return this.storage.getString("appstore.client.storeBackupUrl.param", "");
    }
}
