package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a bid's investment log. data starts as an empty list, so getData returns non-null
 * unless the server sent null.
 */
public class BidHistoryLogs {
    private int totalPage;
    private List<Log> data = new ArrayList<Log>();

    public BidHistoryLogs() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<Log> getData() {
        return data;
    }

    public void setData(List<Log> data) {
        this.data = data;
    }

    /**
     * One investment: who, how much and when, as display text. mark holds markers such as
     * "touziren" (investor representative) or "myinvest" (the user's own investment).
     */
    public static class Log {
        private String username;
        private String amount;
        private String time;
        private String mark;

        public Log() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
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

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }
    }
}
