/*
 * Models one detail record as a TopEntity with a title, tooltip and a contract label and link, a
 * transAmount string, a list of DetailContentItem entries, and a BottomEntity with profit display
 * settings and two button values. The outer object only holds references to these parts; callers
 * fill each one through its setter and read it back unchanged. Its toString nests the output of
 * each part's own toString.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

public class XjgDetailEntity {

    /**
     * top and bottom start as null until set, unlike detail.
     */
    private TopEntity top;
    private String transAmount;
    private BottomEntity bottom;
    /**
     * Starts as an empty ArrayList, so getDetail is non-null until setDetail is called with null.
     */
    private List<DetailContentItem> detail = new ArrayList<DetailContentItem>();

    public XjgDetailEntity() {
        // On API levels below 21 this references Hack.class and prints it; any Throwable is caught
        // and dropped, so construction cannot fail here.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(String transAmount) {
        this.transAmount = transAmount;
    }

    public BottomEntity getBottom() {
        return bottom;
    }

    public void setBottom(BottomEntity bottom) {
        this.bottom = bottom;
    }

    public List<DetailContentItem> getDetail() {
        return detail;
    }

    public void setDetail(List<DetailContentItem> detail) {
        this.detail = detail;
    }

    public TopEntity getTop() {
        return top;
    }

    public void setTop(TopEntity top) {
        this.top = top;
    }

    @Override
    public String toString() {
        // detail is printed before bottom, the reverse of their declaration order.
        return "XjgDetailEntity{" +
                "top=" + top +
                ", transAmount='" + transAmount + '\'' +
                ", detail=" + detail +
                ", bottom=" + bottom +
                '}';
    }

    public static class TopEntity {

        private String tooltip;
        private String title;
        /**
         * contractStr and contractUrl are separate strings; nothing here pairs them or checks the
         * link.
         */
        private String contractStr;
        private String contractUrl;

        public TopEntity() {
            // The same API-below-21 class reference as the outer constructor.
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public String getContractStr() {
            return contractStr;
        }

        public void setContractStr(String contractStr) {
            this.contractStr = contractStr;
        }

        public String getContractUrl() {
            return contractUrl;
        }

        public void setContractUrl(String contractUrl) {
            this.contractUrl = contractUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTooltip() {
            return tooltip;
        }

        public void setTooltip(String tooltip) {
            this.tooltip = tooltip;
        }

        @Override
        public String toString() {
            return "TopEntity{" +
                    "tooltip='" + tooltip + '\'' +
                    ", title='" + title + '\'' +
                    ", contractStr='" + contractStr + '\'' +
                    ", contractUrl='" + contractUrl + '\'' +
                    '}';
        }
    }

    public static class BottomEntity {

        /**
         * An int rather than a boolean; no values are given a meaning inside this class.
         */
        private int showProfits;
        private String profitsTip;
        /**
         * Starts as null, unlike the outer lists, so getProfits returns null until setProfits is
         * called.
         */
        private List<Integer> profits;
        /**
         * Both button fields are ints stored as given, without any range check.
         */
        private int redeemButton;
        private int cancelButton;

        public BottomEntity() {
            // The same API-below-21 class reference, with errors ignored.
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public String getProfitsTip() {
            return profitsTip;
        }

        public void setProfitsTip(String profitsTip) {
            this.profitsTip = profitsTip;
        }

        public int getShowProfits() {
            return showProfits;
        }

        public void setShowProfits(int showProfits) {
            this.showProfits = showProfits;
        }

        public List<Integer> getProfits() {
            return profits;
        }

        public void setProfits(List<Integer> profits) {
            this.profits = profits;
        }

        public int getRedeemButton() {
            return redeemButton;
        }

        public void setRedeemButton(int redeemButton) {
            this.redeemButton = redeemButton;
        }

        public int getCancelButton() {
            return cancelButton;
        }

        public void setCancelButton(int cancelButton) {
            this.cancelButton = cancelButton;
        }

        @Override
        public String toString() {
            // profitsTip is printed last even though it is declared second.
            return "BottomEntity{" +
                    "showProfits=" + showProfits +
                    ", profits=" + profits +
                    ", redeemButton=" + redeemButton +
                    ", cancelButton=" + cancelButton +
                    ", profitsTip='" + profitsTip + '\'' +
                    '}';
        }
    }
}
