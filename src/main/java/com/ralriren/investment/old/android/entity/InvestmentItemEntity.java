/*
 * Holds one row of the investments list as a mutable bean whose accessors pass values through
 * unchanged. The row's figures are the KeyValueDetail entries of contents, read in list order.
 * status, statusStr and flagType are separate raw values, and nothing ties them together.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * One investment in the "my investments" list. dateString is not sent by the server: the list
 * screen sets it to the date key of the group the item came in. contents starts empty, so
 * getContents returns non-null unless the server sent null.
 */
public class InvestmentItemEntity {
    private long bidId;
    private String productType;
    private String title;
    private int status;
    private String statusStr;
    private int flagType;
    private int isTransfer;
    /**
     * getContents hands out this same list, not a copy, so adding to the returned list changes the
     * entity.
     */
    private List<KeyValueDetail> contents = new ArrayList<KeyValueDetail>();
    /**
     * Null until assigned from outside, so group or compare rows by it only after it has been set.
     */
    private String dateString;

    public InvestmentItemEntity() {
        // Same guard as the other entities: below API level 21 Hack.class is referenced and any
        // Throwable is ignored.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public long getBidId() {
        return bidId;
    }

    public void setBidId(long bidId) {
        this.bidId = bidId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public int getFlagType() {
        return flagType;
    }

    public void setFlagType(int flagType) {
        this.flagType = flagType;
    }

    public int getIsTransfer() {
        return isTransfer;
    }

    public void setIsTransfer(int isTransfer) {
        this.isTransfer = isTransfer;
    }

    public List<KeyValueDetail> getContents() {
        return contents;
    }

    public void setContents(List<KeyValueDetail> contents) {
        this.contents = contents;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }
}
