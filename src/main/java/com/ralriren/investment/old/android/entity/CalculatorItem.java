/*
 * Holds the result of an investment calculation for one list item: rate, ratio, term and repayment
 * texts, interest and amount figures, tips, and a list of Item rows each with time, amount and
 * raiseInterest. Every value is a String, so the numbers are already formatted when set and
 * nothing here parses or adds them. The row list is created empty in the constructor and handed
 * out as the same live object. toString prints the summary fields followed by each row.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * entity for the calculator listitem
 */
public class CalculatorItem {

	/**
	 * None of the summary strings is derived from the rows in list; totalInterest, for example, is
	 * stored as given and is not recomputed when rows change.
	 */
	private String investRate;
	private String ratio;
	private String periodsText;
	private String repayModeText;
	private String calcPayDayTip;
	private String totalInterest;
	private String bankInterest;
	private String calcPayMoneyTip;
	private String investAmount;
	private String fundInterest;
	/**
	 * Built empty in the constructor, so getList is non-null on a new object until setList stores
	 * null.
	 */
	private List<Item> list;

	/**
	 * Allocates the list before the Hack.class check, so the list exists whatever that check does.
	 */
	public CalculatorItem() {
		list = new ArrayList<Item>();
		if (Build.VERSION.SDK_INT < 21) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}

	public String getBankInterest() {
		return bankInterest;
	}

	public void setBankInterest(String bankInterest) {
		this.bankInterest = bankInterest;
	}

	public String getCalcPayDayTip() {
		return calcPayDayTip;
	}

	public void setCalcPayDayTip(String calcPayDayTip) {
		this.calcPayDayTip = calcPayDayTip;
	}

	public String getCalcPayMoneyTip() {
		return calcPayMoneyTip;
	}

	public void setCalcPayMoneyTip(String calcPayMoneyTip) {
		this.calcPayMoneyTip = calcPayMoneyTip;
	}

	public String getFundInterest() {
		return fundInterest;
	}

	public void setFundInterest(String fundInterest) {
		this.fundInterest = fundInterest;
	}

	public String getInvestAmount() {
		return investAmount;
	}

	public void setInvestAmount(String investAmount) {
		this.investAmount = investAmount;
	}

	public String getInvestRate() {
		return investRate;
	}

	public void setInvestRate(String investRate) {
		this.investRate = investRate;
	}

	/**
	 * Returns the stored list itself; callers that add rows change this object's contents
	 * directly.
	 */
	public List<Item> getList() {
		return list;
	}

	/**
	 * Keeps the caller's list without copying, so later edits to that list show up here.
	 */
	public void setList(List<Item> list) {
		this.list = list;
	}

	public String getPeriodsText() {
		return periodsText;
	}

	public void setPeriodsText(String periodsText) {
		this.periodsText = periodsText;
	}

	public String getRatio() {
		return ratio;
	}

	public void setRatio(String ratio) {
		this.ratio = ratio;
	}

	public String getRepayModeText() {
		return repayModeText;
	}

	public void setRepayModeText(String repayModeText) {
		this.repayModeText = repayModeText;
	}

	public String getTotalInterest() {
		return totalInterest;
	}

	public void setTotalInterest(String totalInterest) {
		this.totalInterest = totalInterest;
	}

	@Override
	public String toString() {
		// Each field prints in single quotes except list, which prints through List.toString and
		// so through Item.toString, e.g. list=[Item{time='a', amount='b', raiseInterest='c'}].
		return "CalculatorItem{" +
				"investRate='" + investRate + '\'' +
				", ratio='" + ratio + '\'' +
				", periodsText='" + periodsText + '\'' +
				", repayModeText='" + repayModeText + '\'' +
				", calcPayDayTip='" + calcPayDayTip + '\'' +
				", totalInterest='" + totalInterest + '\'' +
				", bankInterest='" + bankInterest + '\'' +
				", calcPayMoneyTip='" + calcPayMoneyTip + '\'' +
				", investAmount='" + investAmount + '\'' +
				", fundInterest='" + fundInterest + '\'' +
				", list=" + list +
				'}';
	}

	/**
	 * One row of the calculation, three strings defaulting to null; the constructor sets none of
	 * them.
	 */
	public static class Item {
		private String time;
		private String amount;
		private String raiseInterest;

		public Item() {
			if (Build.VERSION.SDK_INT < 21) {
				try {
					System.out.println(Hack.class);
				} catch (Throwable e) {}
			}
		}

		public String getRaiseInterest() {
			return raiseInterest;
		}

		public void setRaiseInterest(String raiseInterest) {
			this.raiseInterest = raiseInterest;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		@Override
		public String toString() {
			// Quoting each value keeps an unset field visible as 'null'.
			return "Item{" +
					"time='" + time + '\'' +
					", amount='" + amount + '\'' +
					", raiseInterest='" + raiseInterest + '\'' +
					'}';
		}
	}
}
