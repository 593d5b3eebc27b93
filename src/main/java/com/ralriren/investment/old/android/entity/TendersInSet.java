/*
 * A plain bean for one page of bids: the page count and that page's Tender list, with no checks in
 * any accessor.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the bids in a bid set. data starts empty.
 */
public class TendersInSet {
    private int totalPage;
    /**
     * Not null unless setData is given null. getData hands back the live list, not a copy.
     */
    private List<Tender> data = new ArrayList<Tender>();

    public TendersInSet() {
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

    public List<Tender> getData() {
        return data;
    }

    public void setData(List<Tender> data) {
        this.data = data;
    }
}
