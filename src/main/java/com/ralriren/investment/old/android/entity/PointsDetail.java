/*
 * Holds one page of the points history as a mutable bean with pass-through accessors. total counts
 * all records while list holds only this page's records. list.size() can therefore be smaller than
 * total, and nothing checks the two against each other.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the points history: the current points, the points expiring this month, the total
 * number of records and this page's records. list starts empty.
 */
public class PointsDetail {
    private int score;
    /**
     * Stored apart from score; nothing here subtracts one from the other.
     */
    private int expireScore;
    private int total;
    /**
     * getList returns this list itself; setList can replace it, including with null.
     */
    private List<Item> list = new ArrayList<Item>();

    public PointsDetail() {
        // Below API level 21 Hack.class is referenced; any Throwable from that is ignored.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getExpireScore() {
        return expireScore;
    }

    public void setExpireScore(int expireScore) {
        this.expireScore = expireScore;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Item> getList() {
        return list;
    }

    public void setList(List<Item> list) {
        this.list = list;
    }

    /**
     * One change of points: amount is negative for points spent. currentAmount is the balance
     * after it.
     */
    public static class Item {
        private String title;
        private String time;
        /**
         * Signed value, for example, from a balance of 100, spending 30 is stored as amount -30
         * with currentAmount 70.
         */
        private int amount;
        /**
         * Stored as set; nothing here recomputes it from amount or checks it against the previous
         * item.
         */
        private int currentAmount;

        public Item() {
            // Same guard as the outer class: below API level 21 Hack.class is referenced and
            // failures are ignored.
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getCurrentAmount() {
            return currentAmount;
        }

        public void setCurrentAmount(int currentAmount) {
            this.currentAmount = currentAmount;
        }
    }
}
