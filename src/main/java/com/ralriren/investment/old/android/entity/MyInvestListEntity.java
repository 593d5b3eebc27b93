/*
 * Holds one page of a paged list: a page number, a size, a flag saying whether another page
 * exists, and entries grouped under string keys. A LinkedHashMap keeps the groups in insertion
 * order.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 投资列表
 */
public class MyInvestListEntity{
    /**
     * Defaults to false, so a new object reports no further page.
     */
    private boolean    isHasNext;
    private int        pageNo;
    private int        size;
    /**
     * Starts empty. The setter accepts only a LinkedHashMap, so any replacement also keeps its
     * groups in insertion order.
     */
    private Map<String,List<InvestmentItemEntity>> list = new LinkedHashMap<String, List<InvestmentItemEntity>>();

    /**
     * On API levels below 21 this prints Hack.class. Any Throwable is caught and dropped.
     */
    public MyInvestListEntity() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public int getPageNo() {return pageNo;}
    public void setPageNo(int pageNo) {this.pageNo = pageNo;}

    public int getSize() {return size;}
    public void setSize(int size) {this.size = size;}

    public boolean isIsHasNext() {return isHasNext;}
    public void setIsHasNext(boolean isHasNext) {this.isHasNext = isHasNext;}

    public Map<String, List<InvestmentItemEntity>> getList() {return list;}
    public void setList(LinkedHashMap<String, List<InvestmentItemEntity>> list) {this.list = list;}

    @Override
    public String toString() {
        return "MyInvestListEntity{" +
                "isHasNext=" + isHasNext +
                ", pageNo=" + pageNo +
                ", size=" + size +
                ", list=" + list +
                '}';
    }
}
