/*
 * Holds the data for one product card: a name, image and icon URLs, tooltip and prompt texts, a
 * confirmation time, a rate text, a raise rate, a product type, and a red-packet amount with its
 * prompt. Most values are kept as display strings, and only raiseInterestRate, accountType and
 * reachCredit are ints. Every field has a plain getter and setter, and no field is derived from
 * another.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

//com.ralriren.investment.old.android.entity.MainCurrentEntity
/** 
 * 描    述：活期理财 接口返回数据
 */

public class MainCurrentEntity {

    /** 产品名称 */
    private String productName;
    /** 图片url */
    private String imageUrl;
    /** 名称旁边的问号提示 */
    private String toolTips;
    /** 年化收益率提示 */
    private String annualInterestRateTip;
    /** 特色图标 */
    private String featureIcon;
    /** 确认时间  */
    private String confirmTime;
    /** 首次投资额提示 */
    private String firstInvestAmountTip;
    /** 投资额提示 */
    private String investAmountTip;
    /** 利率提示 */
    private String profileRate;
    /** 加息利率 */
    private int raiseInterestRate;
    /**
     * 产品类型
     */
    private int accountType;
    /**
     * 红包提示
     */
    private String creditTip;
    /**
     * 红包
     */
    private int reachCredit;

    /**
     * Below SDK 21 this loads Hack by printing its class literal. Any Throwable is caught and
     * dropped so construction carries on.
     */
    public MainCurrentEntity() {
        // Android 5.0 以下引用 Hack 类
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getToolTips() {
        return toolTips;
    }

    public void setToolTips(String toolTips) {
        this.toolTips = toolTips;
    }

    public String getFeatureIcon() {
        return featureIcon;
    }

    public void setFeatureIcon(String featureIcon) {
        this.featureIcon = featureIcon;
    }

    public String getAnnualInterestRateTip() {
        return annualInterestRateTip;
    }

    public void setAnnualInterestRateTip(String annualInterestRateTip) {
        this.annualInterestRateTip = annualInterestRateTip;
    }

    /**
     * confirmTime is stored as text and never parsed here, unlike the time setters in
     * LaunchBanner.
     */
    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getFirstInvestAmountTip() {
        return firstInvestAmountTip;
    }

    public void setFirstInvestAmountTip(String firstInvestAmountTip) {
        this.firstInvestAmountTip = firstInvestAmountTip;
    }

    /**
     * This is a separate string from firstInvestAmountTip, and neither is built from the other.
     */
    public String getInvestAmountTip() {
        return investAmountTip;
    }

    public void setInvestAmountTip(String investAmountTip) {
        this.investAmountTip = investAmountTip;
    }

    /**
     * profileRate is a String while raiseInterestRate is an int. Nothing here converts or combines
     * the two, so a caller that shows a total rate must do so itself.
     */
    public String getProfileRate() {
        return profileRate;
    }

    public void setProfileRate(String profileRate) {
        this.profileRate = profileRate;
    }

    /**
     * This defaults to 0 when never set, and its scale is not fixed by this class.
     */
    public int getRaiseInterestRate() {
        return raiseInterestRate;
    }

    public void setRaiseInterestRate(int raiseInterestRate) {
        this.raiseInterestRate = raiseInterestRate;
    }

    /**
     * This is an int that reads 0 until set, and this class gives no meaning to particular values.
     */
    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getCreditTip() {
        return creditTip;
    }

    public void setCreditTip(String creditTip) {
        this.creditTip = creditTip;
    }

    /**
     * reachCredit defaults to 0, and creditTip is not built from it, so the two must be set
     * together to agree.
     */
    public int getReachCredit() {
        return reachCredit;
    }

    public void setReachCredit(int reachCredit) {
        this.reachCredit = reachCredit;
    }

    @Override
    public String toString() {
        // Unset string fields print as the text null.
        return "MainCurrentEntity{" +
                "productName='" + productName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", toolTips='" + toolTips + '\'' +
                ", annualInterestRateTip='" + annualInterestRateTip + '\'' +
                ", featureIcon='" + featureIcon + '\'' +
                ", confirmTime='" + confirmTime + '\'' +
                ", firstInvestAmountTip='" + firstInvestAmountTip + '\'' +
                ", investAmountTip='" + investAmountTip + '\'' +
                ", profileRate='" + profileRate + '\'' +
                ", raiseInterestRate='" + raiseInterestRate + '\'' +
                ", accountType=" + accountType +
                ", creditTip='" + creditTip + '\'' +
                ", reachCredit=" + reachCredit +
                '}';
    }
}
