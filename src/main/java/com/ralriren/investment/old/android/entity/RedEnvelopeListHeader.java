/*
 * Holds the header of a RedEnvelope list: a coupon rule plus two amounts, each kept as a long
 * beside a display string. setTypeAmount and setIneffectiveAmount fill the matching text through
 * BusinessHelper.formatAmountCent2Yuan, and the text getters return "0.00" while no text exists
 * yet.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.text.TextUtils;

import com.hack.Hack;
import com.ralriren.investment.old.android.utils.BusinessHelper;

public class RedEnvelopeListHeader {

    /**
     * 优惠券规则
     */
    private String couponRule = "";

    /**
     * 检索类型下红包总金额
     */
    private long typeAmount;

    /**
     * 检索类型下红包总金额文案
     */
    private String typeAmountText;

    /**
     * 不可用红包总金额
     */
    private long ineffectiveAmount;

    /**
     * 不可用红包总金额文案
     */
    private String ineffectiveAmountText;

    /**
     * Below API 21 the Hack class literal is resolved and printed; any Throwable from that is
     * swallowed, so construction never fails at this step.
     */
    public RedEnvelopeListHeader() {
        // API 21 以下时引用 Hack 类
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public long getTypeAmount() {
        return typeAmount;
    }

    public void setTypeAmount(long typeAmount) {
        this.typeAmount = typeAmount;
        // The text field is written only here, so the amount and its text stay paired as long as
        // the amount is changed through this setter.
        this.typeAmountText = BusinessHelper.formatAmountCent2Yuan(typeAmount);
    }

    public String getTypeAmountText() {
        // TextUtils.isEmpty treats null and "" alike: on a new instance this returns "0.00" while
        // toString still shows null.
        return TextUtils.isEmpty(typeAmountText) ? "0.00" : typeAmountText;
    }

    public long getIneffectiveAmount() {
        return ineffectiveAmount;
    }

    public void setIneffectiveAmount(long ineffectiveAmount) {
        this.ineffectiveAmount = ineffectiveAmount;
        this.ineffectiveAmountText = BusinessHelper.formatAmountCent2Yuan(ineffectiveAmount);
    }

    public String getIneffectiveAmountText() {
        return TextUtils.isEmpty(ineffectiveAmountText) ? "0.00" : ineffectiveAmountText;
    }

    public String getCouponRule() {
        return couponRule;
    }

    public void setCouponRule(String couponRule) {
        // couponRule starts as "", but null is accepted here and is then returned as is.
        this.couponRule = couponRule;
    }

    @Override
    public String toString() {
        return "RedEnvelopeListHeader{" +
                "couponRule='" + couponRule + '\'' +
                ", typeAmount=" + typeAmount +
                ", typeAmountText='" + typeAmountText + '\'' +
                ", ineffectiveAmount=" + ineffectiveAmount +
                ", ineffectiveAmountText='" + ineffectiveAmountText + '\'' +
                '}';
    }
}
