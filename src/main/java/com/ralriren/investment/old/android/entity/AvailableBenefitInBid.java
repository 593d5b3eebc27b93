/*
 * Groups the benefits usable when buying into a bid into three separate Benefit lists: coupons,
 * raise rates and bonus. isEmpty reports whether all three are empty.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;

/**
 * 购买出借可用福利
 */
public class AvailableBenefitInBid {

    /**
     * Each list starts as an empty ArrayList, so the getters return a usable list before any
     * setter runs.
     */
    private ArrayList<Benefit> coupons = new ArrayList<>();
    private ArrayList<Benefit> raiseRates = new ArrayList<>();
    private ArrayList<Benefit> bonus = new ArrayList<>();

    public ArrayList<Benefit> getCoupons() {
        return coupons;
    }

    public void setCoupons(ArrayList<Benefit> coupons) {
        this.coupons = coupons;
    }

    public ArrayList<Benefit> getRaiseRates() {
        return raiseRates;
    }

    public void setRaiseRates(ArrayList<Benefit> raiseRates) {
        this.raiseRates = raiseRates;
    }

    public ArrayList<Benefit> getBonus() {
        return bonus;
    }

    public void setBonus(ArrayList<Benefit> bonus) {
        this.bonus = bonus;
    }

    /**
     * True only when all three lists are empty; one coupon with no rates or bonus gives false. It
     * calls isEmpty on every list, so none may have been set to null.
     */
    public boolean isEmpty() {
        return coupons.isEmpty() && raiseRates.isEmpty() && bonus.isEmpty();
    }

    /**
     * Pre-21 Hack.class reference; any Throwable is ignored.
     */
    public AvailableBenefitInBid() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable t) {

            }
        }
    }

    @Override
    public String toString() {
        return "AvailableBenefitInBid{" +
                "coupons=" + coupons +
                ", raiseRates=" + raiseRates +
                ", bonus=" + bonus +
                '}';
    }
}
