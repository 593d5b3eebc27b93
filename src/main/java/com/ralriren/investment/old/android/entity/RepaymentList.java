/*
 * Holds one repayment period and its amount rows as mutable beans. The outer type keeps the
 * period's own values and a list of nested Item rows. Every getter and setter passes its value
 * straight through, with no checks or conversion.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * One repayment period: its name, date, status text and status color (hex without "#"), whether
 * it is the current period (1) and its amount rows. bodyList starts empty.
 */
public class RepaymentList {
    private String name;
    private String time;
    private String statusDesc;
    private String statusColor;
    /**
     * A plain int, so a period whose value was never set reads as 0, which is not the value 1 that
     * marks the current period.
     */
    private int currentPeriod;
    /**
     * A period whose list was never set still gives an empty list. setBodyList replaces it with
     * whatever is passed, null included.
     */
    private List<Item> bodyList = new ArrayList<Item>();

    public RepaymentList() {
        // Below API level 21 the constructor refers to Hack.class and ignores any Throwable that
        // raises. On later levels it does nothing.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    public int getCurrentPeriod() {
        return currentPeriod;
    }

    public void setCurrentPeriod(int currentPeriod) {
        this.currentPeriod = currentPeriod;
    }

    /**
     * Returns the live list, not a copy, so rows a caller adds or removes show in this period.
     */
    public List<Item> getBodyList() {
        return bodyList;
    }

    public void setBodyList(List<Item> bodyList) {
        this.bodyList = bodyList;
    }

    /**
     * One amount row of a period: label, value text, an optional tooltip and an optional color for
     * both.
     */
    public static class Item {
        private String name;
        private String val;
        private String tooltip;
        private String color;

        public Item() {
            // Same as the outer constructor: Hack.class is touched only below API level 21, and
            // any Throwable is ignored.
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }

        public String getTooltip() {
            return tooltip;
        }

        public void setTooltip(String tooltip) {
            this.tooltip = tooltip;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
