/*
 * Holds the outcome of an investment: a bid id, an ordered list of InvestResultItem steps, an
 * IntentEntity in appSkipUrlConfiguration, and a count and an amount for usable coupons.
 * InvestResult itself is not Parcelable. Its nested InvestResultItem is Parcelable, writing and
 * reading six values in a fixed order.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.hack.Hack;
import com.ralriren.investment.old.android.entity.app.IntentEntity;

import java.util.ArrayList;

public class InvestResult {
    private long bidId;
    /**
     * An empty list by default, so the steps can be iterated without a null check until setProcess
     * passes null.
     */
    private ArrayList<InvestResultItem> process = new ArrayList<>();
    private IntentEntity appSkipUrlConfiguration;
    private int canUseCouponCount;
    private long canUseCouponAmount;

    public InvestResult() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public ArrayList<InvestResultItem> getProcess() {
        return process;
    }

    public void setProcess(ArrayList<InvestResultItem> process) {
        this.process = process;
    }

    public IntentEntity getAppSkipUrlConfiguration() {
        return appSkipUrlConfiguration;
    }

    public void setAppSkipUrlConfiguration(IntentEntity appSkipUrlConfiguration) {
        this.appSkipUrlConfiguration = appSkipUrlConfiguration;
    }

    public long getBidId() {
        return bidId;
    }

    public void setBidId(long bidId) {
        this.bidId = bidId;
    }

    public int getCanUseCouponCount() {
        return canUseCouponCount;
    }

    public void setCanUseCouponCount(int canUseCouponCount) {
        this.canUseCouponCount = canUseCouponCount;
    }

    public long getCanUseCouponAmount() {
        return canUseCouponAmount;
    }

    public void setCanUseCouponAmount(long canUseCouponAmount) {
        this.canUseCouponAmount = canUseCouponAmount;
    }

    @Override
    public String toString() {
        // Each step in process prints through InvestResultItem.toString, which shows name, text,
        // score and scoreTooltip.
        return "InvestResult{" +
                "bidId=" + bidId +
                ", process=" + process +
                ", appSkipUrlConfiguration=" + appSkipUrlConfiguration +
                ", canUseCouponCount=" + canUseCouponCount +
                ", canUseCouponAmount=" + canUseCouponAmount +
                '}';
    }

    /**
     * One step of the result: a name, a text, an int score with its tooltip, and two more int
     * scores. It implements Parcelable so steps can be passed between components on their own or
     * in lists.
     */
    public static class InvestResultItem implements Parcelable {
        private String name;
        private String text;
        private int score;
        private String scoreTooltip;
        private int extraBonusScore;
        private int withoutBonusScore;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getScoreTooltip() {
            return scoreTooltip;
        }

        public void setScoreTooltip(String scoreTooltip) {
            this.scoreTooltip = scoreTooltip;
        }

        public int getWithoutBonusScore() {
            return withoutBonusScore;
        }

        public void setWithoutBonusScore(int withoutBonusScore) {
            this.withoutBonusScore = withoutBonusScore;
        }

        public int getExtraBonusScore() {
            return extraBonusScore;
        }

        public void setExtraBonusScore(int extraBonusScore) {
            this.extraBonusScore = extraBonusScore;
        }

        @Override
        public String toString() {
            return "InvestResultItem{" +
                    "name='" + name + '\'' +
                    ", text='" + text + '\'' +
                    ", score=" + score +
                    ", scoreTooltip='" + scoreTooltip + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            // 0: no file descriptors in the parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order is name, text, score, scoreTooltip, extraBonusScore, withoutBonusScore. The
            // Parcel constructor reads the same sequence, so a new field must be added at the same
            // position in both.
            dest.writeString(this.name);
            dest.writeString(this.text);
            dest.writeInt(this.score);
            dest.writeString(this.scoreTooltip);
            // extraBonusScore comes before withoutBonusScore here and in the reader, even though
            // the getters list them the other way round; keep this order in both places.
            dest.writeInt(this.extraBonusScore);
            dest.writeInt(this.withoutBonusScore);
        }

        public InvestResultItem() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        /**
         * Reads back in the write order; for example, the third value is an int and lands in
         * score.
         */
        protected InvestResultItem(Parcel in) {
            this.name = in.readString();
            this.text = in.readString();
            this.score = in.readInt();
            this.scoreTooltip = in.readString();
            this.extraBonusScore = in.readInt();
            this.withoutBonusScore = in.readInt();
        }

        /**
         * Used by Parcel to rebuild items when they are read back; its initializer runs the API
         * guard once.
         */
        public static final Parcelable.Creator<InvestResultItem> CREATOR = new Parcelable.Creator<InvestResultItem>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public InvestResultItem createFromParcel(Parcel source) {
                return new InvestResultItem(source);
            }

            @Override
            public InvestResultItem[] newArray(int size) {
                // Returns an array of nulls for the caller to fill.
                return new InvestResultItem[size];
            }
        };
    }
}
