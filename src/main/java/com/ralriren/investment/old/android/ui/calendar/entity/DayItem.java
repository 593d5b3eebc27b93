/*
 * A plain data holder for one page of repayment items shown under the calendar. It does no checks
 * of its own: values go in and come out unchanged through getters and setters, and the item list
 * holds nested Item records.
 */
package com.ralriren.investment.old.android.ui.calendar.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the repayment items listed under the calendar: the page count and this page's
 * items. item starts empty.
 */
public class DayItem {
    /**
     * Starts at 0 until setPagecount is called.
     */
    private int pagecount;
    /**
     * Starts as an empty list, so getItem never returns null unless setItem(null) is called.
     */
    private List<Item> item = new ArrayList<Item>();

    public int getPagecount() {
        return pagecount;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public List<Item> getItem() {
        return item;
    }

    /**
     * Stores the given list itself, not a copy, so later changes the caller makes to that list
     * show up here, and null is accepted.
     */
    public void setItem(List<Item> item) {
        this.item = item;
    }

    /**
     * One repayment: productType 0 is an investment and 1 a deposit, which decides the detail
     * screen opened with bidId and requestType. isDelay is 0 on time, 1 overdue, 2 early. The
     * amounts are display text.
     */
    public static class Item {
        /**
         * Starts at 0 until set; together with productType and requestType it picks the detail
         * screen to open.
         */
        private long bidId;
        private int productType;
        private String requestType;
        /**
         * Like every String field of Item, this stays null until its setter is called.
         */
        private String title;
        private String date;
        private String amount;
        private String amountDesc;
        private String amountStatus;
        /**
         * An int rather than an enum, so values other than 0, 1 and 2 are stored without
         * complaint.
         */
        private int isDelay;
        private int isTransfer;

        public long getBidId() {
            return bidId;
        }

        public void setBidId(long bidId) {
            this.bidId = bidId;
        }

        public int getProductType() {
            return productType;
        }

        public void setProductType(int productType) {
            this.productType = productType;
        }

        public String getRequestType() {
            return requestType;
        }

        public void setRequestType(String requestType) {
            this.requestType = requestType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getAmountDesc() {
            return amountDesc;
        }

        public void setAmountDesc(String amountDesc) {
            this.amountDesc = amountDesc;
        }

        public String getAmountStatus() {
            return amountStatus;
        }

        public void setAmountStatus(String amountStatus) {
            this.amountStatus = amountStatus;
        }

        public int getIsDelay() {
            return isDelay;
        }

        public void setIsDelay(int isDelay) {
            this.isDelay = isDelay;
        }

        public int getIsTransfer() {
            return isTransfer;
        }

        public void setIsTransfer(int isTransfer) {
            this.isTransfer = isTransfer;
        }
    }
}
