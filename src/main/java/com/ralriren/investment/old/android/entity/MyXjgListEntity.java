/*
 * Carries one page of Xjg list data: paging values, two integer button values, a list of
 * KeyValuePair entries for the top area and a JSONObject for the bottom list. top and list start
 * as empty containers, so a new instance returns non-null values until a setter replaces them,
 * possibly with null.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

public class MyXjgListEntity {
    private int pageNo;// 页码
    private int size;// 条目大小
    private boolean isHasNext;// 是否有下一页
    private int buyButton;
    private int redeemButton;
    private List<KeyValuePair> top = new ArrayList<>();
    private JSONObject list = new JSONObject();// 底部列表数据

    public MyXjgListEntity() {
        // Only below API 21, touches Hack.class and ignores any Throwable that causes.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * The getter and setter keep the field's is prefix in their names, so tools that derive
     * property names from accessors see a property called isHasNext rather than hasNext.
     */
    public boolean isIsHasNext() {
        return isHasNext;
    }

    public void setIsHasNext(boolean isHasNext) {
        this.isHasNext = isHasNext;
    }

    public List<KeyValuePair> getTop() {
        return top;
    }

    public void setTop(List<KeyValuePair> top) {
        this.top = top;
    }

    public JSONObject getList() {
        return list;
    }

    public void setList(JSONObject list) {
        this.list = list;
    }

    public int getBuyButton() {
        return buyButton;
    }

    public void setBuyButton(int buyButton) {
        this.buyButton = buyButton;
    }

    public int getRedeemButton() {
        return redeemButton;
    }

    public void setRedeemButton(int redeemButton) {
        this.redeemButton = redeemButton;
    }

    @Override
    public String toString() {
        return "MyXjgListEntity{" +
                "pageNo=" + pageNo +
                ", size=" + size +
                ", isHasNext=" + isHasNext +
                ", buyButton=" + buyButton +
                ", redeemButton=" + redeemButton +
                ", top=" + top +
                ", list=" + list +
                '}';
    }
}
