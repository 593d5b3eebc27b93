package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

/**
 * The user's points and sign-in state: total points, points earned by today's sign-in (0 when not
 * signed yet), points expiring this month and the days signed this month.
 */
public class PointsInfo {
    private int totalScore;
    private int todayScore;
    private int expireScore;
    private int monthCount;

    public PointsInfo() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getTodayScore() {
        return todayScore;
    }

    public void setTodayScore(int todayScore) {
        this.todayScore = todayScore;
    }

    public int getExpireScore() {
        return expireScore;
    }

    public void setExpireScore(int expireScore) {
        this.expireScore = expireScore;
    }

    public int getMonthCount() {
        return monthCount;
    }

    public void setMonthCount(int monthCount) {
        this.monthCount = monthCount;
    }
}
