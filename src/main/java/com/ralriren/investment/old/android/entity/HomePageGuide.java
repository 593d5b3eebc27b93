/*
 * Wraps a code string and a list of HomePageGuideItem entries, and prints both in toString.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;

public class HomePageGuide {
    private String code;
    /**
     * Begins as an empty ArrayList, so getData returns a usable list until setData replaces it,
     * possibly with null.
     */
    private ArrayList<HomePageGuideItem> data = new ArrayList<>();

    public HomePageGuide() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<HomePageGuideItem> getData() {
        return data;
    }

    public void setData(ArrayList<HomePageGuideItem> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "HomePageGuide{" +
                "code='" + code + '\'' +
                ", data=" + data +
                '}';
    }
}
