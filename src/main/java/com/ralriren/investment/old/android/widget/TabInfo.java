/*
 * Holds one node of a tab-selection tree: a code string, an optional selected child node, and a
 * list of sub-tab nodes that are themselves TabInfo. Equality and hashing look only at the code.
 * The node travels through Android Parcels by writing code, selected child and sub-tab list in
 * that order, and the Parcel constructor reads them back in the same order, so nested nodes are
 * rebuilt recursively through CREATOR.
 */
package com.ralriren.investment.old.android.widget;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TabInfo implements Parcelable {

    public static final String KEY_CODE = "code";
    public static final String KEY_TAB_CODE = "tab_code";
    public static final String KEY_TAB_SUB_CODE = "tab_sub_code";
    public static final String KEY_TAB_SUB_SUB_CODE = "tab_sub_sub_code";
    public static final String KEY_TAB_SELECTED_TAB = "selected_tab";

    private String code;
    private TabInfo selectedTabInfo;
    private List<TabInfo> subTabInfoList;

    /**
     * Reads in exactly the order writeToParcel writes (code, selected child, list); changing one
     * side alone would misread every later field. The list made first is replaced by the one
     * createTypedArrayList builds.
     */
    protected TabInfo(Parcel in) {
        subTabInfoList = new ArrayList<>();
        code = in.readString();
        selectedTabInfo = in.readParcelable(TabInfo.class.getClassLoader());
        subTabInfoList = in.createTypedArrayList(CREATOR);
    }

    public TabInfo(String code) {
        subTabInfoList = new ArrayList<>();
        this.code = code;
    }

    public TabInfo(String code, String subCode) {
        subTabInfoList = new ArrayList<>();
        this.code = code;
        selectedTabInfo = new TabInfo(subCode);
    }

    /**
     * The empty list is overwritten straight away by the argument, so passing null here leaves the
     * field null, unlike setSubTabInfoList, which ignores null.
     */
    public TabInfo(String code, List<TabInfo> subTabInfoList) {
        this.subTabInfoList = new ArrayList<>();
        this.code = code;
        this.subTabInfoList = subTabInfoList;
    }

    public void setSubTabInfoList(List<TabInfo> subTabInfoList) {
        // A null argument keeps the current list.
        if (subTabInfoList != null) {
            this.subTabInfoList = subTabInfoList;
        }
    }

    public List<TabInfo> getSubTabInfoList() {
        return subTabInfoList;
    }

    public TabInfo getSelectedTabInfo() {
        return selectedTabInfo;
    }

    public void setSelectedTabInfo(TabInfo selectedTabInfo) {
        this.selectedTabInfo = selectedTabInfo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TabInfo tabInfo = (TabInfo) o;

        // Only the code is compared, so two nodes with the same code but different selections or
        // children are equal; a null code throws NullPointerException here.
        return code.equals(tabInfo.code);

    }

    @Override
    public int hashCode() {
        // Hashes the same single field equals compares, keeping the two consistent.
        return code.hashCode();
    }

    @Override
    public String toString() {
        return "TabInfo{" +
                "code='" + code + '\'' +
                ", selectedTabInfo=" + selectedTabInfo +
                ", subTabInfoList=" + subTabInfoList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeParcelable(selectedTabInfo, flags);
        // writeTypedList calls writeToParcel on each element, so the whole sub-tree is written
        // recursively.
        dest.writeTypedList(subTabInfoList);
    }

    public static final Creator<TabInfo> CREATOR = new Creator<TabInfo>() {
        @Override
        public TabInfo createFromParcel(Parcel in) {
            return new TabInfo(in);
        }

        @Override
        public TabInfo[] newArray(int size) {
            return new TabInfo[size];
        }
    };
}
