package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;

/**
 * A first-level tab of the financing page: its key, name, corner bubble text and the
 * sub-categories shown as second-level tabs. projectList starts empty, so an empty category has
 * no sub-tabs rather than a null list.
 */
public class InvestCategory {
    private String key;
    private String name;
    private String bubble;
    private ArrayList<SubCategory> projectList = new ArrayList<SubCategory>();

    public InvestCategory() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBubble() {
        return bubble;
    }

    public void setBubble(String bubble) {
        this.bubble = bubble;
    }

    public ArrayList<SubCategory> getProjectList() {
        return projectList;
    }

    public void setProjectList(ArrayList<SubCategory> projectList) {
        this.projectList = projectList;
    }

    /**
     * A second-level tab: its key, title and the URL of its banner list.
     */
    public static class SubCategory {
        private String key;
        private String projectName;
        private String bannerUrl;

        public SubCategory() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }

        public void setBannerUrl(String bannerUrl) {
            this.bannerUrl = bannerUrl;
        }
    }
}
