/*
 * Stand-in for the app's backend server (not part of the app): its in-memory state.
 */
package com.ralriren.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * The whole state: the data file as one JSON tree (users with their accounts, the bid catalog,
 * configuration, static documents, ...), which routes read and change in place, plus the open
 * sessions and the RSA key pair generated at start for the login passwords. The server handles
 * one request at a time while holding this object's lock; the public methods take the same lock.
 */
public final class State {

    /** Put before the Base64 RSA cipher text of a password (see the app's PasswordEncrypt). */
    public static final String PASSWORD_PREFIX = "rsa:";

    private static final class Session {
        final long uid;
        final long loginTime;
        final long expireTime;

        Session(long uid, long loginTime, long expireTime) {
            this.uid = uid;
            this.loginTime = loginTime;
            this.expireTime = expireTime;
        }
    }

    private final JSONObject data;
    private final Map<String, Session> sessions = new HashMap<>();
    private final KeyPair keyPair;
    private final SecureRandom random = new SecureRandom();
    private String maintenance;

    private State(JSONObject data) {
        this.data = data;
        this.maintenance = data.getString("maintenance");
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static State load(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new State(JSON.parseObject(text, Feature.OrderedField));
    }

    /** The data tree; change it only while holding this object's lock. */
    public JSONObject data() {
        return data;
    }

    public synchronized JSONArray users() {
        return data.getJSONArray("users");
    }

    public synchronized JSONObject userById(long id) {
        for (int i = 0; i < users().size(); i++) {
            if (users().getJSONObject(i).getLongValue("id") == id) {
                return users().getJSONObject(i);
            }
        }
        return null;
    }

    public synchronized JSONObject userByMobile(String mobile) {
        for (int i = 0; i < users().size(); i++) {
            if (users().getJSONObject(i).getString("mobile").equals(mobile)) {
                return users().getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Opens a session for the user: {uid, sydaccesstoken, username, mobile, loginTime,
     * expireTime} (times in ms), valid for config.sessionHours.
     */
    public synchronized JSONObject openSession(JSONObject user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        long now = System.currentTimeMillis();
        long expire = now + data.getJSONObject("config").getLongValue("sessionHours") * 3600_000L;
        Session session = new Session(user.getLongValue("id"), now, expire);
        sessions.put(token.toString(), session);
        JSONObject reply = new JSONObject(true);
        reply.put("uid", session.uid);
        reply.put("sydaccesstoken", token.toString());
        reply.put("username", user.getString("name"));
        reply.put("mobile", user.getString("mobile"));
        reply.put("loginTime", session.loginTime);
        reply.put("expireTime", session.expireTime);
        return reply;
    }

    /** Ends the session of the token, e.g. for a test of the expired-session path. */
    public synchronized void closeSession(String token) {
        sessions.remove(token);
    }

    /** The user of an open, unexpired session whose uid matches; else null. */
    public synchronized JSONObject sessionUser(String uid, String token) {
        Session session = token == null ? null : sessions.get(token);
        if (session == null || System.currentTimeMillis() >= session.expireTime
                || !String.valueOf(session.uid).equals(uid)) {
            return null;
        }
        return userById(session.uid);
    }

    /** Null when the server is up; else the text every answer carries with ERROR_CODE_DOWNTIME. */
    public synchronized String getMaintenance() {
        return maintenance;
    }

    public synchronized void setMaintenance(String message) {
        maintenance = message;
    }

    /** Base64 of the X.509 encoded RSA public key. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /**
     * The plain password: PASSWORD_PREFIX + Base64(RSA/ECB/PKCS1Padding(UTF-8 password)) is
     * decrypted; any other value is taken as plain text, as the app sends it when it has no key.
     * Null when the cipher text does not decrypt.
     */
    public String decryptPassword(String value) {
        if (value == null || !value.startsWith(PASSWORD_PREFIX)) {
            return value;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(value.substring(PASSWORD_PREFIX.length())));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** A document of "static" served without envelope at that path (JSON, or a String as text). */
    public synchronized Object staticDocument(String path) {
        return data.getJSONObject("static").get(path);
    }
}
