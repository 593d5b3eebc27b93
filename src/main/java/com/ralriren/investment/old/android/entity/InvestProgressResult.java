/*
 * Adds a CharSequence score and a tooltip string to DefaultProgressResult and extends its
 * parceling. The parent's values are written and read first, then these two. Because score is a
 * CharSequence, it goes through TextUtils, so parcelable spans on the text travel with it.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hack.Hack;

public class InvestProgressResult extends DefaultProgressResult {

    private CharSequence score;
    private String scoreTooltip;

    public CharSequence getScore() {
        return score;
    }

    public void setScore(CharSequence score) {
        this.score = score;
    }

    public String getScoreTooltip() {
        return scoreTooltip;
    }

    public void setScoreTooltip(String scoreTooltip) {
        this.scoreTooltip = scoreTooltip;
    }

    @Override
    public String toString() {
        // Prints only the two fields declared here, not those of DefaultProgressResult.
        return "InvestProgressResult{" +
                "score=" + score +
                ", scoreTooltip='" + scoreTooltip + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0, as no file descriptors are parceled here.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data must be written first, because the Parcel constructor calls super(in)
        // before it reads score.
        super.writeToParcel(dest, flags);
        TextUtils.writeToParcel(this.score, dest, flags);
        dest.writeString(this.scoreTooltip);
    }

    public InvestProgressResult() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    protected InvestProgressResult(Parcel in) {
        super(in);
        // Reads with the creator that pairs with TextUtils.writeToParcel, so score comes back as
        // text with its parceled spans.
        this.score = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.scoreTooltip = in.readString();
    }

    public static final Parcelable.Creator<InvestProgressResult> CREATOR = new Parcelable.Creator<InvestProgressResult>() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public InvestProgressResult createFromParcel(Parcel source) {
            return new InvestProgressResult(source);
        }

        @Override
        public InvestProgressResult[] newArray(int size) {
            return new InvestProgressResult[size];
        }
    };
}
