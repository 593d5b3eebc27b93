/*
 * Holds one home-page category: its name, a display flag, two description lines, an icon URL, the
 * two keys handed to a list page, and the bids shown under it. Each field is read and written
 * through its own accessor pair. bidListItems starts as an empty list, so it can be read or
 * appended to before any setter runs.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

//com.ralriren.investment.old.android.entity.MainCategory
/** 
 * 描    述：分类
 */

public class MainCategory {

    /** 显示的分类名称 */
    private String homeTypeName;
    /** 是否显示 */
    private int displaySelf;
    /** 分类的第一行描述 */
    private String firstDescription;
    /** 分类的第二行描述 */
    private String secondDescription;
    /** 分类的图标 */
    private String imageUrl;
    /** 给列表页传标的类型 */
    private String listTypeKey;
    /** 给列表页传特定的产品编号 可能为空 */
    private String listProductTypeKey;



    /**
     * This starts empty rather than null, and only setBidListItems(null) makes the getter return
     * null.
     */
    private List<MainCategoryBid> bidListItems = new ArrayList<MainCategoryBid>();

    /**
     * Below SDK 21 this loads Hack by printing its class literal and swallows any Throwable, so
     * that step cannot stop construction.
     */
    public MainCategory() {
        // Android 5.0 以下引用 Hack 类
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * This is an int, not a boolean, and it reads 0 until set; this class gives no meaning to
     * particular values.
     */
    public int getDisplaySelf() {
        return displaySelf;
    }

    public void setDisplaySelf(int displaySelf) {
        this.displaySelf = displaySelf;
    }

    public String getHomeTypeName() {
        return homeTypeName;
    }

    public void setHomeTypeName(String homeTypeName) {
        this.homeTypeName = homeTypeName;
    }

    public String getFirstDescription() {
        return firstDescription;
    }

    public void setFirstDescription(String firstDescription) {
        this.firstDescription = firstDescription;
    }

    public String getSecondDescription() {
        return secondDescription;
    }

    public void setSecondDescription(String secondDescription) {
        this.secondDescription = secondDescription;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getListTypeKey() {
        return listTypeKey;
    }

    public void setListTypeKey(String listTypeKey) {
        this.listTypeKey = listTypeKey;
    }

    public String getListProductTypeKey() {
        return listProductTypeKey;
    }

    public void setListProductTypeKey(String listProductTypeKey) {
        this.listProductTypeKey = listProductTypeKey;
    }

    /**
     * This returns the live list, so items a caller adds become part of this category.
     */
    public List<MainCategoryBid> getBidListItems() {
        return bidListItems;
    }

    /**
     * This keeps the caller's list reference without copying it, so later changes to that list
     * show up here.
     */
    public void setBidListItems(List<MainCategoryBid> bidListItems) {
        this.bidListItems = bidListItems;
    }

    @Override
    public String toString() {
        // Bids print through List.toString, which calls MainCategoryBid.toString for each element.
        return "MainCategory{" +
                "homeTypeName='" + homeTypeName + '\'' +
                ", displaySelf=" + displaySelf +
                ", firstDescription='" + firstDescription + '\'' +
                ", secondDescription='" + secondDescription + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", listTypeKey='" + listTypeKey + '\'' +
                ", listProductTypeKey='" + listProductTypeKey + '\'' +
                ", bidListItems=" + bidListItems +
                '}';
    }
}
