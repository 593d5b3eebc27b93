/*
 * Plain bean for one coupon: its id, face value, name, descriptions, minimum bid amount and three
 * status ints. It has no logic; each setter stores its argument and toString lists every field.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

public class Bonus {

	/** 优惠券ID */
	private long bonusUserId;
	/** 优惠券面值 */
	private int amount;
	/** 优惠券名称 */
	private String bonusName;
	/** 优惠券描述 */
	private String bonus_desc;
	/** 使用限制描述 */
	private String timeDesc;
	/**
	 * A long, while amount is an int; nothing here checks a bid against this minimum.
	 */
	private long minBidAmount;
	/** 当前优惠券状态 */
	private int status;
	/** 是否即将过期 */
	private int isExpiring;
	/** 该标的是否可使用该优惠券 */
	private int canUse;

	/**
	 * Sets no fields, so numbers start at 0 and strings at null until setters run; the SDK check
	 * is the same Hack.class reference as in the other entities.
	 */
	public Bonus() {
		if (Build.VERSION.SDK_INT < 21) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}

	public long getBonusUserId() {
		return bonusUserId;
	}

	public void setBonusUserId(long bonusUserId) {
		this.bonusUserId = bonusUserId;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getBonusName() {
		return bonusName;
	}

	public void setBonusName(String bonusName) {
		this.bonusName = bonusName;
	}

	public String getBonus_desc() {
		return bonus_desc;
	}

	public void setBonus_desc(String bonus_desc) {
		this.bonus_desc = bonus_desc;
	}

	public String getTimeDesc() {
		return timeDesc;
	}

	public void setTimeDesc(String timeDesc) {
		this.timeDesc = timeDesc;
	}

	public long getMinBidAmount() {
		return minBidAmount;
	}

	public void setMinBidAmount(long minBidAmount) {
		this.minBidAmount = minBidAmount;
	}

	/**
	 * status, isExpiring and canUse are ints with no range check, so any value passed to these
	 * setters is stored and printed as is.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsExpiring() {
		return isExpiring;
	}

	public void setIsExpiring(int isExpiring) {
		this.isExpiring = isExpiring;
	}

	public int getCanUse() {
		return canUse;
	}

	public void setCanUse(int canUse) {
		this.canUse = canUse;
	}

	@Override
	public String toString() {
		// String fields print inside single quotes, so a null one shows as 'null'.
		return "Bonus{" +
				"bonusUserId=" + bonusUserId +
				", amount=" + amount +
				", bonusName='" + bonusName + '\'' +
				", bonus_desc='" + bonus_desc + '\'' +
				", timeDesc='" + timeDesc + '\'' +
				", minBidAmount=" + minBidAmount +
				", status=" + status +
				", isExpiring=" + isExpiring +
				", canUse=" + canUse +
				'}';
	}
}
