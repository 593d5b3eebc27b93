/*
 * Holds one detail record as mutable fields with getters, setters and a toString, and does no
 * calculation. The amount fields are kept as text, so they pass through exactly as set, with no
 * parsing or rounding. Each numeric status sits beside its own text field, but nothing keeps the
 * two in agreement, so whoever fills the object must set both. The detail list starts empty, and
 * its getter returns the live list.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

public class MyDepositMoneyDetail {
    private long bidId;
    private String protocolUrl;
    /**
     * status and statusText are set separately. Changing one leaves the other as it was.
     */
    private int status;
    private String statusText;
    private String title;
    private String titleCopy;
    private String detailUrl;
    /**
     * operateStatus and operateStatusText are paired the same way and are never checked against
     * each other.
     */
    private int operateStatus;
    private String operateStatusText ;
    private String promptText;
    /**
     * interest, fee and principal are strings, so a value such as "1,000.00" is stored and
     * returned unchanged. Any sums must parse them first.
     */
    private String interest;
    private String fee;
    private String principal;
    private String dqbQuitText;
    /**
     * Starts as an empty list, never null, until setDetail replaces it.
     */
    private List<DetailContentItem> detail = new ArrayList<DetailContentItem>();

    /**
     * On API levels below 21 this prints Hack.class. Any Throwable is swallowed, so construction
     * still succeeds.
     */
    public MyDepositMoneyDetail() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }


    public int getStatus() {
        return status;
    }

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

    public void setTitleCopy(String titleCopy) {
        this.titleCopy = titleCopy;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public int getOperateStatus() {
        return operateStatus;
    }

    public void setOperateStatus(int operateStatus) {
        this.operateStatus = operateStatus;
    }

    public String getOperateStatusText() {
        return operateStatusText;
    }

    public void setOperateStatusText(String operateStatusText) {
        this.operateStatusText = operateStatusText;
    }

    public String getPromptText() {
        return promptText;
    }

    public void setPromptText(String promptText) {
        this.promptText = promptText;
    }

    /**
     * Returns the stored list, not a copy, so changes by callers alter this record.
     */
    public List<DetailContentItem> getDetail() {
        return detail;
    }

    public void setDetail(List<DetailContentItem> detail) {
        this.detail = detail;
    }

    public long getBidId() {
        return bidId;
    }

    public void setBidId(long bidId) {
        this.bidId = bidId;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public String getDqbQuitText() {
        return dqbQuitText;
    }

    public void setDqbQuitText(String dqbQuitText) {
        this.dqbQuitText = dqbQuitText;
    }

    /**
     * The detail list prints through each element's toString, and null strings print as null.
     */
    @Override
    public String toString() {
        return "MyDepositMoneyDetail{" +
                "bidId=" + bidId +
                ", protocolUrl='" + protocolUrl + '\'' +
                ", status=" + status +
                ", statusText='" + statusText + '\'' +
                ", title='" + title + '\'' +
                ", titleCopy='" + titleCopy + '\'' +
                ", detailUrl='" + detailUrl + '\'' +
                ", operateStatus=" + operateStatus +
                ", operateStatusText='" + operateStatusText + '\'' +
                ", promptText='" + promptText + '\'' +
                ", interest='" + interest + '\'' +
                ", fee='" + fee + '\'' +
                ", principal='" + principal + '\'' +
                ", dqbQuitText='" + dqbQuitText + '\'' +
                ", detail=" + detail +
                '}';
    }
}
