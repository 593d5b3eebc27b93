/*
 * Groups one page of deposit records: a list of DepositMoneyItem rows, a top list of KeyValuePair
 * entries, and two counters, itemSize and total.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

public class DepositMoneyListEntity {

    /**
     * itemSize and total are set independently and are never derived from list.size(), so they can
     * disagree with the list contents.
     */
    private int itemSize;
    private int total;
    /**
     * Both lists start empty, so the getters return non-null until a setter stores null; the
     * setters keep the passed reference without copying it.
     */
    private List<KeyValuePair> top = new ArrayList<>();
    private List<DepositMoneyItem> list = new ArrayList<>();

    public DepositMoneyListEntity() {
        // Loads the Hack class on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getItemSize() {
        return itemSize;
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<KeyValuePair> getTop() {
        return top;
    }

    public void setTop(List<KeyValuePair> top) {
        this.top = top;
    }

    public List<DepositMoneyItem> getList() {
        return list;
    }

    public void setList(List<DepositMoneyItem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "DepositMoneyListEntity{" +
                "itemSize=" + itemSize +
                ", total=" + total +
                ", top=" + top +
                ", list=" + list +
                '}';
    }
}
