/*
 * Holds the data for an invest screen as plain mutable beans: BidInvest carries three balances and
 * two limits plus one BidInfo, BidInfo carries the bid's terms, amounts and texts plus one
 * ToolTip, and CommonConfigTxt wraps a list of Agreement entries. No method computes or checks
 * anything; setters store what they are given and getters hand back the same references, so nested
 * objects are shared, not copied. Constructors build the nested BidInfo, ToolTip and list up
 * front, so a new object returns non-null from those getters until a setter replaces them. Each
 * toString nests the next one's output, printing the whole tree in one string.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

public class BidInvest {

	/**
	 * Created in the constructor, so it is non-null unless setInvestBidInfo is given null;
	 * toString then prints investBidInfo=null.
	 */
	private BidInfo investBidInfo;
	/**
	 * The balances and limits are independent longs that default to 0; nothing here checks them
	 * against each other or against the amounts in BidInfo.
	 */
	private long currentBalanceHuli;
	private long currentBalanceP2P;
	private long currentBalanceRry;
	private long rryLimitOfDay;
	private long rryLimitOfOne;

	/**
	 * Allocates the BidInfo first, whose own constructor allocates a ToolTip, so a new BidInvest
	 * already has a two-level tree in place.
	 */
	public BidInvest() {
		investBidInfo = new BidInfo();
		// Only on API levels below 21 does the constructor touch Hack.class, printing the class
		// object to standard output; the catch takes any Throwable, including a failure to load
		// that class, so this block never stops construction. The same block recurs in every
		// constructor in these files.
		if (Build.VERSION.SDK_INT < 21) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}

	public BidInfo getInvestBidInfo() {
		return investBidInfo;
	}

	/**
	 * Stores the caller's object itself, so later changes made through either reference show up in
	 * both.
	 */
	public void setInvestBidInfo(BidInfo investBidInfo) {
		this.investBidInfo = investBidInfo;
	}

	public long getCurrentBalanceHuli() {
		return currentBalanceHuli;
	}

	public void setCurrentBalanceHuli(long currentBalanceHuli) {
		this.currentBalanceHuli = currentBalanceHuli;
	}

	public long getCurrentBalanceP2P() {
		return currentBalanceP2P;
	}

	public void setCurrentBalanceP2P(long currentBalanceP2P) {
		this.currentBalanceP2P = currentBalanceP2P;
	}

	public long getCurrentBalanceRry() {
		return currentBalanceRry;
	}

	public void setCurrentBalanceRry(long currentBalanceRry) {
		this.currentBalanceRry = currentBalanceRry;
	}

	public long getRryLimitOfDay() {
		return rryLimitOfDay;
	}

	public void setRryLimitOfDay(long rryLimitOfDay) {
		this.rryLimitOfDay = rryLimitOfDay;
	}

	public long getRryLimitOfOne() {
		return rryLimitOfOne;
	}

	public void setRryLimitOfOne(long rryLimitOfOne) {
		this.rryLimitOfOne = rryLimitOfOne;
	}

	@Override
	public String toString() {
		// String concatenation calls BidInfo.toString, which in turn calls ToolTip.toString, so
		// one call prints every nested field.
		return "BidInvest{" +
				"investBidInfo=" + investBidInfo +
				", currentBalanceHuli=" + currentBalanceHuli +
				", currentBalanceP2P=" + currentBalanceP2P +
				", currentBalanceRry=" + currentBalanceRry +
				", rryLimitOfDay=" + rryLimitOfDay +
				", rryLimitOfOne=" + rryLimitOfOne +
				'}';
	}

	/**
	 * Describes one bid through identifiers, status, rates, term, repayment mode, amounts,
	 * agreement and display texts, leftTime and tooltips; every field starts at its Java default
	 * except tooltips.
	 */
	public static class BidInfo {
		private long encryptId;
		/**
		 * Two identifiers are kept side by side, a long and a String; neither setter updates the
		 * other.
		 */
		private String bidIdStr;
		private int statusType;
		/**
		 * Held as an int rather than a boolean, so any value is accepted and returned as given.
		 */
		private int isForFresh;
		private String title;
		private String productType;
		/**
		 * The four rate fields are plain ints; their scale is not fixed here, so any conversion to
		 * a percentage must happen in the code that reads them.
		 */
		private int investAnnualRate;
		private int transferRate;
		private int extraAnnualRate;
		private int extraAnnualRateType;
		/**
		 * The periods text and the month and day numbers are stored separately and are not kept in
		 * step.
		 */
		private String periods;
		private int month;
		private int day;
		/**
		 * repayMode and repayModeStr are set independently; changing one leaves the other as it
		 * was.
		 */
		private int repayMode;
		private String repayModeStr;
		/**
		 * Amount fields are longs defaulting to 0; no minimum, maximum or ordering between
		 * canBidAmount, curUserBiddingAmount and biddingLimitMin is enforced.
		 */
		private long canBidAmount;
		private long curUserBiddingAmount;
		private long biddingLimitMin;
		private String agreementName;
		private String agreementUrl;
		private String iconDesc;
		private String inputDesc;
		/**
		 * The remaining-amount fields are separate values; nothing here requires remainAmount to
		 * equal the sum of principal and interest or any other relation.
		 */
		private long remainBidAmount;
		private long remainAmount;
		private long remainPrincipal;
		private long remainInterest;
		private long remainPrincipalDiscount;
		private int principalDiscountRate;
		private long leftTime;
		/**
		 * Built in the constructor so getTooltips is non-null on a new object; setTooltips can
		 * replace it with null.
		 */
		private ToolTip tooltips;
		/**
		 * Kept as a plain String; nothing in this file turns it into the CommonConfigTxt type
		 * below.
		 */
		private String commonConfigTxt;

		public BidInfo() {
			tooltips = new ToolTip();
			if (Build.VERSION.SDK_INT < 21) {
				try {
					System.out.println(Hack.class);
				} catch (Throwable e) {}
			}
		}

		public long getEncryptId() {
			return encryptId;
		}

		public void setEncryptId(long encryptId) {
			this.encryptId = encryptId;
		}

		public String getBidIdStr() {
			return bidIdStr;
		}

		public void setBidIdStr(String bidIdStr) {
			this.bidIdStr = bidIdStr;
		}

		public int getStatusType() {
			return statusType;
		}

		public void setStatusType(int statusType) {
			this.statusType = statusType;
		}

		public int getIsForFresh() {
			return isForFresh;
		}

		public void setIsForFresh(int isForFresh) {
			this.isForFresh = isForFresh;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getProductType() {
			return productType;
		}

		public void setProductType(String productType) {
			this.productType = productType;
		}

		public int getInvestAnnualRate() {
			return investAnnualRate;
		}

		public void setInvestAnnualRate(int investAnnualRate) {
			this.investAnnualRate = investAnnualRate;
		}

		public int getTransferRate() {
			return transferRate;
		}

		public void setTransferRate(int transferRate) {
			this.transferRate = transferRate;
		}

		public int getExtraAnnualRate() {
			return extraAnnualRate;
		}

		public void setExtraAnnualRate(int extraAnnualRate) {
			this.extraAnnualRate = extraAnnualRate;
		}

		public int getExtraAnnualRateType() {
			return extraAnnualRateType;
		}

		public void setExtraAnnualRateType(int extraAnnualRateType) {
			this.extraAnnualRateType = extraAnnualRateType;
		}

		public String getPeriods() {
			return periods;
		}

		public void setPeriods(String periods) {
			this.periods = periods;
		}

		public int getMonth() {
			return month;
		}

		public void setMonth(int month) {
			this.month = month;
		}

		public int getDay() {
			return day;
		}

		public void setDay(int day) {
			this.day = day;
		}

		public int getRepayMode() {
			return repayMode;
		}

		public void setRepayMode(int repayMode) {
			this.repayMode = repayMode;
		}

		public String getRepayModeStr() {
			return repayModeStr;
		}

		public void setRepayModeStr(String repayModeStr) {
			this.repayModeStr = repayModeStr;
		}

		public long getCanBidAmount() {
			return canBidAmount;
		}

		public void setCanBidAmount(long canBidAmount) {
			this.canBidAmount = canBidAmount;
		}

		public long getCurUserBiddingAmount() {
			return curUserBiddingAmount;
		}

		public void setCurUserBiddingAmount(long curUserBiddingAmount) {
			this.curUserBiddingAmount = curUserBiddingAmount;
		}

		public long getBiddingLimitMin() {
			return biddingLimitMin;
		}

		public void setBiddingLimitMin(long biddingLimitMin) {
			this.biddingLimitMin = biddingLimitMin;
		}

		public String getAgreementName() {
			return agreementName;
		}

		public void setAgreementName(String agreementName) {
			this.agreementName = agreementName;
		}

		public String getAgreementUrl() {
			return agreementUrl;
		}

		public void setAgreementUrl(String agreementUrl) {
			this.agreementUrl = agreementUrl;
		}

		public String getIconDesc() {
			return iconDesc;
		}

		public void setIconDesc(String iconDesc) {
			this.iconDesc = iconDesc;
		}

		public String getInputDesc() {
			return inputDesc;
		}

		public void setInputDesc(String inputDesc) {
			this.inputDesc = inputDesc;
		}

		public long getRemainBidAmount() {
			return remainBidAmount;
		}

		public void setRemainBidAmount(long remainBidAmount) {
			this.remainBidAmount = remainBidAmount;
		}

		public long getRemainAmount() {
			return remainAmount;
		}

		public void setRemainAmount(long remainAmount) {
			this.remainAmount = remainAmount;
		}

		public long getRemainPrincipal() {
			return remainPrincipal;
		}

		public void setRemainPrincipal(long remainPrincipal) {
			this.remainPrincipal = remainPrincipal;
		}

		public long getRemainInterest() {
			return remainInterest;
		}

		public void setRemainInterest(long remainInterest) {
			this.remainInterest = remainInterest;
		}

		public long getRemainPrincipalDiscount() {
			return remainPrincipalDiscount;
		}

		public void setRemainPrincipalDiscount(long remainPrincipalDiscount) {
			this.remainPrincipalDiscount = remainPrincipalDiscount;
		}

		public int getPrincipalDiscountRate() {
			return principalDiscountRate;
		}

		public void setPrincipalDiscountRate(int principalDiscountRate) {
			this.principalDiscountRate = principalDiscountRate;
		}

		public long getLeftTime() {
			return leftTime;
		}

		public void setLeftTime(long leftTime) {
			this.leftTime = leftTime;
		}

		public ToolTip getTooltips() {
			return tooltips;
		}

		public void setTooltips(ToolTip tooltips) {
			this.tooltips = tooltips;
		}

		public String getCommonConfigTxt() {
			return commonConfigTxt;
		}

		public void setCommonConfigTxt(String commonConfigTxt) {
			this.commonConfigTxt = commonConfigTxt;
		}

		@Override
		public String toString() {
			// String fields are wrapped in single quotes, except commonConfigTxt, which is
			// appended bare; a null String prints as 'null' and tooltips prints through
			// ToolTip.toString.
			return "BidInfo{" +
					"encryptId=" + encryptId +
					", bidIdStr='" + bidIdStr + '\'' +
					", statusType=" + statusType +
					", isForFresh=" + isForFresh +
					", title='" + title + '\'' +
					", productType='" + productType + '\'' +
					", investAnnualRate=" + investAnnualRate +
					", transferRate=" + transferRate +
					", extraAnnualRate=" + extraAnnualRate +
					", extraAnnualRateType=" + extraAnnualRateType +
					", periods='" + periods + '\'' +
					", month=" + month +
					", day=" + day +
					", repayMode=" + repayMode +
					", repayModeStr='" + repayModeStr + '\'' +
					", canBidAmount=" + canBidAmount +
					", curUserBiddingAmount=" + curUserBiddingAmount +
					", biddingLimitMin=" + biddingLimitMin +
					", agreementName='" + agreementName + '\'' +
					", agreementUrl='" + agreementUrl + '\'' +
					", iconDesc='" + iconDesc + '\'' +
					", inputDesc='" + inputDesc + '\'' +
					", remainBidAmount=" + remainBidAmount +
					", remainAmount=" + remainAmount +
					", remainPrincipal=" + remainPrincipal +
					", remainInterest=" + remainInterest +
					", remainPrincipalDiscount=" + remainPrincipalDiscount +
					", principalDiscountRate=" + principalDiscountRate +
					", leftTime=" + leftTime +
					", tooltips=" + tooltips +
					", commonConfigTxt=" + commonConfigTxt +
					'}';
		}
	}

	/**
	 * Every field is a String defaulting to null; the class only stores and returns display texts
	 * and holds no nested objects.
	 */
	public static class ToolTip {
		private String invLayerPercent;
		private String invLayerDiscount;
		private String transferInterest;
		private String accAssetAvailable;
		private String accAssetAvailableWd;
		private String accAssetAvailableLicai;
		private String accAssetExpectedRevenue;
		private String accAssetInterestIncome;
		private String tranFee;
		private String expectedPay;
		private String expectPoints;

		/**
		 * No fields are set here, so every getter returns null until its setter runs.
		 */
		public ToolTip() {
			if (Build.VERSION.SDK_INT < 21) {
				try {
					System.out.println(Hack.class);
				} catch (Throwable e) {}
			}
		}

		public String getInvLayerPercent() {
			return invLayerPercent;
		}

		public void setInvLayerPercent(String invLayerPercent) {
			this.invLayerPercent = invLayerPercent;
		}

		public String getInvLayerDiscount() {
			return invLayerDiscount;
		}

		public void setInvLayerDiscount(String invLayerDiscount) {
			this.invLayerDiscount = invLayerDiscount;
		}

		public String getTransferInterest() {
			return transferInterest;
		}

		public void setTransferInterest(String transferInterest) {
			this.transferInterest = transferInterest;
		}

		public String getAccAssetAvailable() {
			return accAssetAvailable;
		}

		public void setAccAssetAvailable(String accAssetAvailable) {
			this.accAssetAvailable = accAssetAvailable;
		}

		public String getAccAssetAvailableWd() {
			return accAssetAvailableWd;
		}

		public void setAccAssetAvailableWd(String accAssetAvailableWd) {
			this.accAssetAvailableWd = accAssetAvailableWd;
		}

		public String getAccAssetAvailableLicai() {
			return accAssetAvailableLicai;
		}

		public void setAccAssetAvailableLicai(String accAssetAvailableLicai) {
			this.accAssetAvailableLicai = accAssetAvailableLicai;
		}

		public String getAccAssetExpectedRevenue() {
			return accAssetExpectedRevenue;
		}

		public void setAccAssetExpectedRevenue(String accAssetExpectedRevenue) {
			this.accAssetExpectedRevenue = accAssetExpectedRevenue;
		}

		public String getAccAssetInterestIncome() {
			return accAssetInterestIncome;
		}

		public void setAccAssetInterestIncome(String accAssetInterestIncome) {
			this.accAssetInterestIncome = accAssetInterestIncome;
		}

		public String getTranFee() {
			return tranFee;
		}

		public void setTranFee(String tranFee) {
			this.tranFee = tranFee;
		}

		public String getExpectedPay() {
			return expectedPay;
		}

		public void setExpectedPay(String expectedPay) {
			this.expectedPay = expectedPay;
		}

		public String getExpectPoints() {
			return expectPoints;
		}

		public void setExpectPoints(String expectPoints) {
			this.expectPoints = expectPoints;
		}

		@Override
		public String toString() {
			// Each value is quoted, so an unset field appears as 'null' inside the output.
			return "ToolTip{" +
					"invLayerPercent='" + invLayerPercent + '\'' +
					", invLayerDiscount='" + invLayerDiscount + '\'' +
					", transferInterest='" + transferInterest + '\'' +
					", accAssetAvailable='" + accAssetAvailable + '\'' +
					", accAssetAvailableWd='" + accAssetAvailableWd + '\'' +
					", accAssetAvailableLicai='" + accAssetAvailableLicai + '\'' +
					", accAssetExpectedRevenue='" + accAssetExpectedRevenue + '\'' +
					", accAssetInterestIncome='" + accAssetInterestIncome + '\'' +
					", tranFee='" + tranFee + '\'' +
					", expectedPay='" + expectedPay + '\'' +
					", expectPoints='" + expectPoints + '\'' +
					'}';
		}
	}

	/**
	 * Wraps a single list of Agreement entries; no field of BidInvest or BidInfo refers to this
	 * type.
	 */
	public static class CommonConfigTxt {
		/**
		 * Starts as an empty ArrayList, so a new object reports no agreements rather than null.
		 */
		private List<Agreement> agreement;

		public CommonConfigTxt() {
			agreement = new ArrayList<>();
			if (Build.VERSION.SDK_INT < 21) {
				try {
					System.out.println(Hack.class);
				} catch (Throwable e) {}
			}
		}

		/**
		 * Returns the live list, so adding or removing through the returned reference changes this
		 * object.
		 */
		public List<Agreement> getAgreement() {
			return agreement;
		}

		/**
		 * Accepts any list, including null, without copying it.
		 */
		public void setAgreement(List<Agreement> agreement) {
			this.agreement = agreement;
		}

		@Override
		public String toString() {
			// Uses the list's own toString, which prints [] when empty and calls each element's
			// toString otherwise.
			return "CommonConfigTxt{" +
					"agreement=" + agreement +
					'}';
		}
	}

}
