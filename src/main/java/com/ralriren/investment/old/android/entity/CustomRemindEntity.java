/*
 * Holds a reminder configuration as plain mutable state: rate and limit option lists of Item, a
 * list of ProjectItem options, a chosen start and end value for rate and for limit, a hits string
 * and the chosen project keys. Nothing here is Parcelable. Setters store what they receive without
 * checks, so a start above its end, or a selected key absent from projectsList, is kept as given.
 * Each of the three constructors runs the same guarded reference to Hack when the SDK version is
 * below 21.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.List;

/**
 * No field has an initializer, so hits and the three lists stay null and the four int selections
 * stay 0 until a setter runs; toString then prints "null" and 0 for them.
 */
public class CustomRemindEntity {

    private String hits;
    private int selectedLimitStart;
    private int selectedLimitEnd;
    private List<Item> rateList;
    private int selectedRateStart;
    private int selectedRateEnd;
    private List<ProjectItem> projectsList;
    private List<Item> limitList;
    private List<Integer> selectedProjectsKey;

    public CustomRemindEntity() {
        // Loads the Hack class on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < 21) {
            try {
                // Any Throwable raised here, Errors included, is caught and ignored, so the
                // constructor completes whether or not the reference succeeds.
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getSelectedLimitEnd() {
        return selectedLimitEnd;
    }

    public void setSelectedLimitEnd(int selectedLimitEnd) {
        this.selectedLimitEnd = selectedLimitEnd;
    }

    public int getSelectedLimitStart() {
        return selectedLimitStart;
    }

    public void setSelectedLimitStart(int selectedLimitStart) {
        this.selectedLimitStart = selectedLimitStart;
    }

    public List<Item> getRateList() {
        return rateList;
    }

    /**
     * The list reference is stored as passed, not copied, so later changes the caller makes to
     * that list show through getRateList.
     */
    public void setRateList(List<Item> rateList) {
        this.rateList = rateList;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public int getSelectedRateStart() {
        return selectedRateStart;
    }

    public void setSelectedRateStart(int selectedRateStart) {
        this.selectedRateStart = selectedRateStart;
    }

    public List<ProjectItem> getProjectsList() {
        return projectsList;
    }

    public void setProjectsList(List<ProjectItem> projectsList) {
        this.projectsList = projectsList;
    }

    public List<Item> getLimitList() {
        return limitList;
    }

    public void setLimitList(List<Item> limitList) {
        this.limitList = limitList;
    }

    public int getSelectedRateEnd() {
        return selectedRateEnd;
    }

    public void setSelectedRateEnd(int selectedRateEnd) {
        this.selectedRateEnd = selectedRateEnd;
    }

    public List<Integer> getSelectedProjectsKey() {
        return selectedProjectsKey;
    }

    /**
     * Null is accepted and kept; the keys are not compared against projectsList here.
     */
    public void setSelectedProjectsKey(List<Integer> selectedProjectsKey) {
        this.selectedProjectsKey = selectedProjectsKey;
    }

    @Override
    public String toString() {
        return "CustomRemindEntity{" +
                "hits='" + hits + '\'' +
                ", selectedLimitStart=" + selectedLimitStart +
                ", selectedLimitEnd=" + selectedLimitEnd +
                ", rateList=" + rateList +
                ", selectedRateStart=" + selectedRateStart +
                ", selectedRateEnd=" + selectedRateEnd +
                ", projectsList=" + projectsList +
                ", limitList=" + limitList +
                ", selectedProjectsKey=" + selectedProjectsKey +
                '}';
    }

    /**
     * One option entry made of an int name, an int key and a unit string; its toString prints key
     * before name, unlike the field order.
     */
    public static class Item {

        private int name;
        private int key;
        private String unit;

        public Item() {
            // Same guarded Hack reference as the outer constructor, with every Throwable ignored.
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public int getName() {
            return name;
        }

        public void setName(int name) {
            this.name = name;
        }

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        @Override
        public String toString() {
            return "Item{" +
                    "key=" + key +
                    ", name=" + name +
                    ", unit='" + unit + '\'' +
                    '}';
        }
    }

    /**
     * One project option pairing an int key with a String name; unlike Item, its name is text and
     * it has no unit.
     */
    public static class ProjectItem {

        private int key;
        private String name;

        public ProjectItem() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        @Override
        public String toString() {
            return "ProjectItem{" +
                    "key=" + key +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
