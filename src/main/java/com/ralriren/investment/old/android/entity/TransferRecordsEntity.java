/*
 * Holds one page of transfer records as plain mutable fields: a page size, a total count, the list
 * of entries and a tooltip string. Each entry is a TransferRecordsItemEntity carrying identifiers,
 * a title, amounts, a rate, a time with two text forms, a product type and a status. Values are
 * read and written only through getters and setters, with no checks and nothing derived. Both
 * toString methods join every field, so printing a page also prints each entry through the list's
 * own toString. Every constructor references the Hack class on API levels below 21 and ignores any
 * error this raises.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

public class TransferRecordsEntity {

    /**
     * Both counts are stored as given; nothing here checks that total is at least the list size or
     * that the list fits within pageSize.
     */
    private int pageSize;
    private int total;
    /**
     * Starts as an empty ArrayList, so getList returns a list rather than null until setList is
     * called with null.
     */
    private List<TransferRecordsItemEntity> list = new ArrayList<TransferRecordsItemEntity>();
    private String tooltip;

    public TransferRecordsEntity() {
        // On API levels below 21, referencing Hack.class needs that class to be loadable when this
        // object is built, and printing it writes the class description to standard output. Any
        // Throwable, such as a failed class load, is caught and dropped, so building the object
        // cannot fail here.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<TransferRecordsItemEntity> getList() {
        return list;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show
     * through getList, and passing null makes getList return null.
     */
    public void setList(List<TransferRecordsItemEntity> list) {
        this.list = list;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public String toString() {
        // The list is expanded through its own toString, which calls toString on each
        // TransferRecordsItemEntity in turn.
        return "TransferRecordsEntity{" +
                "pageSize=" + pageSize +
                ", total=" + total +
                ", list=" + list +
                ", tooltip='" + tooltip + '\'' +
                '}';
    }

    public static class TransferRecordsItemEntity {

        /**
         * The identifier appears as idStr, bidId and bidIdStr; each is set on its own, and nothing
         * keeps the long and string forms in step.
         */
        private String idStr;
        private long bidId;
        private String bidIdStr;
        private String bidTitle;
        /**
         * The amount fields are longs stored exactly as set; none is computed from another here,
         * so the principals, adjustPrice, endInterest and transferCost are never cross-checked.
         */
        private long totalAmount;
        private long bidPrincipal;
        private long transferPrincipal;
        private long adjustPrice;
        private long endInterest;
        private long transferCost;
        /**
         * An int taken as given, with no scale or range applied in this class.
         */
        private int annualRate;
        /**
         * grantTime is a long, and grantTimeStr and grantTimeGroupStr beside it are never derived
         * from it here, so all three must be set separately.
         */
        private long grantTime;
        private long encryptId;
        private String grantTimeStr;
        private String grantTimeGroupStr;
        private String bidUrl;
        private String productType;
        private int status;

        public TransferRecordsItemEntity() {
            // The same API-below-21 Hack.class reference as the outer constructor, with every
            // Throwable ignored.
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public String getIdStr() {
            return idStr;
        }

        public void setIdStr(String idStr) {
            this.idStr = idStr;
        }

        public String getBidTitle() {
            return bidTitle;
        }

        public void setBidTitle(String bidTitle) {
            this.bidTitle = bidTitle;
        }

        public long getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(long totalAmount) {
            this.totalAmount = totalAmount;
        }

        public long getBidPrincipal() {
            return bidPrincipal;
        }

        public void setBidPrincipal(long bidPrincipal) {
            this.bidPrincipal = bidPrincipal;
        }

        public long getAdjustPrice() {
            return adjustPrice;
        }

        public void setAdjustPrice(long adjustPrice) {
            this.adjustPrice = adjustPrice;
        }

        public long getEndInterest() {
            return endInterest;
        }

        public void setEndInterest(long endInterest) {
            this.endInterest = endInterest;
        }

        public long getTransferCost() {
            return transferCost;
        }

        public void setTransferCost(long transferCost) {
            this.transferCost = transferCost;
        }

        public int getAnnualRate() {
            return annualRate;
        }

        public void setAnnualRate(int annualRate) {
            this.annualRate = annualRate;
        }

        public long getGrantTime() {
            return grantTime;
        }

        public void setGrantTime(long grantTime) {
            this.grantTime = grantTime;
        }

        public String getGrantTimeStr() {
            return grantTimeStr;
        }

        public void setGrantTimeStr(String grantTimeStr) {
            this.grantTimeStr = grantTimeStr;
        }

        public long getBidId() {
            return bidId;
        }

        public void setBidId(long bidId) {
            this.bidId = bidId;
        }

        public String getBidIdStr() {
            return bidIdStr;
        }

        public void setBidIdStr(String bidIdStr) {
            this.bidIdStr = bidIdStr;
        }

        public long getTransferPrincipal() {
            return transferPrincipal;
        }

        public void setTransferPrincipal(long transferPrincipal) {
            this.transferPrincipal = transferPrincipal;
        }

        public String getGrantTimeGroupStr() {
            return grantTimeGroupStr;
        }

        public void setGrantTimeGroupStr(String grantTimeGroupStr) {
            this.grantTimeGroupStr = grantTimeGroupStr;
        }

        public String getBidUrl() {
            return bidUrl;
        }

        public void setBidUrl(String bidUrl) {
            this.bidUrl = bidUrl;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getEncryptId() {
            return encryptId;
        }

        public void setEncryptId(long encryptId) {
            this.encryptId = encryptId;
        }

        @Override
        public String toString() {
            // Output order differs from declaration order: encryptId is printed last, and bidId is
            // printed inside single quotes like the string fields.
            return "TransferRecordsItemEntity{" +
                    "idStr='" + idStr + '\'' +
                    ", bidId='" + bidId + '\'' +
                    ", bidIdStr='" + bidIdStr + '\'' +
                    ", bidTitle='" + bidTitle + '\'' +
                    ", totalAmount=" + totalAmount +
                    ", bidPrincipal=" + bidPrincipal +
                    ", transferPrincipal=" + transferPrincipal +
                    ", adjustPrice=" + adjustPrice +
                    ", endInterest=" + endInterest +
                    ", transferCost=" + transferCost +
                    ", annualRate=" + annualRate +
                    ", grantTime=" + grantTime +
                    ", grantTimeStr='" + grantTimeStr + '\'' +
                    ", grantTimeGroupStr='" + grantTimeGroupStr + '\'' +
                    ", bidUrl='" + bidUrl + '\'' +
                    ", productType='" + productType + '\'' +
                    ", status=" + status +
                    ", encryptId=" + encryptId +
                    '}';
        }
    }
}
