/*
 * Holds one bid list item and its badge styles: identity and titles, amounts, rates, progress,
 * repayment and status fields, links and short text, plus a list of IconStyle entries. All members
 * are independent stored values with getter and setter pairs. Nothing derives one field from
 * another, so amount, remainingAmounts, canBidAmount and percent are only as consistent as
 * whatever sets them. iconStyles starts empty, and each IconStyle is a nested static class that
 * can be built on its own. Both constructors run the same SDK-level check.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

//com.ralriren.investment.old.android.entity.MainCategoryBid
/** 
 * 描    述：标的信息 列表项
 */

public class MainCategoryBid {

    /** 唯一标识  */
    private long id;
    /** 标题 */
    private String title;
    /** 标题下文字介绍 */
    private String detailTitle;
    /** 标的推广标语 */
    private String slogan;
    /** 子标类型 */
    private int subType;
    /** 推荐图标 */
    private String recommendImgUrl;
    /** 标的金额 */
    private long amount;
    /** 剩余可投金额 */
    private long remainingAmounts;
    /** 利率类型 */
    private String interestType;
    /**
     * Like raiseInterestRate, this is stored as an int. Its scale is not fixed by this class, so
     * every reader and writer must agree on it.
     */
    private int interestRate;
    /** 加息利率 */
    private int raiseInterestRate;
    /** 已完成百分比 */
    private int percent;

    /** 是否可转让 */
    private int isTransfer;
    /** 还款文字描述	 */
    private String repayMode;

    /** 还款方式  */
    private int repayModeInt;
    /** 标的类型  */
    private int assetMode;
    /** 标的状态 */
    private int status;
    /** 标的状态文字描述 */
    private String statusText;
    /** 可投金额 */
    private long canBidAmount;
    /**
     * This is kept as plain text, and nothing here checks that it is a valid URL.
     */
    private String detailUrl;
    /** 短文字 */
    private String feature;
    /**
     * This is kept as text, and nothing here parses it into a count.
     */
    private String periods;
    /**
     * productType is text while subType, assetMode and accountType are ints, and no mapping
     * between them exists here.
     */
    private String productType;
    /** 账户类型 */
    private int accountType;

    /**
     * This starts empty rather than null, so badges can be iterated without a null check unless
     * setIconStyles(null) is called.
     */
    private List<IconStyle> iconStyles = new ArrayList<IconStyle>();

	/** 		自营标标识	 */
	private int isSelfTransfer;
	/** 实名状态 */
	private int realStatus;

