/*
 * Holds the figures shown for a cash withdrawal: the amount available, the fee, the bank's icon,
 * name, id and code, and a log int. It is a plain bean with no calculation; each setter stores its
 * argument unchanged.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

public class CashWithdrawInfoEntity {

	/** 可提现金额 */
	private long accountAmount;
	/** 提现手续费 */
	private long fee;
	/** 银行图标 */
	private String bankIcon;
	/** 银行名称 */
	private String bankName;
	/** 银行ID */
	private String bankId;
	/**
	 * bankCode and bankId are separate strings; setting one does not touch the other.
	 */
	private String bankCode;
	/**
	 * An int with no range check; its meaning comes from whatever sets it.
	 */
	private int log;

	public CashWithdrawInfoEntity() {
		if (Build.VERSION.SDK_INT < 21) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}

	public int getLog() {
		return log;
	}

	public void setLog(int log) {
		this.log = log;
	}

	/**
	 * Returns the stored amount as is; the fee is not subtracted here, so any net amount must be
	 * computed by the caller.
	 */
	public long getAccountAmount() {
		return accountAmount;
	}

	public void setAccountAmount(long accountAmount) {
		this.accountAmount = accountAmount;
	}

	public long getFee() {
		return fee;
	}

	public void setFee(long fee) {
		this.fee = fee;
	}

	public String getBankIcon() {
		return bankIcon;
	}

	public void setBankIcon(String bankIcon) {
		this.bankIcon = bankIcon;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	@Override
	public String toString() {
		// Only the four bank strings are quoted; the two longs and log print as bare numbers.
		return "CashWithdrawInfoEntity{" +
				"accountAmount=" + accountAmount +
				", fee=" + fee +
				", bankIcon='" + bankIcon + '\'' +
				", bankName='" + bankName + '\'' +
				", bankId='" + bankId + '\'' +
				", bankCode='" + bankCode + '\'' +
				", log=" + log +
				'}';
	}
}
