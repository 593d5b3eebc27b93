package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

/**
 * One row of DepositMoneyListEntity's list. No code reads a field of it, so it declares none.
 */
public class DepositMoneyItem {

    public DepositMoneyItem() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
