/*
 * Result of querying which benefits can and cannot be chosen for a purchase. It keeps six Benefit
 * lists as can-use and cannot-use pairs for Hb, Jx and bonus, plus a Recommend message, a single
 * maxGet Benefit and an errorMsg string. Recommend is a nested holder for message text, an int
 * type and two int indexes. The class stores what it is given and prints it in toString; nothing
 * here computes the split.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;

/**
 * 通过购买出借页红包等级查询所有可用可选福利返回结果
 */
public class BenefitSelectionResult {
    /**
     * Each of the six lists starts empty, so a result whose lists were never set still gives empty
     * lists, not null.
     */
    private ArrayList<Benefit> canuseHb = new ArrayList<>();
    private ArrayList<Benefit> cannotuseHb = new ArrayList<>();
    private ArrayList<Benefit> canuseJx = new ArrayList<>();
    private ArrayList<Benefit> cannotuseJx = new ArrayList<>();
    private ArrayList<Benefit> canuseBonus = new ArrayList<>();
    private ArrayList<Benefit> cannotuseBonus = new ArrayList<>();

    /**
     * recommendF starts null and stays so unless set; toString then prints null for it.
     */
    private Recommend recommendF;   //理财推荐
    /**
     * A single Benefit object, not a list; null until set.
     */
    private Benefit maxGet;         //最大可用福利组合

    /**
     * A plain string; nothing in this class ties its presence to the lists being empty.
     */
    private String errorMsg;

    public Recommend getRecommendF() {
        return recommendF;
    }

    public void setRecommendF(Recommend recommendF) {
        this.recommendF = recommendF;
    }

    public ArrayList<Benefit> getCanuseHb() {
        return canuseHb;
    }

    public void setCanuseHb(ArrayList<Benefit> canuseHb) {
        this.canuseHb = canuseHb;
    }

    public ArrayList<Benefit> getCannotuseHb() {
        return cannotuseHb;
    }

    public void setCannotuseHb(ArrayList<Benefit> cannotuseHb) {
        this.cannotuseHb = cannotuseHb;
    }

    public ArrayList<Benefit> getCanuseJx() {
        return canuseJx;
    }

    public void setCanuseJx(ArrayList<Benefit> canuseJx) {
        this.canuseJx = canuseJx;
    }

    public ArrayList<Benefit> getCannotuseJx() {
        return cannotuseJx;
    }

    public void setCannotuseJx(ArrayList<Benefit> cannotuseJx) {
        this.cannotuseJx = cannotuseJx;
    }

    public Benefit getMaxGet() {
        return maxGet;
    }

    public void setMaxGet(Benefit maxGet) {
        this.maxGet = maxGet;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ArrayList<Benefit> getCanuseBonus() {
        return canuseBonus;
    }

    public void setCanuseBonus(ArrayList<Benefit> canuseBonus) {
        this.canuseBonus = canuseBonus;
    }

    public ArrayList<Benefit> getCannotuseBonus() {
        return cannotuseBonus;
    }

    public void setCannotuseBonus(ArrayList<Benefit> cannotuseBonus) {
        this.cannotuseBonus = cannotuseBonus;
    }

    /**
     * Pre-21 Hack.class reference; any Throwable is ignored.
     */
    public BenefitSelectionResult() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable t) {

            }
        }
    }

    public static class Recommend {
        //推荐理财文案
        private String text;
        /**
         * Per the inline note, 1 and 2 are the documented values; a Recommend never set reads 0.
         */
        private int type;//1：推荐更多理财。2：推荐专享企业项目。仅客户端可见
        /**
         * The two indexes are stored as given; nothing here checks them against the length of text
         * or checks that start does not come after end.
         */
        private int colorStartIndex;
        private int colorEndIndex;

        /**
         * Same pre-21 step as the outer constructor.
         */
        public Recommend() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable t) {

                }
            }
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getColorStartIndex() {
            return colorStartIndex;
        }

        public void setColorStartIndex(int colorStartIndex) {
            this.colorStartIndex = colorStartIndex;
        }

        public int getColorEndIndex() {
            return colorEndIndex;
        }

        public void setColorEndIndex(int colorEndIndex) {
            this.colorEndIndex = colorEndIndex;
        }

        /**
         * Prints all four fields, quoting only text.
         */
        @Override
        public String toString() {
            return "Recommend{" +
                    "text='" + text + '\'' +
                    ", type=" + type +
                    ", colorStartIndex=" + colorStartIndex +
                    ", colorEndIndex=" + colorEndIndex +
                    '}';
        }
    }

    /**
     * The six lists print through ArrayList.toString, which uses Benefit.toString for each entry,
     * then recommendF and maxGet through their own toString, or null when unset.
     */
    @Override
    public String toString() {
        return "BenefitSelectionResult{" +
                "canuseHb=" + canuseHb +
                ", cannotuseHb=" + cannotuseHb +
                ", canuseJx=" + canuseJx +
                ", cannotuseJx=" + cannotuseJx +
                ", canuseBonus=" + canuseBonus +
                ", cannotuseBonus=" + cannotuseBonus +
                ", recommendF=" + recommendF +
                ", maxGet=" + maxGet +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