    /**
     * Below SDK 21 this loads Hack by printing its class literal and swallows any Throwable.
     */
    public MainCategoryBid() {
        // Android 5.0 以下引用 Hack 类
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * This returns the live list rather than a copy.
     */
    public List<IconStyle> getIconStyles() {
        return iconStyles;
    }

    /**
     * This keeps the caller's list reference as is.
     */
    public void setIconStyles(List<IconStyle> iconStyles) {
        this.iconStyles = iconStyles;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getRecommendImgUrl() {
        return recommendImgUrl;
    }

    public void setRecommendImgUrl(String recommendImgUrl) {
        this.recommendImgUrl = recommendImgUrl;
    }

    /**
     * The id defaults to 0 when never set, so 0 cannot be told apart from an unset id here.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetailTitle() {
        return detailTitle;
    }

    public void setDetailTitle(String detailTitle) {
        this.detailTitle = detailTitle;
    }

    /**
     * amount, remainingAmounts and canBidAmount are longs set separately, so a total is not
     * limited to int range.
     */
    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getRemainingAmounts() {
        return remainingAmounts;
    }

    public void setRemainingAmounts(long remainingAmounts) {
        this.remainingAmounts = remainingAmounts;
    }

    public String getInterestType() {
        return interestType;
    }

    public void setInterestType(String interestType) {
        this.interestType = interestType;
    }

    public int getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(int interestRate) {
        this.interestRate = interestRate;
    }

    public int getRaiseInterestRate() {
        return raiseInterestRate;
    }

    public void setRaiseInterestRate(int raiseInterestRate) {
        this.raiseInterestRate = raiseInterestRate;
    }

    public int getPercent() {
        return percent;
    }

    /**
     * The value is stored as given, not computed. For example, amount 1000 with remainingAmounts
     * 250 still reads back whatever percent was set, not 75.
     */
    public void setPercent(int percent) {
        this.percent = percent;
    }

    /**
     * This is an int flag rather than a boolean, and it reads 0 until set.
     */
    public int getIsTransfer() {
        return isTransfer;
    }

    public void setIsTransfer(int isTransfer) {
        this.isTransfer = isTransfer;
    }

    public String getRepayMode() {
        return repayMode;
    }

    public void setRepayMode(String repayMode) {
        this.repayMode = repayMode;
    }

    /**
     * repayModeInt and the repayMode text are set separately and are not kept in step by this
     * class.
     */
    public int getRepayModeInt() {
        return repayModeInt;
    }

    public void setRepayModeInt(int repayModeInt) {
        this.repayModeInt = repayModeInt;
    }

    public int getAssetMode() {
        return assetMode;
    }

    public void setAssetMode(int assetMode) {
        this.assetMode = assetMode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * statusText is not derived from status, so both must be set for them to match.
     */
    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * This is separate from remainingAmounts, and neither is checked against amount.
     */
    public long getCanBidAmount() {
        return canBidAmount;
    }

    public void setCanBidAmount(long canBidAmount) {
        this.canBidAmount = canBidAmount;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }


    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getPeriods() {
        return periods;
    }

    public void setPeriods(String periods) {
        this.periods = periods;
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

    /**
     * This is an int flag that reads 0 until set.
     */
    public int getIsSelfTransfer() {
		return isSelfTransfer;
	}

	public void setIsSelfTransfer(int isSelfTransfer) {
		this.isSelfTransfer = isSelfTransfer;
	}

	/**
	 * realStatus defaults to 0 until set.
	 */
	public int getRealStatus() {
		return realStatus;
	}
	public void setRealStatus(int realStatus) {
		this.realStatus = realStatus;
	}
	@Override
	public String toString() {
		// iconStyles prints through List.toString, which calls IconStyle.toString on each entry.
		return "MainCategoryBid{" +
				"id=" + id +
				", title='" + title + '\'' +
				", detailTitle='" + detailTitle + '\'' +
				", slogan='" + slogan + '\'' +
				", subType=" + subType +
				", recommendImgUrl='" + recommendImgUrl + '\'' +
				", amount=" + amount +
				", remainingAmounts=" + remainingAmounts +
				", interestType='" + interestType + '\'' +
				", interestRate=" + interestRate +
				", raiseInterestRate=" + raiseInterestRate +
				", percent=" + percent +
				", isTransfer=" + isTransfer +
				", repayMode='" + repayMode + '\'' +
				", repayModeInt=" + repayModeInt +
				", assetMode=" + assetMode +
				", status=" + status +
				", statusText='" + statusText + '\'' +
				", canBidAmount=" + canBidAmount +
				", detailUrl='" + detailUrl + '\'' +
				", feature='" + feature + '\'' +
				", periods='" + periods + '\'' +
				", productType='" + productType + '\'' +
				", accountType=" + accountType +
				", iconStyles=" + iconStyles +
				", isSelfTransfer=" + isSelfTransfer +
				'}';
	}

	/**
	 * As a static nested class, IconStyle needs no enclosing bid instance. It stores a style
	 * number, a label, two colour strings and an image URL, all exactly as given.
	 */
	public static class IconStyle{

        private int style;
        private String name;
        /**
         * The colours are kept as raw strings, and nothing here parses them or checks their
         * format.
         */
        private String lineColor;
        private String wordColor;
        private String preImageUrlAndroid;

        /**
         * This runs the same SDK-below-21 Hack load as the outer class, swallowing any Throwable.
         */
        public IconStyle() {
            // Android 5.0 以下引用 Hack 类
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * The style reads 0 when unset, and this class attaches no meaning to particular values.
         */
        public int getStyle() {
            return style;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLineColor() {
            return lineColor;
        }

        public void setLineColor(String lineColor) {
            this.lineColor = lineColor;
        }

        public String getWordColor() {
            return wordColor;
        }

        public void setWordColor(String wordColor) {
            this.wordColor = wordColor;
        }

        public String getPreImageUrlAndroid() {
            return preImageUrlAndroid;
        }

        public void setPreImageUrlAndroid(String preImageUrlAndroid) {
            this.preImageUrlAndroid = preImageUrlAndroid;
        }

        @Override
        public String toString() {
            // Null fields print as the text null.
            return "IconStyle{" +
                    "style=" + style +
                    ", name='" + name + '\'' +
                    ", lineColor='" + lineColor + '\'' +
                    ", wordColor='" + wordColor + '\'' +
                    ", preImageUrlAndroid='" + preImageUrlAndroid + '\'' +
                    '}';
        }
    }

}
