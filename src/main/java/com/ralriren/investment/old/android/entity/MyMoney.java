/*
 * Holds a snapshot of an account's money figures as plain fields with getters and setters. It has
 * an overall capital value and three groups of four values, one group each for Huli, P2P and Xjg.
 * It also has a total amount and two running totals, each kept both as a long and as a
 * preformatted string. Amounts are stored as strings that are already formatted, so nothing here
 * parses, sums or checks them, and the total in amount is set on its own rather than derived from
 * the per-group fields. No setter validates its input, so any field stays null or 0 until set.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

public class MyMoney {
    private String currentCapital; // 当前资金

    private String amountHuli;// 互利宝投资金额(金钱格式x元)
    private String willGainPrincipalForHuli;// 互利宝待收本金(金钱格式x元)
    private String blockedBalanceHuli;// 互利宝冻结金额(金钱格式x元)
    private String currentBalanceHuli;// 互利宝可用余额(金钱格式x元)

    private String amountP2P;// p2p投资金额(金钱格式x元)
    private String willGainPrincipalForP2P;// p2p待收本金(金钱格式x元)
    private String blockedBalanceP2P;// p2p冻结金额(金钱格式x元)
    private String currentBalanceP2P;// p2p可用余额(金钱格式x元)

    private String amountXjg;//　稳利金投资金额(金钱格式x元)
    private String willGainPrincipalForXjg;// 稳利金待收本金(金钱格式x元)
    private String blockedBalanceXjg;// 稳利金冻结金额(金钱格式x元)
    /**
     * Unlike the Huli and P2P groups, the Xjg group has no available-balance field; its fourth
     * value is this one, so a caller gets no available Xjg balance from this class.
     */
    private String redeemingBalanceXjg;// 当前赎回中金额(金钱格式x元)

    private String amount;// 总投资金额(金钱格式x元)
    /**
     * As a long this holds whole units only, so a fractional figure can appear only in
     * allGainAmountDesc; the two have separate setters and nothing keeps them in agreement.
     */
    private long allGainAmount;// 累计收益(元)
    private String allGainAmountDesc;// 累计收益(包含元的格式)
    /**
     * Same pairing as allGainAmount: a whole-number long next to the formatted
     * willGainInterestDesc, each with its own setter.
     */
    private long willGainInterest;// 待收收益(元)
    private String willGainInterestDesc;// 待收收益(包含元的格式)

    public MyMoney() {
        // Only below API 21 does the constructor touch Hack.class by printing it to standard
        // output; any Throwable from that, such as the class failing to load, is caught and
        // dropped, so construction cannot fail on this step, and on 21 and above the constructor
        // does nothing.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getCurrentCapital() {
        return currentCapital;
    }

    public void setCurrentCapital(String currentCapital) {
        this.currentCapital = currentCapital;
    }

    public String getAmountHuli() {
        return amountHuli;
    }

    public void setAmountHuli(String amountHuli) {
        this.amountHuli = amountHuli;
    }

    public String getWillGainPrincipalForHuli() {
        return willGainPrincipalForHuli;
    }

    public void setWillGainPrincipalForHuli(String willGainPrincipalForHuli) {
        this.willGainPrincipalForHuli = willGainPrincipalForHuli;
    }

    public String getBlockedBalanceHuli() {
        return blockedBalanceHuli;
    }

    public void setBlockedBalanceHuli(String blockedBalanceHuli) {
        this.blockedBalanceHuli = blockedBalanceHuli;
    }

    public String getCurrentBalanceHuli() {
        return currentBalanceHuli;
    }

    public void setCurrentBalanceHuli(String currentBalanceHuli) {
        this.currentBalanceHuli = currentBalanceHuli;
    }

    public String getAmountP2P() {
        return amountP2P;
    }

    public void setAmountP2P(String amountP2P) {
        this.amountP2P = amountP2P;
    }

    public String getWillGainPrincipalForP2P() {
        return willGainPrincipalForP2P;
    }

    public void setWillGainPrincipalForP2P(String willGainPrincipalForP2P) {
        this.willGainPrincipalForP2P = willGainPrincipalForP2P;
    }

    public String getBlockedBalanceP2P() {
        return blockedBalanceP2P;
    }

    public void setBlockedBalanceP2P(String blockedBalanceP2P) {
        this.blockedBalanceP2P = blockedBalanceP2P;
    }

    public String getCurrentBalanceP2P() {
        return currentBalanceP2P;
    }

    public void setCurrentBalanceP2P(String currentBalanceP2P) {
        this.currentBalanceP2P = currentBalanceP2P;
    }

    /**
     * Returns the stored total as it was set; it is not recomputed from the Huli, P2P or Xjg
     * amounts.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getAllGainAmount() {
        return allGainAmount;
    }

    public void setAllGainAmount(long allGainAmount) {
        this.allGainAmount = allGainAmount;
    }

    public String getAllGainAmountDesc() {
        return allGainAmountDesc;
    }

    public void setAllGainAmountDesc(String allGainAmountDesc) {
        this.allGainAmountDesc = allGainAmountDesc;
    }

    public long getWillGainInterest() {
        return willGainInterest;
    }

    public void setWillGainInterest(long willGainInterest) {
        this.willGainInterest = willGainInterest;
    }

    public String getWillGainInterestDesc() {
        return willGainInterestDesc;
    }

    public void setWillGainInterestDesc(String willGainInterestDesc) {
        this.willGainInterestDesc = willGainInterestDesc;
    }

    public String getAmountXjg() {
        return amountXjg;
    }

    public void setAmountXjg(String amountXjg) {
        this.amountXjg = amountXjg;
    }

    public String getWillGainPrincipalForXjg() {
        return willGainPrincipalForXjg;
    }

    public void setWillGainPrincipalForXjg(String willGainPrincipalForXjg) {
        this.willGainPrincipalForXjg = willGainPrincipalForXjg;
    }

    public String getBlockedBalanceXjg() {
        return blockedBalanceXjg;
    }

    public void setBlockedBalanceXjg(String blockedBalanceXjg) {
        this.blockedBalanceXjg = blockedBalanceXjg;
    }

    public String getRedeemingBalanceXjg() {
        return redeemingBalanceXjg;
    }

    public void setRedeemingBalanceXjg(String redeemingBalanceXjg) {
        this.redeemingBalanceXjg = redeemingBalanceXjg;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, wrapping strings in single quotes but not the
        // two long totals; an unset string shows inside the quotes, e.g. currentCapital='null'.
        return "MyMoney{" +
                "currentCapital='" + currentCapital + '\'' +
                ", amountHuli='" + amountHuli + '\'' +
                ", willGainPrincipalForHuli='" + willGainPrincipalForHuli + '\'' +
                ", blockedBalanceHuli='" + blockedBalanceHuli + '\'' +
                ", currentBalanceHuli='" + currentBalanceHuli + '\'' +
                ", amountP2P='" + amountP2P + '\'' +
                ", willGainPrincipalForP2P='" + willGainPrincipalForP2P + '\'' +
                ", blockedBalanceP2P='" + blockedBalanceP2P + '\'' +
                ", currentBalanceP2P='" + currentBalanceP2P + '\'' +
                ", amountXjg='" + amountXjg + '\'' +
                ", willGainPrincipalForXjg='" + willGainPrincipalForXjg + '\'' +
                ", blockedBalanceXjg='" + blockedBalanceXjg + '\'' +
                ", redeemingBalanceXjg='" + redeemingBalanceXjg + '\'' +
                ", amount='" + amount + '\'' +
                ", allGainAmount=" + allGainAmount +
                ", allGainAmountDesc='" + allGainAmountDesc + '\'' +
                ", willGainInterest=" + willGainInterest +
                ", willGainInterestDesc='" + willGainInterestDesc + '\'' +
                '}';
    }
}
