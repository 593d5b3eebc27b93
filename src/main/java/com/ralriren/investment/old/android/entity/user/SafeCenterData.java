/*
 * Bundles three objects for the security center, the user status and the bank account, then pushes
 * their values into the User singleton and the default shared preferences. Callers fill the three
 * parts through the setters and then call saveAndUpdateUser. That call first derives the numeric
 * phone number and copies profile fields to User, then writes everything to preferences.
 */
package com.ralriren.investment.old.android.entity.user;

import android.content.SharedPreferences;
import android.os.Build;

import com.hack.Hack;
import com.ralriren.investment.old.android.common.SpHelper;

/**
 *安全中心，账户状态，华夏银行账户状态实体集合
 *
 * @packageName com.ralriren.investment.old.android.entity.user
 */
public class SafeCenterData {
    /**
     * Each part starts as an empty instance, so save reads defaults instead of throwing when a
     * part was never set; passing null to a setter removes that guarantee, and save would throw
     * NullPointerException.
     */
    private SafeCenter safeCenterVO = new SafeCenter();
    private UserStatus userStatusVO = new UserStatus();
    private HuaxiaAccount huaxiaAccountVO = new HuaxiaAccount();

    public SafeCenterData() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public SafeCenter getSafeCenterVO() {
        return safeCenterVO;
    }

    public void setSafeCenterVO(SafeCenter safeCenterVO) {
        this.safeCenterVO = safeCenterVO;
    }

    public UserStatus getUserStatusVO() {
        return userStatusVO;
    }

    public void setUserStatusVO(UserStatus userStatusVO) {
        this.userStatusVO = userStatusVO;
    }

    public HuaxiaAccount getHuaxiaAccountVO() {
        return huaxiaAccountVO;
    }

    public void setHuaxiaAccountVO(HuaxiaAccount huaxiaAccountVO) {
        this.huaxiaAccountVO = huaxiaAccountVO;
    }


    public void saveAndUpdateUser() {
        // updateUser must run first: it stores the parsed cell number into safeCenterVO, which
        // save then writes under user_phone_number.
        updateUser();
        save();
    }

    private void save() {
        SharedPreferences sp = SpHelper.getDefaultSharedPreferences();
        // The two edits each commit synchronously and separately; if the second commit fails, the
        // real-name values from the first stay written.
        sp.edit().putInt("real_name_authentication_status", userStatusVO.getId5Status())
                .putString("real_name", safeCenterVO.getRealName())
                .commit();
        sp.edit().putBoolean("nickname_status", userStatusVO.isSetNickName())
                .putInt("email_status", userStatusVO.getEmailStatus())
                .putString("user_phone_email", safeCenterVO.getEmail())
                .putLong("user_phone_number", safeCenterVO.getCellNumber())
                .putString("user_phone_nickname", safeCenterVO.getNickName())
                .putString("question_id", String.valueOf(safeCenterVO.getQuestionId()))
                .putBoolean("set_secret", userStatusVO.isSetSecret())
                .putInt("sex", safeCenterVO.getSex())
                .putString("risk_type", userStatusVO.getRiskType())
                .putInt("risk_status", userStatusVO.getRiskStatus())
                .putString("risk_time", userStatusVO.getRiskTime())
                .putInt("hx_open", huaxiaAccountVO.getOpenStatus())
                .putInt("hx_binded", huaxiaAccountVO.getBinded())
                .putString("hx_account", huaxiaAccountVO.getAccount())
                .putString("hx_mobile", huaxiaAccountVO.getMobile())
                .putInt("hx_auth", huaxiaAccountVO.getAuthStatus())
                .putLong("hx_auth_amt", huaxiaAccountVO.getAuthAmt())
                .putString("hx_auth_amt_name", huaxiaAccountVO.getAuthAmtName())
                .putLong("hx_auth_end_date", huaxiaAccountVO.getAuthEndDate())
                .commit();
    }

    private void updateUser() {
        long cellNumber;
        try {
            // Long.parseLong turns "12345" into 12345 and drops leading zeros, so "0123" becomes
            // 123; a null, empty or non-numeric value throws NumberFormatException and is stored
            // as -1.
            cellNumber = Long.parseLong(safeCenterVO.getMobile());
        } catch (NumberFormatException e) {
            cellNumber = -1;
        }
        safeCenterVO.setCellNumber(cellNumber);
        // The User singleton gets the nickname, parsed phone number, email, real name and sex; its
        // other fields are left as they were.
        User user = User.getInstance();
        user.setNickName(safeCenterVO.getNickName());
        user.setPhoneNumber(safeCenterVO.getCellNumber());
        user.setEmail(safeCenterVO.getEmail());
        user.setRealName(safeCenterVO.getRealName());
        user.setSex(safeCenterVO.getSex());
    }

    @Override
    public String toString() {
        return "SafeCenterData{" +
                "safeCenterVO=" + safeCenterVO +
                ", userStatusVO=" + userStatusVO +
                ", huaxiaAccountVO=" + huaxiaAccountVO +
                '}';
    }
}
