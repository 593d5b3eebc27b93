/*
 * Holds one category heading: the displayed name plus the type key and optional product key passed
 * on to a list page, each with a plain getter and setter.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

//com.ralriren.investment.old.android.entity.MainCategoryTitle
/** 
 * 描    述：标题
 */

public class MainCategoryTitle {

    /** 显示的分类名称 */
    private String homeTypeName;
    /** 给列表页传标的类型 */
    private String listTypeKey;
    /** 给列表页传特定的产品编号 可能为空 */
    private String listProductTypeKey;

    /**
     * Below SDK 21 this loads Hack by printing its class literal and swallows any Throwable from
     * it.
     */
    public MainCategoryTitle() {
        // Android 5.0 以下引用 Hack 类
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getHomeTypeName() {
        return homeTypeName;
    }

    public void setHomeTypeName(String homeTypeName) {
        this.homeTypeName = homeTypeName;
    }

    public String getListTypeKey() {
        return listTypeKey;
    }

    /**
     * The key is stored as given with no check for null or empty.
     */
    public void setListTypeKey(String listTypeKey) {
        this.listTypeKey = listTypeKey;
    }

    public String getListProductTypeKey() {
        return listProductTypeKey;
    }

    /**
     * Null or empty values are accepted without a check, matching the field note.
     */
    public void setListProductTypeKey(String listProductTypeKey) {
        this.listProductTypeKey = listProductTypeKey;
    }

    @Override
    public String toString() {
        // Unset fields print as the text null inside the quotes.
        return "MainCategoryTitle{" +
                "homeTypeName='" + homeTypeName + '\'' +
                ", listTypeKey='" + listTypeKey + '\'' +
                ", listProductTypeKey='" + listProductTypeKey + '\'' +
                '}';
    }
}
