package com.ralriren.investment.old.android.entity.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.hack.Hack;
import com.ralriren.investment.old.android.common.SpHelper;

/**
 * The logged-in user. Every value lives in the default SharedPreferences under the SpHelper keys
 * (the session: user_id, user_token, user_name, user_login_time, user_expire_time; the profile
 * that SafeCenterData also saves), so the one instance always shows what is stored.
 */
public class User {

    private static final User sInstance = new User();

    private User() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static User getInstance() {
        return sInstance;
    }

    /**
     * A stored user id above 0 with a token.
     */
    public static boolean isLogin() {
        return SpHelper.getUserId() > 0 && !TextUtils.isEmpty(sInstance.getToken());
    }

    /**
     * Logged in, and the stored session has not passed its expire time (0 or absent: no limit).
     */
    public static boolean isNewLogin() {
        long expireTime = sp().getLong(SpHelper.SP_COLUMN_USER_EXPIRE_TIME, 0);
        return isLogin() && (expireTime <= 0 || System.currentTimeMillis() < expireTime);
    }

    /**
     * Removes the session and the user's profile values.
     */
    public static void clearUser(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove(SpHelper.SP_COLUMN_USER_ID)
                .remove(SpHelper.SP_COLUMN_USER_TOKEN)
                .remove(SpHelper.SP_COLUMN_USER_NAME)
                .remove(SpHelper.SP_COLUMN_USER_LOGIN_TIME)
                .remove(SpHelper.SP_COLUMN_USER_EXPIRE_TIME)
                .remove(SpHelper.SP_COLUMN_USER_PHONE_NUMBER)
                .remove(SpHelper.SP_COLUMN_USER_PHONE_NICKNAME)
                .remove(SpHelper.SP_COLUMN_USER_PHONE_EMAIL)
                .remove(SpHelper.SP_COLUMN_REAL_NAME)
                .remove(SpHelper.SP_COLUMN_SEX)
                .commit();
    }

    /**
     * Real name, else nickname, else the login name.
     */
    public static String getDisplayName() {
        if (!TextUtils.isEmpty(sInstance.getRealName())) {
            return sInstance.getRealName();
        }
        if (!TextUtils.isEmpty(sInstance.getNickName())) {
            return sInstance.getNickName();
        }
        return sInstance.getName();
    }

    /**
     * Keeps the first {@code head} and last {@code tail} characters and masks the rest with '*',
     * e.g. hideName("13912345678", 3, 3) gives "139*****678". Null and short text come back as
     * they are.
     */
    public static String hideName(String name, int head, int tail) {
        if (name == null || name.length() <= head + tail) {
            return name;
        }
        StringBuilder sb = new StringBuilder(name.substring(0, head));
        for (int i = head; i < name.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(name.substring(name.length() - tail)).toString();
    }

    public long getId() {
        return SpHelper.getUserId();
    }

    public String getToken() {
        return sp().getString(SpHelper.SP_COLUMN_USER_TOKEN, "");
    }

    public String getName() {
        return sp().getString(SpHelper.SP_COLUMN_USER_NAME, "");
    }

    public long getPhoneNumber() {
        return sp().getLong(SpHelper.SP_COLUMN_USER_PHONE_NUMBER, -1);
    }

    public void setPhoneNumber(long phoneNumber) {
        sp().edit().putLong(SpHelper.SP_COLUMN_USER_PHONE_NUMBER, phoneNumber).apply();
    }

    public String getNickName() {
        return sp().getString(SpHelper.SP_COLUMN_USER_PHONE_NICKNAME, "");
    }

    public void setNickName(String nickName) {
        sp().edit().putString(SpHelper.SP_COLUMN_USER_PHONE_NICKNAME, nickName).apply();
    }

    public String getRealName() {
        return sp().getString(SpHelper.SP_COLUMN_REAL_NAME, "");
    }

    public void setRealName(String realName) {
        sp().edit().putString(SpHelper.SP_COLUMN_REAL_NAME, realName).apply();
    }

    public void setEmail(String email) {
        sp().edit().putString(SpHelper.SP_COLUMN_USER_PHONE_EMAIL, email).apply();
    }

    public void setSex(int sex) {
        sp().edit().putInt(SpHelper.SP_COLUMN_SEX, sex).apply();
    }

    private static SharedPreferences sp() {
        return SpHelper.getDefaultSharedPreferences();
    }
}
