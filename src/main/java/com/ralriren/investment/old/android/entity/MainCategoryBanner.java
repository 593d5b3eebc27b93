/*
 * Holds one category banner: two description lines, an image URL and the two keys passed on to a
 * list page, each with a plain getter and setter. It carries the same description and key fields
 * as MainCategory, but no name, display flag or bid list.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

//com.ralriren.investment.old.android.entity.MainCategoryBanner

public class MainCategoryBanner {

    /**
     * 分类的第一行描述
     */
    private String firstDescription;
    /**
     * 分类的第二行描述
     */

    private String secondDescription;
    /**
     * 给列表页传标的类型
     */
    private String listTypeKey;
    /**
     * 给列表页传特定的产品编号 可能为空
     */
    private String listProductTypeKey;

    /**
     * This has no default and stays null until setImageUrl is called.
     */
    private String imageUrl;

    /**
     * Below SDK 21 this loads Hack by printing its class literal. Any Throwable is swallowed so
     * that step does not stop construction.
     */
    public MainCategoryBanner() {
        // Android 5.0 以下引用 Hack 类
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public String getListTypeKey() {
        return listTypeKey;
    }

    public void setListTypeKey(String listTypeKey) {
        this.listTypeKey = listTypeKey;
    }

    public String getListProductTypeKey() {
        return listProductTypeKey;
    }

    /**
     * Null or empty values are accepted without any check, as the field note allows.
     */
    public void setListProductTypeKey(String listProductTypeKey) {
        this.listProductTypeKey = listProductTypeKey;
    }

    @Override
    public String toString() {
        // Unset string fields appear as the text null inside the quotes.
        return "MainCategoryBanner{" +
                "firstDescription='" + firstDescription + '\'' +
                ", secondDescription='" + secondDescription + '\'' +
                ", listTypeKey='" + listTypeKey + '\'' +
                ", listProductTypeKey='" + listProductTypeKey + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
