/*
 * Carries the data of one transfer: a period count with its labelled text, the principal,
 * interest, handling and total strings, and a nested BidDetail with finer transfer figures. A
 * TransferInfo starts with a fresh BidDetail, so getDetail returns a usable object until setDetail
 * replaces it, and toString embeds BidDetail's own toString. BidDetail holds descriptive strings,
 * two long bounds, an int mode and a group of agreement-detail strings. Every accessor in both
 * classes stores or returns the value unchanged.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

/**
 * 转让信息
 */
public class TransferInfo {

    /**
     * 转让期数 - 最后一期
     */
    private int periods;

    /**
     * 转让期数带单位字符串
     */
    private String periodsUnitText;

    /**
     * 转让本金字符串
     */
    private String principal;

    /**
     * 转让利息字符串
     */
    private String interest;

    /**
     * 每期手续费字符串
     */
    private String handling;

    /**
     * 每期应收本息字符串
     */
    private String total;

    /**
     * 转让详情
     */
    private BidDetail detail = new BidDetail();

    /**
     * Below API 21 the Hack class literal is resolved and printed; any Throwable this raises is
     * discarded, so the constructor completes.
     */
    public TransferInfo() {
        // API 21 以下时引用 Hack 类
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * periods defaults to 0. periodsUnitText is a separate string and is not derived from it, so
     * the two agree only if both are set.
     */
    public int getPeriods() { return periods; }
    public void setPeriods(int periods) { this.periods = periods; }
    public String getPeriodsUnitText() { return periodsUnitText; }
    public void setPeriodsUnitText(String periodsUnitText) { this.periodsUnitText = periodsUnitText; }
    /**
     * principal, interest, handling and total are kept as strings, and no sum or check ties total
     * to the others: setting principal "100.00" and interest "5.00" produces no total.
     */
    public String getPrincipal() { return principal; }
    public void setPrincipal(String principal) { this.principal = principal; }
    public String getInterest() { return interest; }
    public void setInterest(String interest) { this.interest = interest; }
    public String getHandling() { return handling; }
    public void setHandling(String handling) { this.handling = handling; }
    public String getTotal() { return total; }
    public void setTotal(String total) { this.total = total; }
    /**
     * detail is non-null on a new object, but setDetail(null) is accepted; getDetail then returns
     * null and toString prints detail=null.
     */
    public BidDetail getDetail() { return detail; }
    public void setDetail(BidDetail detail) { this.detail = detail; }

    @Override
    public String toString() {
        // The nested detail is printed through BidDetail.toString, so one log line shows both
        // levels.
        return "TransferInfo{" +
                "periods=" + periods +
                ", periodsUnitText='" + periodsUnitText + '\'' +
                ", principal='" + principal + '\'' +
                ", interest='" + interest + '\'' +
                ", handling='" + handling + '\'' +
                ", total='" + total + '\'' +
                ", detail=" + detail +
                '}';
    }

    /**
     * Detail figures for a single transfer. Amounts, rates and fees are strings stored as
     * received; maxRate, minRate and assetMode are numbers that default to 0. The fields between
     * the start and end markers form the agreement-detail group.
     */
    public static class BidDetail {
        /**
         * 可转让本金文案
         */
        private String transferDesc;

        /**
         * 可转让本金
         */
        private String principal;

        /**
         * 转让本金
         */
        private String actualPrincipal;

        /**
         * 利率
         */
        private String actualYearRate;

        /**
         * 预期出让收益
         */
        private String expectedReturn;

        /**
         * 预期购买收益
         */
        private String expectedInvestorReturn;

        /**
         * 重定价剩余金额
         */
        private String readjustPrices;

        /**
         * 转让折价率
         */
        private String discountRate;

        /**
         * 折价率描述
         */
        private String discountRateDesc;

        /**
         * 历史收益
         * */
        private String interest;

        /**
         * 转让费率
         */
        private String transferFeeRate;

        /**
         * 转让费
         */
        private String transferFee;

        /**
         * 转让费描述
         */
        private String transferFeeDesc;

        /**
         * 转让价格最大值
         * */
        private long maxRate;

        /**
         * 转让价格最小值
         * */
        private long minRate;

        /**
         * 债权类型
         * */
        private int assetMode;

        //协议详情描述 start

        /**
         * 具体跳转信息代码
         */
        private String agreement;
        /**
         * 具体跳转链接
         */
        private String url;
        /**
         * 费用由谁支付
         */
        private String feePayTypeDesc;
        /**
         * 待求购本金
         */
        private String principalDesc;
        /**
         * 待求购利息
         */
        private String interestDesc;
        /**
         * 重定价金额
         */
        private String readjustPricesDesc;
        /**
         * 预期购买收益描述
         * */
        private String expectedReturnDesc;

        //协议详情描述 end

        public BidDetail() {
            // API 21 以下时引用 Hack 类
            if (Build.VERSION.SDK_INT < 21) {
                // Same guard as the outer constructor: below API 21 the Hack reference runs in a
                // try block, and any Throwable is ignored.
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * This assetMode belongs to the bid detail alone and is not copied to or from any outer
         * field.
         */
        public int getAssetMode() {
            return assetMode;
        }

        public void setAssetMode(int assetMode) {
            this.assetMode = assetMode;
        }

        public String getAgreement() {
            return agreement;
        }

        /**
         * agreement and url are independent strings; setting one does not set or check the other,
         * and null or empty values are accepted.
         */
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
         * actualPrincipal sits beside principal with no link: neither setter changes or checks the
         * other, so nothing here stops actualPrincipal from exceeding principal.
         */
        public String getActualPrincipal() { return actualPrincipal; }
        public void setActualPrincipal(String actualPrincipal) { this.actualPrincipal = actualPrincipal; }
        public String getActualYearRate() { return actualYearRate; }
        public void setActualYearRate(String actualYearRate) { this.actualYearRate = actualYearRate; }
        /**
         * discountRate and discountRateDesc are separate; updating the rate leaves the description
         * as it was.
         */
        public String getDiscountRate() { return discountRate; }
        public void setDiscountRate(String discountRate) { this.discountRate = discountRate; }
        public String getDiscountRateDesc() { return discountRateDesc; }
        public void setDiscountRateDesc(String discountRateDesc) {
            this.discountRateDesc = discountRateDesc; }
        /**
         * expectedReturn and expectedInvestorReturn are distinct strings, and no formula joins
         * them here.
         */
        public String getExpectedReturn() { return expectedReturn; }
        public void setExpectedReturn(String expectedReturn) {
            this.expectedReturn = expectedReturn; }
        public String getInterest() { return interest; }
        public void setInterest(String interest) { this.interest = interest; }
        public String getPrincipal() { return principal; }
        public void setPrincipal(String principal) { this.principal = principal; }
        /**
         * readjustPrices and readjustPricesDesc are likewise independent.
         */
        public String getReadjustPrices() { return readjustPrices;  }
        public void setReadjustPrices(String readjustPrices) {
            this.readjustPrices = readjustPrices;
        }
        public String getTransferDesc() { return transferDesc; }
        public void setTransferDesc(String transferDesc) { this.transferDesc = transferDesc; }
        /**
         * transferFee is not computed from transferFeeRate and principal, because each comes in
         * through its own setter: a rate of 1% on a principal of 1000 gives no fee of 10 unless
         * the caller sets it.
         */
        public String getTransferFee() { return transferFee; }
        public void setTransferFee(String transferFee) { this.transferFee = transferFee; }
        public String getTransferFeeDesc() {
            return transferFeeDesc;
        }
        public void setTransferFeeDesc(String transferFeeDesc) {
            this.transferFeeDesc = transferFeeDesc; }
        public String getTransferFeeRate() { return transferFeeRate; }
        public void setTransferFeeRate(String transferFeeRate) {
            this.transferFeeRate = transferFeeRate; }

        /**
         * maxRate and minRate default to 0 and have no ordering check, so a minRate greater than
         * maxRate is stored without error.
         */
        public long getMaxRate() { return maxRate; }
        public void setMaxRate(long maxRate) { this.maxRate = maxRate; }
        public long getMinRate() { return minRate; }
        public void setMinRate(long minRate) { this.minRate = minRate; }

        /**
         * feePayTypeDesc and the other description fields below are plain text, stored and
         * returned unchanged.
         */
        public String getFeePayTypeDesc() { return feePayTypeDesc; }

        public void setFeePayTypeDesc(String feePayTypeDesc) { this.feePayTypeDesc = feePayTypeDesc; }

        public String getExpectedInvestorReturn() {
            return expectedInvestorReturn;
        }

        public void setExpectedInvestorReturn(String expectedInvestorReturn) {
            this.expectedInvestorReturn = expectedInvestorReturn;
        }

        public String getPrincipalDesc() { return principalDesc; }

        public void setPrincipalDesc(String principalDesc) { this.principalDesc = principalDesc; }

        public String getInterestDesc() { return interestDesc; }

        public void setInterestDesc(String interestDesc) { this.interestDesc = interestDesc; }

        public String getReadjustPricesDesc() { return readjustPricesDesc;  }

        public void setReadjustPricesDesc(String readjustPricesDesc) {
            this.readjustPricesDesc = readjustPricesDesc; }

        public String getExpectedReturnDesc() { return expectedReturnDesc; }

        public void setExpectedReturnDesc(String expectedReturnDesc) {
            this.expectedReturnDesc = expectedReturnDesc; }

        @Override
        public String toString() {
            // All fields are printed in a fixed order with strings quoted; null values appear as
            // null.
            return "BidDetail{" +
                    "transferDesc='" + transferDesc + '\'' +
                    ", principal='" + principal + '\'' +
                    ", actualPrincipal='" + actualPrincipal + '\'' +
                    ", actualYearRate='" + actualYearRate + '\'' +
                    ", expectedReturn='" + expectedReturn + '\'' +
                    ", expectedInvestorReturn='" + expectedInvestorReturn + '\'' +
                    ", readjustPrices='" + readjustPrices + '\'' +
                    ", discountRate='" + discountRate + '\'' +
                    ", discountRateDesc='" + discountRateDesc + '\'' +
                    ", interest='" + interest + '\'' +
                    ", transferFeeRate='" + transferFeeRate + '\'' +
                    ", transferFee='" + transferFee + '\'' +
                    ", transferFeeDesc='" + transferFeeDesc + '\'' +
                    ", maxRate=" + maxRate +
                    ", minRate=" + minRate +
                    ", assetMode=" + assetMode +
                    ", agreement='" + agreement + '\'' +
                    ", url='" + url + '\'' +
                    ", feePayTypeDesc='" + feePayTypeDesc + '\'' +
                    ", principalDesc='" + principalDesc + '\'' +
                    ", interestDesc='" + interestDesc + '\'' +
                    ", reajustPricesDesc='" + readjustPricesDesc + '\'' +
                    ", expectedReturnDesc='" + expectedReturnDesc + '\'' +
                    '}';
        }
    }
}
