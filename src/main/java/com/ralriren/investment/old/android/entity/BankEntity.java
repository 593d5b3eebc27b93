/*
 * Bank card data shown back to the user as name, code and icon strings, passed between Android
 * components as a Parcelable. CREATOR rebuilds an instance through the protected Parcel
 * constructor, which must read the three strings in the order writeToParcel writes them. Equality
 * looks at the bank name alone.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.hack.Hack;

/**
 * 回显用的银行卡封装类
 */
public class BankEntity implements Parcelable {

    private String bankName;
    private String bankCode;
    private String bankIcon;

    /**
     * Reads name, code, icon in that order; reordering this or writeToParcel alone would shift
     * values into the wrong fields.
     */
    protected BankEntity(Parcel in) {
        bankName = in.readString();
        bankCode = in.readString();
        bankIcon = in.readString();

        if(Build.VERSION.SDK_INT <21){
            try{
                System.out.println(Hack.class);
            } catch (Throwable t){

            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankName);
        dest.writeString(bankCode);
        dest.writeString(bankIcon);
    }

    /**
     * 0 means the flattened contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Its initializer runs once, when this static field is built during class initialization, and
     * makes the same pre-21 Hack.class reference.
     */
    public static final Creator<BankEntity> CREATOR = new Creator<BankEntity>() {

        {
            if(Build.VERSION.SDK_INT<21){
                try{
                    System.out.println(Hack.class);
                } catch (Throwable t){

                }
            }
        }

        @Override
        public BankEntity createFromParcel(Parcel in) {
            return new BankEntity(in);
        }

        @Override
        public BankEntity[] newArray(int size) {
            return new BankEntity[size];
        }
    };

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankIcon() {
        return bankIcon;
    }

    public void setBankIcon(String bankIcon) {
        this.bankIcon = bankIcon;
    }



    /**
     * Leaves all three fields null and does not run the pre-21 step.
     */
    public BankEntity() {
    }

    /**
     * Anything that is not a BankEntity, null included, is unequal. Two entities with the same
     * bankName but different codes or icons compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof BankEntity)){
            return false;
        }
        return bankName.equals(((BankEntity) obj).bankName);
    }

    @Override
    public String toString() {
        return "BankEntity{" +
                "bankName='" + bankName + '\'' +
                ", bankCode='" + bankCode + '\'' +
                ", bankIcon='" + bankIcon + '\'' +
                '}';
    }
}
