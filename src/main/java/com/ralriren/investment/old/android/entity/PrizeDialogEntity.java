package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * The prize popup: its title, its button text and the prizes it lists. It reaches the dialog in
 * the fragment arguments as a Parcelable. items starts empty; an empty list shows no popup.
 */
public class PrizeDialogEntity implements Parcelable {
    private String title;
    private String buttonText;
    private List<Prize> items = new ArrayList<Prize>();

    public PrizeDialogEntity() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public List<Prize> getItems() {
        return items;
    }

    public void setItems(List<Prize> items) {
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in the same order as PrizeDialogEntity(Parcel). writeTypedList writes -1 for a
     * null list, which createTypedArrayList reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.buttonText);
        dest.writeTypedList(this.items);
    }

    protected PrizeDialogEntity(Parcel in) {
        this.title = in.readString();
        this.buttonText = in.readString();
        this.items = in.createTypedArrayList(Prize.CREATOR);
    }

    public static final Parcelable.Creator<PrizeDialogEntity> CREATOR = new Parcelable.Creator<PrizeDialogEntity>() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public PrizeDialogEntity createFromParcel(Parcel source) {
            return new PrizeDialogEntity(source);
        }

        public PrizeDialogEntity[] newArray(int size) {
            return new PrizeDialogEntity[size];
        }
    };
}
