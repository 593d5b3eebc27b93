/*
 * Plain data holder for one lending project as shown to the user: identifiers, rates, amounts,
 * progress, status and several display strings. Every field has a getter and a setter that store
 * or return the value unchanged, with no validation, conversion or link between fields, and
 * toString prints all of them. Rates and amounts are kept as strings. id is a long, and type,
 * status, percent, accountType, assetMode and assetChannel are ints; all of these default to 0
 * until set.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

/**
 * 出借项目基本信息
 */
public class Tender {
    /**
     * 借款类型
     */
    private String productType;
    /**
     * 用户账户类型
     */
    private int accountType;
    /**
     * 加息利率
     */
    private String raiseInterestRate;
    /**
     * 金额
     */
    private String amount;
    /**
     * 保障文本
     */
    private String guaranteeText;
    /**
     * 保障图标
     */
    private String guaranteeIcon;
    /**
     * 出借项目 id
     */
    private long id;
    /**
     * 利率
     */
    private String interestRate;
    /**
     * 类型
     */
    private int type;
    /**
     * 投标进度（已完成百分比）
     */
    private int percent;
    /**
     * 期数文本
     */
    private String periods;
    /**
     * 还款方式
     */
    private String repayMode;
    /**
     * 状态
     */
    private int status;
    /**
     * 状态文案
     */
    private String statusText;
    /**
     * 类型文案
     */
    private String titleCopy;
    /**
     * 出借项目标题
     */
    private String title;
    /**
     * 详情弹框标题
     */
    private String detailTitle;
    /**
     * 详情弹框跳转链接
     */
    private String detailUrl;
    /**
     * 标的特点
     */
    private String feature;
    /**
     * 抵押物特点
     */
    private String mortgageFeature;
    /**
     * 资产获取方式
     */
    private int assetMode;
    /**
     * 资产渠道
     */
    private int assetChannel;

    /**
     * Below API 21 the constructor resolves and prints the Hack class literal inside a try block;
     * a Throwable there is swallowed, so no caller sees it.
     */
    public Tender() {
        // API 21 以下时引用 Hack 类
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getRaiseInterestRate() {
        return raiseInterestRate;
    }

    /**
     * raiseInterestRate is held apart from interestRate; nothing here adds or combines the two, so
     * any combined rate has to be worked out by the caller.
     */
    public void setRaiseInterestRate(String raiseInterestRate) {
        this.raiseInterestRate = raiseInterestRate;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * amount is a string, so this class does no arithmetic or rounding; the text that arrives is
     * exactly what getAmount returns.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGuaranteeText() {
        return guaranteeText;
    }

    public void setGuaranteeText(String guaranteeText) {
        this.guaranteeText = guaranteeText;
    }

    public String getGuaranteeIcon() {
        return guaranteeIcon;
    }

    public void setGuaranteeIcon(String guaranteeIcon) {
        this.guaranteeIcon = guaranteeIcon;
    }

    public long getId() {
        return id;
    }

    /**
     * id defaults to 0, so a Tender whose id was never set cannot be told apart from one given id
     * 0.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPercent() {
        return percent;
    }

    /**
     * percent is not clamped: a value such as 120 or -5 is stored and returned as is.
     */
    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getPeriods() {
        return periods;
    }

    public void setPeriods(String periods) {
        this.periods = periods;
    }

    public String getRepayMode() {
        return repayMode;
    }

    public void setRepayMode(String repayMode) {
        this.repayMode = repayMode;
    }

    public int getStatus() {
        return status;
    }

    /**
     * status and statusText are set separately; changing the code does not refresh the text.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleCopy() {
        return titleCopy;
    }

    /**
     * titleCopy and title are independent strings; neither setter touches the other.
     */
    public void setTitleCopy(String titleCopy) {
        this.titleCopy = titleCopy;
    }

    public String getDetailTitle() {
        return detailTitle;
    }

    public void setDetailTitle(String detailTitle) {
        this.detailTitle = detailTitle;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    /**
     * detailTitle and detailUrl are stored without checks, so an empty or null URL is accepted.
     */
    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getMortgageFeature() {
        return mortgageFeature;
    }

    public void setMortgageFeature(String mortgageFeature) {
        this.mortgageFeature = mortgageFeature;
    }

    public int getAssetMode() {
        return assetMode;
    }

    /**
     * assetMode and assetChannel have no range defined here; 0 is both the default and a value a
     * caller may set.
     */
    public void setAssetMode(int assetMode) {
        this.assetMode = assetMode;
    }

    public int getAssetChannel() {
        return assetChannel;
    }

    public void setAssetChannel(int assetChannel) {
        this.assetChannel = assetChannel;
    }

    @Override
    public String toString() {
        // Fields are printed in a fixed order that differs from declaration order, with
        // raiseInterestRate after mortgageFeature; strings are quoted, numbers are not, and null
        // prints as null.
        return "Tender{" +
                "productType='" + productType + '\'' +
                ", accountType=" + accountType +
                ", amount='" + amount + '\'' +
                ", guaranteeText='" + guaranteeText + '\'' +
                ", guaranteeIcon='" + guaranteeIcon + '\'' +
                ", id=" + id +
                ", interestRate='" + interestRate + '\'' +
                ", type=" + type +
                ", percent=" + percent +
                ", periods='" + periods + '\'' +
                ", repayMode='" + repayMode + '\'' +
                ", status=" + status +
                ", statusText='" + statusText + '\'' +
                ", titleCopy='" + titleCopy + '\'' +
                ", title='" + title + '\'' +
                ", detailTitle='" + detailTitle + '\'' +
                ", detailUrl='" + detailUrl + '\'' +
                ", feature='" + feature + '\'' +
                ", mortgageFeature='" + mortgageFeature + '\'' +
                ", raiseInterestRate='" + raiseInterestRate + '\'' +
                ", assetMode=" + assetMode +
                ", assetChannel=" + assetChannel +
                '}';
    }
}
