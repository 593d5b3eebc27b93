/*
 * Holds one detail record as plain mutable fields with getters, setters and a toString, and
 * computes nothing itself. The detail and extraContent lists start empty, while currentRepayItem
 * starts null, so readers must handle the three lists differently unless a setter has filled them.
 * The getters hand out the stored lists themselves, so callers share state with this object.
 * Unlike MessageItem it is not Parcelable.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资的详情信息
 */
public class MyBidDetail {
    private long bidId;
    private String titleCopy;
    private String detailUrl;
    /**
     * isFixedRepay and isTransfer are stored as int, not boolean. Nothing here maps their values
     * to yes or no, so each caller decides which values count as set.
     */
    private int isFixedRepay;
    private int isTransfer;
    /**
     * Stays null until setCurrentRepayItem is called, unlike detail and extraContent, which start
     * as empty lists.
     */
    private List<RepaymentList> currentRepayItem;
    /**
     * receiptStatus and transferStatus are independent ints. No method here checks them against
     * each other or against isTransfer.
     */
    private int receiptStatus;
    private int transferStatus;
    private String agreement;
    private String url;
    private String policyStr;
    private String policyUrl;
    /**
     * Starts as an empty ArrayList, so getDetail returns a usable list on a new object. setDetail
     * may replace it with null.
     */
    private List<DetailContentItem> detail = new ArrayList<DetailContentItem>();
    private List<ExtraContentItem> extraContent = new ArrayList<ExtraContentItem>();
    private int flagType;
    private String newerAgreementName;
    private String newerAgreementUrl;

    /**
     * On API levels below 21 this prints Hack.class. Any Throwable is caught and dropped, so
     * construction never fails because of it.
     */
    public MyBidDetail() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public String getPolicyStr() {
        return policyStr;
    }

    public void setPolicyStr(String policyStr) {
        this.policyStr = policyStr;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored list itself. Edits made by the caller show up in this object.
     */
    public List<DetailContentItem> getDetail() {
        return detail;
    }

    /**
     * Replaces the reference with no copy and no null check.
     */
    public void setDetail(List<DetailContentItem> detail) {
        this.detail = detail;
    }

    public List<ExtraContentItem> getExtraContent() {
        return extraContent;
    }

    public void setExtraContent(List<ExtraContentItem> extraContent) {
        this.extraContent = extraContent;
    }

    public int getTransferStatus() {
        return transferStatus;
    }

    public void setTransferStatus(int transferStatus) {
        this.transferStatus = transferStatus;
    }

    public int getReceiptStatus() {
        return receiptStatus;
    }

    public void setReceiptStatus(int receiptStatus) {
        this.receiptStatus = receiptStatus;
    }

    public long getBidId() {
        return bidId;
    }

    public void setBidId(long bidId) {
        this.bidId = bidId;
    }

    public String getTitleCopy() {
        return titleCopy;
    }

    public void setTitleCopy(String titleCopy) {
        this.titleCopy = titleCopy;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public int getIsFixedRepay() {
        return isFixedRepay;
    }

    public void setIsFixedRepay(int isFixedRepay) {
        this.isFixedRepay = isFixedRepay;
    }

    public int getIsTransfer() {
        return isTransfer;
    }

    public void setIsTransfer(int isTransfer) {
        this.isTransfer = isTransfer;
    }

    /**
     * May return null when no setter has run, so check before iterating.
     */
    public List<RepaymentList> getCurrentRepayItem() {
        return currentRepayItem;
    }

    public void setCurrentRepayItem(List<RepaymentList> currentRepayItem) {
        this.currentRepayItem = currentRepayItem;
    }

    public int getFlagType() {
        return flagType;
    }

    public void setFlagType(int flagType) {
        this.flagType = flagType;
    }

    public String getNewerAgreementName() {
        return newerAgreementName;
    }

    public void setNewerAgreementName(String newerAgreementName) {
        this.newerAgreementName = newerAgreementName;
    }

    public String getNewerAgreementUrl() {
        return newerAgreementUrl;
    }

    public void setNewerAgreementUrl(String newerAgreementUrl) {
        this.newerAgreementUrl = newerAgreementUrl;
    }

    /**
     * Lists print through their elements' own toString, and a null currentRepayItem prints as
     * null.
     */
    @Override
    public String toString() {
        return "MyBidDetail{" +
                "bidId=" + bidId +
                ", titleCopy='" + titleCopy + '\'' +
                ", detailUrl='" + detailUrl + '\'' +
                ", isFixedRepay=" + isFixedRepay +
                ", isTransfer=" + isTransfer +
                ", currentRepayItem=" + currentRepayItem +
                ", receiptStatus=" + receiptStatus +
                ", transferStatus=" + transferStatus +
                ", agreement='" + agreement + '\'' +
                ", url='" + url + '\'' +
                ", policyStr='" + policyStr + '\'' +
                ", policyUrl='" + policyUrl + '\'' +
                ", detail=" + detail +
                ", extraContent=" + extraContent +
                ", flagType=" + flagType +
                ", newerAgreementName='" + newerAgreementName + '\'' +
                ", newerAgreementUrl='" + newerAgreementUrl + '\'' +
                '}';
    }
}
