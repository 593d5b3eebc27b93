/*
 * Implements ProgressResult as a settable holder for one progress step: title and description
 * text, a done flag, two icon resource ids and a tip string, all of which it can write to and read
 * back from a Parcel. Title and description are CharSequences, so they travel through TextUtils'
 * CharSequence parcelling, which keeps styled spans, rather than through plain writeString.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hack.Hack;

public class DefaultProgressResult implements ProgressResult {

    private CharSequence title;
    private CharSequence desc;
    private boolean done;
    private int doneIconRes;
    private int undoneIconRes;
    private String tip;

    @Override
    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    public CharSequence getDesc() {
        return desc;
    }

    public void setDesc(CharSequence desc) {
        this.desc = desc;
    }

    @Override
    public int getDoneIconRes() {
        return doneIconRes;
    }

    public void setDoneIconRes(int doneIconRes) {
        this.doneIconRes = doneIconRes;
    }

    @Override
    public int getUndoneIconRes() {
        return undoneIconRes;
    }

    public void setUndoneIconRes(int undoneIconRes) {
        this.undoneIconRes = undoneIconRes;
    }

    /**
     * Only the flag is stored; this class does not choose between doneIconRes and undoneIconRes on
     * the basis of it.
     */
    @Override
    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The six writes must mirror the Parcel constructor's reads in this order: title, desc,
        // done byte, done icon, undone icon, tip.
        TextUtils.writeToParcel(title, dest, flags);
        TextUtils.writeToParcel(desc, dest, flags);
        // The flag travels as a single byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(done ? (byte) 1 : (byte) 0);
        dest.writeInt(this.doneIconRes);
        dest.writeInt(this.undoneIconRes);
        dest.writeString(this.tip);
    }

    public DefaultProgressResult() {
        // Loads the Hack class on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    protected DefaultProgressResult(Parcel in) {
        // CHAR_SEQUENCE_CREATOR is the reading counterpart of TextUtils.writeToParcel, so both
        // text fields must use it; readString would not decode the layout that writer produces.
        this.title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.desc = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        this.done = in.readByte() != 0;
        this.doneIconRes = in.readInt();
        this.undoneIconRes = in.readInt();
        this.tip = in.readString();
    }

    /**
     * Android locates this Creator by its field name when unparcelling; its initializer block runs
     * once, at class initialization.
     */
    public static final Parcelable.Creator<DefaultProgressResult> CREATOR = new Parcelable.Creator<DefaultProgressResult>() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public DefaultProgressResult createFromParcel(Parcel source) {
            return new DefaultProgressResult(source);
        }

        @Override
        public DefaultProgressResult[] newArray(int size) {
            return new DefaultProgressResult[size];
        }
    };

    @Override
    public String toString() {
        return "DefaultProgressResult{" +
                "title='" + title + '\'' +
                ", desc=" + desc +
                ", done=" + done +
                ", doneIconRes=" + doneIconRes +
                ", undoneIconRes=" + undoneIconRes +
                ", tip='" + tip + '\'' +
                '}';
    }
}
