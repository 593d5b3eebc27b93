/*
 * Mutable holder for a user's account status: email, id5 and risk status codes, flags for mobile,
 * nickname, pay password and secret setup, a secret level, and risk type and time strings. Callers
 * fill it through plain setters and read it through getters, with no cross-field rules or checks.
 * On devices below API 21 the constructor also refers to the Hack class once.
 */
package com.ralriren.investment.old.android.entity.user;

import android.os.Build;

import com.hack.Hack;

public class UserStatus {

    private int emailStatus;
    /**
     * Starts at -1, unlike the other int fields, which start at 0. A fresh object can so be told
     * apart from one whose setter got 0.
     */
    private int id5Status = -1;
    private boolean mobileActive;
    private boolean setNickName;
    private boolean setPayPassword;
    private boolean setSecret;
    private int secretLevel;
    /**
     * The String fields stay null until set, and toString then prints 'null' in quotes.
     */
    private String riskType;
    private int riskStatus;
    private String riskTime;

    public UserStatus() {
        // Touches the Hack class on devices below API 21
        if (Build.VERSION.SDK_INT < 21) {
            // Any Throwable is swallowed, including an error from loading Hack, so this step can
            // never make construction fail.
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public int getEmailStatus() {
        return emailStatus;
    }

    public void setEmailStatus(int emailStatus) {
        this.emailStatus = emailStatus;
    }

    public int getId5Status() {
        return id5Status;
    }

    public void setId5Status(int id5Status) {
        this.id5Status = id5Status;
    }

    public int getSecretLevel() {
        return secretLevel;
    }

    public void setSecretLevel(int secretLevel) {
        this.secretLevel = secretLevel;
    }

    public String getRiskTime() {
        return riskTime;
    }

    public void setRiskTime(String riskTime) {
        this.riskTime = riskTime;
    }

    public String getRiskType() {
        return riskType;
    }

    public void setRiskType(String riskType) {
        this.riskType = riskType;
    }

    public int getRiskStatus() {
        return riskStatus;
    }

    public void setRiskStatus(int riskStatus) {
        this.riskStatus = riskStatus;
    }

    public boolean isMobileActive() {
        return mobileActive;
    }

    public void setMobileActive(boolean mobileActive) {
        this.mobileActive = mobileActive;
    }

    public boolean isSetNickName() {
        return setNickName;
    }

    public void setSetNickName(boolean setNickName) {
        this.setNickName = setNickName;
    }

    public boolean isSetPayPassword() {
        return setPayPassword;
    }

    public void setSetPayPassword(boolean setPayPassword) {
        this.setPayPassword = setPayPassword;
    }

    public boolean isSetSecret() {
        return setSecret;
    }

    public void setSetSecret(boolean setSecret) {
        this.setSecret = setSecret;
    }

    @Override
    public String toString() {
        // Fields appear in declaration order. With defaults it begins "UserStatus{emailStatus=0,
        // id5Status=-1, mobileActive=false".
        return "UserStatus{" +
                "emailStatus=" + emailStatus +
                ", id5Status=" + id5Status +
                ", mobileActive=" + mobileActive +
                ", setNickName=" + setNickName +
                ", setPayPassword=" + setPayPassword +
                ", setSecret=" + setSecret +
                ", secretLevel=" + secretLevel +
                ", riskType='" + riskType + '\'' +
                ", riskStatus=" + riskStatus +
                ", riskTime='" + riskTime + '\'' +
                '}';
    }

}
