/*
 * Holds bank-transfer recharge data: several strings about a transfer account and related text,
 * plus a list of BankInfo entries. Each accessor stores or returns its value unchanged. The list
 * starts as an empty ArrayList, so getList is non-null until setList is given null. BankInfo
 * describes one card and bank with the same plain accessors, and both toString methods print every
 * field as stored.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

public class TransferRechargeBankInfo {

    private String rgTransferInfo;

    /**
     * hxzzAccountName, hxzzAccountNo and hxzzAccountBranch are set one by one; nothing checks that
     * all are present or belong together.
     */
    private String hxzzAccountName;

    private String hxzzAccountNo;

    private String hxzzAccountBranch;

    private String rgTransferIncome;

    private String depositHintHxzzApp;

    /**
     * Like the other strings here, this has no default, so its getter returns null until set.
     */
    private String transferCardBindInfo;

    /**
     * 银行列表
     */
    private List<BankInfo> list = new ArrayList<BankInfo>();

    /**
     * Below API 21 the Hack class literal is resolved and printed; any Throwable is swallowed, so
     * construction is unaffected.
     */
    public TransferRechargeBankInfo() {
        // API 21 以下时引用 Hack 类
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getRgTransferInfo() {
        return rgTransferInfo;
    }

    public void setRgTransferInfo(String rgTransferInfo) {
        this.rgTransferInfo = rgTransferInfo;
    }

    public String getHxzzAccountName() {
        return hxzzAccountName;
    }

    public void setHxzzAccountName(String hxzzAccountName) {
        this.hxzzAccountName = hxzzAccountName;
    }

    public String getHxzzAccountNo() {
        return hxzzAccountNo;
    }

    public void setHxzzAccountNo(String hxzzAccountNo) {
        this.hxzzAccountNo = hxzzAccountNo;
    }

    public String getHxzzAccountBranch() {
        return hxzzAccountBranch;
    }

    public void setHxzzAccountBranch(String hxzzAccountBranch) {
        this.hxzzAccountBranch = hxzzAccountBranch;
    }

    public String getRgTransferIncome() {
        return rgTransferIncome;
    }

    public void setRgTransferIncome(String rgTransferIncome) {
        this.rgTransferIncome = rgTransferIncome;
    }

    public String getDepositHintHxzzApp() {
        return depositHintHxzzApp;
    }

    public void setDepositHintHxzzApp(String depositHintHxzzApp) {
        this.depositHintHxzzApp = depositHintHxzzApp;
    }

    public String getTransferCardBindInfo() {
        return transferCardBindInfo;
    }

    public void setTransferCardBindInfo(String transferCardBindInfo) {
        this.transferCardBindInfo = transferCardBindInfo;
    }

    public List<BankInfo> getList() {
        return list;
    }

    /**
     * The given list is kept by reference rather than copied, so later changes the caller makes to
     * it show up through getList.
     */
    public void setList(List<BankInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Prints hxzzAccountNo and every other field as stored, and prints the list through each
        // BankInfo's own toString.
        return "TransferRechargeBankInfo{" +
                "rgTransferInfo='" + rgTransferInfo + '\'' +
                ", hxzzAccountName='" + hxzzAccountName + '\'' +
                ", hxzzAccountNo='" + hxzzAccountNo + '\'' +
                ", hxzzAccountBranch='" + hxzzAccountBranch + '\'' +
                ", rgTransferIncome='" + rgTransferIncome + '\'' +
                ", depositHintHxzzApp='" + depositHintHxzzApp + '\'' +
                ", transferCardBindInfo='" + transferCardBindInfo + '\'' +
                ", list=" + list +
                '}';
    }

    /**
     * One bank card entry. bankId is a long defaulting to 0, every other field is a string
     * defaulting to null, and no field is derived from another.
     */
    public static class BankInfo {
        /**
         * 银行ID， 用于判断银行
         */
        private long bankId;

        /**
         * 银行名称
         */
        private String bank;

        /**
         * 银行卡号
         */
        private String cardNo;

        /**
         * 银行卡展示
         */
        private String cardNoStr;

        /**
         * 银行卡类型
         */
        private String cardType;

        /**
         * 银行图标地址
         */
        private String bankIcon;

        /**
         * 银行Code
         */
        private String bankCode;

        public BankInfo() {
            // API 21 以下时引用 Hack 类
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public long getBankId() {
            return bankId;
        }

        /**
         * bankId is kept as given; because it defaults to 0, an entry whose id was never set looks
         * the same as one given id 0.
         */
        public void setBankId(long bankId) {
            this.bankId = bankId;
        }

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getCardNoStr() {
            return cardNoStr;
        }

        /**
         * cardNoStr is not derived from cardNo: both come in through their own setters, so they
         * agree only if the caller sets both.
         */
        public void setCardNoStr(String cardNoStr) {
            this.cardNoStr = cardNoStr;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getBankIcon() {
            return bankIcon;
        }

        public void setBankIcon(String bankIcon) {
            this.bankIcon = bankIcon;
        }

        public String getBankCode() {
            return bankCode;
        }

        /**
         * bankCode and bankId are independent; setting one does not look up or update the other.
         */
        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        @Override
        public String toString() {
            // cardNo and cardNoStr are both printed exactly as stored.
            return "BankInfo{" +
                    "bankId=" + bankId +
                    ", bank='" + bank + '\'' +
                    ", cardNo='" + cardNo + '\'' +
                    ", cardNoStr='" + cardNoStr + '\'' +
                    ", cardType='" + cardType + '\'' +
                    ", bankIcon='" + bankIcon + '\'' +
                    ", bankCode='" + bankCode + '\'' +
                    '}';
        }
    }
}
