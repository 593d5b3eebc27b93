/*
 * Holds one address as a mutable bean and flattens it into an Android Parcel to pass it between
 * screens. writeToParcel writes the eleven fields in declaration order. The Parcel constructor
 * reads them back in that order with matching types, so the two must change together. CREATOR
 * rebuilds instances through that constructor. Region fields come in code and name pairs stored
 * independently, and nothing here keeps each pair consistent.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.hack.Hack;

/**
 * A delivery address of the points mall. countyCode "0" means the city has no district. isDefault
 * is 1 for the default address, else 0. It travels between the address screens as a Parcelable.
 */
public class PersonAddress implements Parcelable {
    private long id;
    private String name;
    private String phone;
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    /**
     * A string, so test it with equals("0") rather than a numeric compare; null is a separate
     * case.
     */
    private String countyCode;
    private String countyName;
    private String address;
    /**
     * Parcelled with writeInt; 0 until set, which per the class comment means not the default
     * address.
     */
    private int isDefault;

    public PersonAddress() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Must stay in the same order as PersonAddress(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id goes first as a long; reading it back with readInt would shift every later field.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.provinceCode);
        dest.writeString(this.provinceName);
        dest.writeString(this.cityCode);
        dest.writeString(this.cityName);
        dest.writeString(this.countyCode);
        dest.writeString(this.countyName);
        dest.writeString(this.address);
        // isDefault is last. A new field must be written here and read back at the same position
        // in the Parcel constructor.
        dest.writeInt(this.isDefault);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. It does not call the public
     * constructor, so the Hack guard there does not run for unparcelled copies.
     */
    protected PersonAddress(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.phone = in.readString();
        this.provinceCode = in.readString();
        this.provinceName = in.readString();
        this.cityCode = in.readString();
        this.cityName = in.readString();
        this.countyCode = in.readString();
        this.countyName = in.readString();
        this.address = in.readString();
        this.isDefault = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to unparcel the class; its instance initializer
     * runs the Hack guard when the creator is built.
     */
    public static final Parcelable.Creator<PersonAddress> CREATOR = new Parcelable.Creator<PersonAddress>() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public PersonAddress createFromParcel(Parcel source) {
            return new PersonAddress(source);
        }

        public PersonAddress[] newArray(int size) {
            // Only allocates the array; every slot is null until filled.
            return new PersonAddress[size];
        }
    };
}
