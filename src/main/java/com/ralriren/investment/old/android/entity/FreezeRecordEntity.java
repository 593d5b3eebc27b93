/*
 * Holds one frozen-amount record: its amount, time, type and month texts, a description, a log id
 * and a list of OpEntity operations. Setting the numeric amount also refreshes amountText through
 * BusinessHelper, so the two stay in step unless setAmountText runs afterwards. The nested
 * OpEntity holds a prompt title, prompt content, an op value and its description. Both classes
 * only store values and print them in toString.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;
import com.ralriren.investment.old.android.utils.BusinessHelper;

import java.util.ArrayList;
import java.util.List;

public class FreezeRecordEntity {
    private long amount;
    private String amountStr;
    private long blockedTime;
    private String blockedTimeStr;
    private int blockedType;
    private String blockedTypeStr;
    private String blockMonthStr;
    private String appDesc;
    private long logId;
    /**
     * Starts as an empty, mutable list, so callers can add to it without a null check. setOpVOList
     * can replace it with any list, including null.
     */
    private List<OpEntity> opVOList = new ArrayList<>();

    /**
     * Display text for amount. Both setAmount and setAmountText write it, and whichever runs last
     * wins.
     */
    private String amountText;

    public FreezeRecordEntity() {
        // Touches Hack so that pre-Lollipop class verification does not mark this class as pre-verified
        if (Build.VERSION.SDK_INT < 21) {
            // Any Throwable from this probe is swallowed, so construction never fails because of
            // it.
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public String getAmountText() {
        return amountText;
    }

    public long getAmount() {
        return amount;
    }

    /**
     * Besides storing the value, this recomputes amountText from it. For example,
     * setAmountText("x") followed by setAmount(100) leaves amountText as the formatted result for
     * 100, not "x".
     */
    public void setAmount(long amount) {
        this.amount = amount;
        this.amountText = BusinessHelper.formatAmountCent2Yuan(amount);
    }

    public List<OpEntity> getOpVOList() {
        return opVOList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list also show through
     * getOpVOList.
     */
    public void setOpVOList(List<OpEntity> opVOList) {
        this.opVOList = opVOList;
    }

    /**
     * Replaces the text that setAmount derived; a later setAmount call replaces it again.
     */
    public void setAmountText(String amountText) {
        this.amountText = amountText;
    }

    public String getAmountStr() {
        return amountStr;
    }

    public void setAmountStr(String amountStr) {
        this.amountStr = amountStr;
    }

    public long getBlockedTime() {
        return blockedTime;
    }

    public void setBlockedTime(long blockedTime) {
        this.blockedTime = blockedTime;
    }

    public String getBlockedTimeStr() {
        return blockedTimeStr;
    }

    public void setBlockedTimeStr(String blockedTimeStr) {
        this.blockedTimeStr = blockedTimeStr;
    }

    public int getBlockedType() {
        return blockedType;
    }

    public void setBlockedType(int blockedType) {
        this.blockedType = blockedType;
    }

    public String getBlockedTypeStr() {
        return blockedTypeStr;
    }

    public void setBlockedTypeStr(String blockedTypeStr) {
        this.blockedTypeStr = blockedTypeStr;
    }

    public String getBlockMonthStr() {
        return blockMonthStr;
    }

    public void setBlockMonthStr(String blockMonthStr) {
        this.blockMonthStr = blockMonthStr;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    @Override
    public String toString() {
        // Lists every field, and opVOList prints each element through its own toString.
        return "FreezeRecordEntity{" +
                "amount=" + amount +
                ", amountStr='" + amountStr + '\'' +
                ", blockedTime=" + blockedTime +
                ", blockedTimeStr='" + blockedTimeStr + '\'' +
                ", blockedType=" + blockedType +
                ", blockedTypeStr='" + blockedTypeStr + '\'' +
                ", blockMonthStr='" + blockMonthStr + '\'' +
                ", appDesc='" + appDesc + '\'' +
                ", logId=" + logId +
                ", opVOList=" + opVOList +
                ", amountText='" + amountText + '\'' +
                '}';
    }

    /**
     * One operation attached to a record: four strings, all null until set.
     */
    public static class OpEntity {
        private String opPromptTitle;
        private String opPromptContent;
        private String op;
        private String opDesc;

        /**
         * Uses the same API-level guard as the outer constructor.
         */
        public OpEntity() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        public String getOpPromptTitle() {
            return opPromptTitle;
        }

        public void setOpPromptTitle(String opPromptTitle) {
            this.opPromptTitle = opPromptTitle;
        }

        public String getOpPromptContent() {
            return opPromptContent;
        }

        public void setOpPromptContent(String opPromptContent) {
            this.opPromptContent = opPromptContent;
        }

        public String getOp() {
            return op;
        }

        public void setOp(String op) {
            this.op = op;
        }

        public String getOpDesc() {
            return opDesc;
        }

        public void setOpDesc(String opDesc) {
            this.opDesc = opDesc;
        }

        @Override
        public String toString() {
            return "OpEntity{" +
                    "opPromptTitle='" + opPromptTitle + '\'' +
                    ", opPromptContent='" + opPromptContent + '\'' +
                    ", op='" + op + '\'' +
                    ", opDesc='" + opDesc + '\'' +
                    '}';
        }
    }
}
