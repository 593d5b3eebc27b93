/*
 * Describes a prize with a type code, a name, a numeric value with its unit and display texts,
 * plus an optional IntentEntity kept as appSkipUrlConfiguration. writeToParcel and the Parcel
 * constructor move all seven fields in the same order. The nested IntentEntity travels through
 * writeParcelable and readParcelable, so it must stay Parcelable for the prize to parcel.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.hack.Hack;
import com.ralriren.investment.old.android.entity.app.IntentEntity;

public class Prize implements Parcelable {
    public static final int TYPE_POINTS =4;

    /**
     * 奖品类型，4：积分
     */
    private int type;
    private String name;
    /**
     * Kept as a double and parcelled with writeDouble, so fractional values survive the round trip
     * unchanged.
     */
    private double value;
    private String valueUnit;
    private String usageDesc;
    private String expireText;

    /**
     * May be null. In that case writeParcelable writes a null marker, and readParcelable returns
     * null on the reading side.
     */
    private IntentEntity appSkipUrlConfiguration;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getValueUnit() {
        return valueUnit;
    }

    public void setValueUnit(String valueUnit) {
        this.valueUnit = valueUnit;
    }

    public String getUsageDesc() {
        return usageDesc;
    }

    public void setUsageDesc(String usageDesc) {
        this.usageDesc = usageDesc;
    }

    public String getExpireText() {
        return expireText;
    }

    public void setExpireText(String expireText) {
        this.expireText = expireText;
    }

    public IntentEntity getAppSkipUrlConfiguration() {
        return appSkipUrlConfiguration;
    }

    public void setAppSkipUrlConfiguration(IntentEntity appSkipUrlConfiguration) {
        this.appSkipUrlConfiguration = appSkipUrlConfiguration;
    }

    @Override
    public String toString() {
        return "Prize{" +
                "type=" + type +
                ", name='" + name + '\'' +
                ", value=" + value +
                ", valueUnit='" + valueUnit + '\'' +
                ", usageDesc='" + usageDesc + '\'' +
                ", expireText='" + expireText + '\'' +
                ", appSkipUrlConfiguration=" + appSkipUrlConfiguration +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeDouble(this.value);
        dest.writeString(this.valueUnit);
        dest.writeString(this.usageDesc);
        dest.writeString(this.expireText);
        // Written last, together with its class name, so the reading side can recreate the right
        // IntentEntity type.
        dest.writeParcelable(this.appSkipUrlConfiguration, flags);
    }

    /**
     * On API levels below 21 this prints a reference to the Hack class and ignores any Throwable
     * from that step.
     */
    public Prize() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    protected Prize(Parcel in) {
        this.type = in.readInt();
        this.name = in.readString();
        this.value = in.readDouble();
        this.valueUnit = in.readString();
        this.usageDesc = in.readString();
        this.expireText = in.readString();
        // Uses IntentEntity's class loader so the nested object's class can be resolved. It must
        // stay the last read to match writeToParcel.
        this.appSkipUrlConfiguration = in.readParcelable(IntentEntity.class.getClassLoader());
    }

    /**
     * Creator that Android uses to rebuild a Prize; its initializer repeats the pre-21 Hack
     * reference.
     */
    public static final Parcelable.Creator<Prize> CREATOR = new Parcelable.Creator<Prize>() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public Prize createFromParcel(Parcel source) {
            return new Prize(source);
        }

        public Prize[] newArray(int size) {
            return new Prize[size];
        }
    };
}
