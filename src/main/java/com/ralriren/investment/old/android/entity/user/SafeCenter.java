/*
 * A plain bean for the profile values of the security center reply. Each field has one getter and
 * one setter, with no checks or conversion.
 */
package com.ralriren.investment.old.android.entity.user;

import android.os.Build;

import com.hack.Hack;

/**
 * The user's profile part of the security center reply. cellNumber is not sent by the server:
 * SafeCenterData derives it from mobile.
 */
public class SafeCenter {
    private String realName;
    private String nickName;
    private String mobile;
    private String email;
    /**
     * questionId and sex are ints, so a value that was never set reads as 0.
     */
    private int questionId;
    private int sex;
    /**
     * A long, so a cellNumber that was never set reads as 0. The mobile string and this number are
     * separate fields, and setting one does not change the other.
     */
    private long cellNumber;

    public SafeCenter() {
        // Below API level 21 the constructor refers to Hack.class and ignores any Throwable from
        // doing so.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getCellNumber() {
        return cellNumber;
    }

    public void setCellNumber(long cellNumber) {
        this.cellNumber = cellNumber;
    }
}
