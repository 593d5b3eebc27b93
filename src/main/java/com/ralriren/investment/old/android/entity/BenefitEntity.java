/*
 * Wraps the benefits supplied by external apps, each one a BenefitItem with display text and an
 * entry point. The outer class only holds the list. BenefitItem stores strings only: an image URL,
 * a title, an almost-expired note, desc/value/unit triples for the initial and used states, and a
 * package name, class name and H5 URL for the entry. Both constructors make the same pre-21
 * Hack.class reference and ignore any Throwable from it.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部应用使用福利
 */

public class BenefitEntity {
    /**
     * Public as well as reachable through getList and setList, so code can replace or change it
     * either way. It starts empty rather than null.
     */
    public List<BenefitItem> list = new ArrayList<>();

    public BenefitEntity() {
        if(Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable t) {

            }
        }
    }

    /**
     * Returns the live list, not a copy, so adding to the result changes this entity.
     */
    public List<BenefitItem> getList() {
        return list;
    }

    public void setList(List<BenefitItem> list) {
        this.list = list;
    }

    /**
     * Uses List.toString, so each entry prints through BenefitItem.toString.
     */
    @Override
    public String toString() {
        return "BenefitEntity{" +
                "list=" + list +
                '}';
    }

    /**
     * 福利实体，对应在查询首页接口-福利入口数据时，外部应用福利数据返回的实体
     */
    public static class BenefitItem {
        private String image;       //福利图片url
        private String title;       //福利标题
        private String almostExpiredDesc; //快过期文描，如：保险理财，快过期
        /**
         * Desc, value and unit are kept as three separate strings for the initial state and again
         * for the used state.
         */
        private String initDesc;    //初始描述
        /**
         * Values are strings, not numbers, so they are shown as given, and any arithmetic on them
         * would need parsing first.
         */
        private String initValue;   //初始值
        private String initUnit;    //初始单位
        private String usedDesc;    //已使用描述
        private String usedValue;   //已使用值
        private String usedUnit;    //已使用单位
        /**
         * packageName with className names an app component, and url names an H5 page. This class
         * holds all three and leaves the choice between them to callers.
         */
        private String packageName; //包名
        private String className;   //入口类名
        private String url;         //入口的H5地址

        /**
         * Pre-21 Hack.class reference, as in the outer class.
         */
        public BenefitItem() {
            if(Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable t) {

                }
            }
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAlmostExpiredDesc() {
            return almostExpiredDesc;
        }

        public void setAlmostExpiredDesc(String almostExpiredDesc) {
            this.almostExpiredDesc = almostExpiredDesc;
        }

        public String getInitDesc() {
            return initDesc;
        }

        public void setInitDesc(String initDesc) {
            this.initDesc = initDesc;
        }

        public String getInitValue() {
            return initValue;
        }

        public void setInitValue(String initValue) {
            this.initValue = initValue;
        }

        public String getInitUnit() {
            return initUnit;
        }

        public void setInitUnit(String initUnit) {
            this.initUnit = initUnit;
        }

        public String getUsedDesc() {
            return usedDesc;
        }

        public void setUsedDesc(String usedDesc) {
            this.usedDesc = usedDesc;
        }

        public String getUsedValue() {
            return usedValue;
        }

        public void setUsedValue(String usedValue) {
            this.usedValue = usedValue;
        }

        public String getUsedUnit() {
            return usedUnit;
        }

        public void setUsedUnit(String usedUnit) {
            this.usedUnit = usedUnit;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Lists all twelve fields in declaration order, each value quoted. The prefix is
         * BenefitEntity, the same label the outer class prints.
         */
        @Override
        public String toString() {
            return "BenefitEntity{" +
                    "image='" + image + '\'' +
                    ", title='" + title + '\'' +
                    ", almostExpiredDesc='" + almostExpiredDesc + '\'' +
                    ", initDesc='" + initDesc + '\'' +
                    ", initValue='" + initValue + '\'' +
                    ", initUnit='" + initUnit + '\'' +
                    ", usedDesc='" + usedDesc + '\'' +
                    ", usedValue='" + usedValue + '\'' +
                    ", usedUnit='" + usedUnit + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", className='" + className + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
