/*
 * Carries one user's deal settings and moves them between Android components as a Parcelable: user
 * type, first-charge flag, real name, separate recharge and withdraw card numbers and bank names,
 * current use type, two bank codes, icon, band type and a mobile string. writeToParcel and the
 * Parcel constructor form a pair: the first writes thirteen values, four ints and nine strings,
 * and the second, reached through CREATOR.createFromParcel, reads them back in the same order. The
 * public no-argument constructor builds an empty instance for the setters to fill.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.hack.Hack;

/**
 * With no initializers, the string fields start null and the int fields start 0; Parcel
 * writeString and readString carry null through, so a null field comes back null after
 * unparcelling.
 */
public class DealType implements Parcelable {

    private int userType;
    private int isfirstCharge;
    private String realName;
    private String rechargeBankcardNo;
    private String withdrawBankcardNo;
    private String rechargeBankName;
    private String withdrawBankName;
    private int currentUseType;
    private String llbankCode;
    private String jdbankCode;
    private String icon;
    private int bandType;
    private String jdmobile;
    public static final int RECHARGE_TYPE_LL = 0;
    public static final int RECHARGE_TYPE_JD = 1;


    public int getBandType() {
        return bandType;
    }

    public void setBandType(int bandType) {
        this.bandType = bandType;
    }

    public int getCurrentUseType() {
        return currentUseType;
    }

    public void setCurrentUseType(int currentUseType) {
        this.currentUseType = currentUseType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIsfirstCharge() {
        return isfirstCharge;
    }

    public void setIsfirstCharge(int isfirstCharge) {
        this.isfirstCharge = isfirstCharge;
    }

    public String getJdbankCode() {
        return jdbankCode;
    }

    public void setJdbankCode(String jdbankCode) {
        this.jdbankCode = jdbankCode;
    }

    public String getJdmobile() {
        return jdmobile;
    }

    public void setJdmobile(String jdmobile) {
        this.jdmobile = jdmobile;
    }

    public String getLlbankCode() {
        return llbankCode;
    }

    public void setLlbankCode(String llbankCode) {
        this.llbankCode = llbankCode;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRechargeBankcardNo() {
        return rechargeBankcardNo;
    }

    public void setRechargeBankcardNo(String rechargeBankcardNo) {
        this.rechargeBankcardNo = rechargeBankcardNo;
    }

    public String getRechargeBankName() {
        return rechargeBankName;
    }

    public void setRechargeBankName(String rechargeBankName) {
        this.rechargeBankName = rechargeBankName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getWithdrawBankcardNo() {
        return withdrawBankcardNo;
    }

    public void setWithdrawBankcardNo(String withdrawBankcardNo) {
        this.withdrawBankcardNo = withdrawBankcardNo;
    }

    public String getWithdrawBankName() {
        return withdrawBankName;
    }

    public void setWithdrawBankName(String withdrawBankName) {
        this.withdrawBankName = withdrawBankName;
    }

    public DealType() {
        // Loads the Hack class on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor, the only content this bitmask reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel stores bare values with no names or tags, so this order, and the int-or-string
        // choice for each field, must match the Parcel constructor exactly; adding a field on only
        // one side shifts every later read, for example making readInt consume bytes that were
        // written for a string.
        dest.writeInt(userType);
        dest.writeInt(isfirstCharge);
        dest.writeString(realName);
        dest.writeString(rechargeBankcardNo);
        dest.writeString(withdrawBankcardNo);
        dest.writeString(rechargeBankName);
        dest.writeString(withdrawBankName);
        dest.writeInt(currentUseType);
        dest.writeString(llbankCode);
        dest.writeString(jdbankCode);
        dest.writeString(icon);
        dest.writeInt(bandType);
        dest.writeString(jdmobile);
    }

    /**
     * Android finds this field by the name CREATOR when it unparcels a DealType, so it must stay
     * public, static and keep that name.
     */
    public static final Creator<DealType> CREATOR = new Creator<DealType>() {
        {
            // This instance initializer runs once, when the anonymous Creator is built during
            // DealType's static initialization, not on each unparcel.
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public DealType createFromParcel(Parcel source) {
            return new DealType(source);
        }

        @Override
        public DealType[] newArray(int size) {
            return new DealType[size];
        }
    };

    /**
     * Reads in write order: int, int, five strings, int, three strings, int, string; unlike the
     * public constructor, it does not run the Hack check.
     */
    protected DealType(Parcel in) {
        this.userType = in.readInt();
        this.isfirstCharge = in.readInt();
        this.realName = in.readString();
        this.rechargeBankcardNo = in.readString();
        this.withdrawBankcardNo = in.readString();
        this.rechargeBankName = in.readString();
        this.withdrawBankName = in.readString();
        this.currentUseType = in.readInt();
        this.llbankCode = in.readString();
        this.jdbankCode = in.readString();
        this.icon = in.readString();
        this.bandType = in.readInt();
        this.jdmobile = in.readString();
    }

    @Override
    public String toString() {
        // Prints bandType first, then the remaining fields in declaration order.
        return "DealType{" +
                "bandType=" + bandType +
                ", userType=" + userType +
                ", isfirstCharge=" + isfirstCharge +
                ", realName='" + realName + '\'' +
                ", rechargeBankcardNo='" + rechargeBankcardNo + '\'' +
                ", withdrawBankcardNo='" + withdrawBankcardNo + '\'' +
                ", rechargeBankName='" + rechargeBankName + '\'' +
                ", withdrawBankName='" + withdrawBankName + '\'' +
                ", currentUseType=" + currentUseType +
                ", llbankCode='" + llbankCode + '\'' +
                ", jdbankCode='" + jdbankCode + '\'' +
                ", icon='" + icon + '\'' +
                ", jdmobile='" + jdmobile + '\'' +
                '}';
    }
}
