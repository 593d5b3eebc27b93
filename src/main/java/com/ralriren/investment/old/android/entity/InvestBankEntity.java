/*
 * Describes one bank card entry: ids, bank name and code, card number, a limit amount, start and
 * end times, a use type, an icon and a hint. Two instances are equal when their bankCode strings
 * are equal, so sets and map keys built from them are keyed by bank code. It implements
 * Parcelable: writeToParcel writes ten values, the Parcel constructor reads them back in the same
 * order, and CREATOR rebuilds instances.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.hack.Hack;

public class InvestBankEntity implements Parcelable {
    private long bankCardId;
    private String bankName;
    private String bankCode;
    private String cardNumber;
    private long limitAmount;
    private String startTime;
    private String endTime;
    private int useType;
    private String icon;
    private String hint;

    public InvestBankEntity() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Sets only name and code; every other field keeps its default of 0 or null.
     */
    public InvestBankEntity(String bankName, String bankCode) {
        this.bankName = bankName;
        this.bankCode = bankCode;
    }

    public long getBankCardId() {
        return bankCardId;
    }

    public void setBankCardId(long bankCardId) {
        this.bankCardId = bankCardId;
    }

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

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public long getLimitAmount() {
        return limitAmount;
    }

    public void setLimitAmount(long limitAmount) {
        this.limitAmount = limitAmount;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference is equal at once, without checking fields.
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so an instance of a subclass is never equal to a plain
        // InvestBankEntity.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        InvestBankEntity bankEntity = (InvestBankEntity)o;
        // Only bankCode decides equality, and it must be non-null on this side because it is
        // dereferenced directly. For example, two cards with different bankCardId values but the
        // same bankCode are equal.
        return bankCode.equals(bankEntity.bankCode);
    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing bankCode alone; like equals, it needs bankCode to be
        // non-null.
        return bankCode.hashCode();
    }

    @Override
    public String toString() {
        return "InvestBankEntity{" +
                "bankCardId='" + bankCardId + '\'' +
                ", bankName='" + bankName + '\'' +
                ", bankCode='" + bankCode + '\'' +
                ", cardNumber='" + cardNumber + '\'' +
                ", limitAmount=" + limitAmount +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", useType=" + useType +
                ", icon='" + icon + '\'' +
                ", hint='" + hint + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0: nothing in the parcel needs special handling such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is long, three strings, long, two strings, int, two strings. The Parcel
        // constructor must read this exact sequence.
        dest.writeLong(this.bankCardId);
        dest.writeString(this.bankName);
        dest.writeString(this.bankCode);
        dest.writeString(this.cardNumber);
        dest.writeLong(this.limitAmount);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeInt(this.useType);
        dest.writeString(this.icon);
        dest.writeString(this.hint);
    }

    /**
     * Reads in the write order. A mismatch would not fail; it would silently put values into the
     * wrong fields.
     */
    protected InvestBankEntity(Parcel in) {
        this.bankCardId = in.readLong();
        this.bankName = in.readString();
        this.bankCode = in.readString();
        this.cardNumber = in.readString();
        this.limitAmount = in.readLong();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.useType = in.readInt();
        this.icon = in.readString();
        this.hint = in.readString();
    }

    /**
     * The platform's entry point for unparceling; its initializer runs the API guard once.
     */
    public static final Parcelable.Creator<InvestBankEntity> CREATOR = new Parcelable.Creator<InvestBankEntity>() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public InvestBankEntity createFromParcel(Parcel source) {
            return new InvestBankEntity(source);
        }

        @Override
        public InvestBankEntity[] newArray(int size) {
            return new InvestBankEntity[size];
        }
    };
}
