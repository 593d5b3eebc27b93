/*
 * Carries the newcomer-bid block as a mutable bean with pass-through accessors; its tags reuse
 * MainCategoryBid.IconStyle.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * The newcomer bid shown on the home page. status 1 and 4 are open, 2 is sold out, anything else
 * hides the block. investRate is display text. tagList starts empty.
 */
public class NewBid {
    /**
     * Raw int with no range check; 0 until set, which per the class comment hides the block.
     */
    private int status;
    private String investRate;
    private String desc;
    private String detailUrl;
    /**
     * getTagList returns this same list, not a copy, and setTagList may replace it with null.
     */
    private List<MainCategoryBid.IconStyle> tagList = new ArrayList<MainCategoryBid.IconStyle>();

    public NewBid() {
        // Below API level 21 Hack.class is referenced; any Throwable from that is ignored.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInvestRate() {
        return investRate;
    }

    public void setInvestRate(String investRate) {
        this.investRate = investRate;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public List<MainCategoryBid.IconStyle> getTagList() {
        return tagList;
    }

    public void setTagList(List<MainCategoryBid.IconStyle> tagList) {
        this.tagList = tagList;
    }
}
