/*
 * Holds the reply to a bid: a return code and message, seven amounts kept as long values, each
 * paired with a display string, and a nested Result that carries a tip and a list of
 * SnatchResultItem steps. Every amount setter stores the number and immediately recomputes its
 * text with BusinessHelper.formatAmountCent2Yuan; the text fields have no setters of their own, so
 * apart from unparcelling, this is the only way they change. DoBidResult, Result and
 * SnatchResultItem are all Parcelable. Writing a DoBidResult nests its Result, and the Result in
 * turn nests its step list; each level's Parcel constructor reads back in that level's own write
 * order.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.hack.Hack;
import com.ralriren.investment.old.android.utils.BusinessHelper;

import java.util.ArrayList;

public class DoBidResult implements Parcelable {

    /**
     * Each long amount below has a matching Text field, and the two agree only while changes go
     * through the setter; retCode and retMessage have no text pair.
     */
    private long amountFixed;
    private String amountFixedText;
    private long coupon;
    private String couponText;

    private long realAmount;
    private String realAmountText;
    private int retCode;
    private String retMessage;
    private long userBalance;
    private String userBalanceText;
    private long remainingAmounts;
    private String remainingAmountsText;
    private long allInvestedAmount;
    private String allInvestedAmountText;
    private long curUserBiddingAmount;
    private String curUserBiddingAmountText;
    /**
     * Starts as an empty Result with a null tip and an empty step list, so getResult stays
     * non-null until setResult stores null.
     */
    private Result result = new Result();

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Carries a tip string and an ordered list of process steps, and parcels both in that order.
     */
    public static class Result implements Parcelable {

        private String resultTip;
        /**
         * Starts empty so callers can add steps without a null check; setProcessItem replaces the
         * reference rather than copying.
         */
        private ArrayList<SnatchResultItem> processItem = new ArrayList<SnatchResultItem>();

        public String getResultTip() {
            return resultTip;
        }

        public void setResultTip(String resultTip) {
            this.resultTip = resultTip;
        }

        public ArrayList<SnatchResultItem> getProcessItem() {
            return processItem;
        }

        public void setProcessItem(ArrayList<SnatchResultItem> processItem) {
            this.processItem = processItem;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "resultTip='" + resultTip + '\'' +
                    ", processItem=" + processItem +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(resultTip);
            // writeTypedList writes the list size and then each item's own writeToParcel output
            // without class names, so the reader must already know the element type; a null list
            // is written as -1 and comes back null.
            dest.writeTypedList(processItem);
        }

        public Result() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        protected Result(Parcel in) {
            this.resultTip = in.readString();
            // Passing SnatchResultItem.CREATOR tells createTypedArrayList which type to build for
            // each element, matching writeTypedList above.
            this.processItem = in.createTypedArrayList(SnatchResultItem.CREATOR);
        }

        public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public Result createFromParcel(Parcel source) {
                return new Result(source);
            }

            @Override
            public Result[] newArray(int size) {
                return new Result[size];
            }
        };
    }

    public String getAllInvestedAmountText() {
        return allInvestedAmountText;
    }

    public long getAllInvestedAmount() {
        return allInvestedAmount;
    }

    public void setAllInvestedAmount(long allInvestedAmount) {
        this.allInvestedAmount = allInvestedAmount;
        // For example, setAllInvestedAmount(12345) stores 12345 and replaces the text with
        // whatever the helper returns for 12345, so the number and its text always come from the
        // same call.
        this.allInvestedAmountText = BusinessHelper.formatAmountCent2Yuan(allInvestedAmount);
    }

    public String getAmountFixedText() {
        return amountFixedText;
    }

    public long getAmountFixed() {
        return amountFixed;
    }

    public void setAmountFixed(long amountFixed) {
        this.amountFixed = amountFixed;
        this.amountFixedText = BusinessHelper.formatAmountCent2Yuan(amountFixed);
    }

    public String getRemainingAmountsText() {
        return remainingAmountsText;
    }

    public long getRemainingAmounts() {
        return remainingAmounts;
    }

    public void setRemainingAmounts(long remainingAmounts) {
        this.remainingAmounts = remainingAmounts;
        this.remainingAmountsText = BusinessHelper.formatAmountCent2Yuan(remainingAmounts);
    }

    public DoBidResult() {
        // Loads the Hack class on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getCouponText() {
        return couponText;
    }

    public long getCoupon() {
        return coupon;
    }

    public void setCoupon(long coupon) {
        this.coupon = coupon;
        this.couponText = BusinessHelper.formatAmountCent2Yuan(coupon);
    }

    public String getRetMessage() {
        return retMessage;
    }

    /**
     * Stored as given; unlike the amount setters, no formatted companion is produced.
     */
    public void setRetMessage(String retMessage) {
        this.retMessage = retMessage;
    }



    public String getRealAmountText() {
        return realAmountText;
    }

    public String getUserBalanceText() {
        return userBalanceText;
    }

    public long getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(long realAmount) {
        this.realAmount = realAmount;
        this.realAmountText = BusinessHelper.formatAmountCent2Yuan(realAmount);
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public long getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(long userBalance) {
        this.userBalance = userBalance;
        this.userBalanceText = BusinessHelper.formatAmountCent2Yuan(userBalance);
    }

    public String getCurUserBiddingAmountText() {
        return curUserBiddingAmountText;
    }

    public long getCurUserBiddingAmount() {
        return curUserBiddingAmount;
    }

    public void setCurUserBiddingAmount(long curUserBiddingAmount) {
        this.curUserBiddingAmount = curUserBiddingAmount;
        this.curUserBiddingAmountText = BusinessHelper.formatAmountCent2Yuan(curUserBiddingAmount);
    }

    @Override
    public String toString() {
        return "DoBidResult{" +
                "amountFixed=" + amountFixed +
                ", amountFixedText='" + amountFixedText + '\'' +
                ", coupon=" + coupon +
                ", couponText='" + couponText + '\'' +
                ", realAmount=" + realAmount +
                ", realAmountText='" + realAmountText + '\'' +
                ", retCode=" + retCode +
                ", retMessage='" + retMessage + '\'' +
                ", userBalance=" + userBalance +
                ", userBalanceText='" + userBalanceText + '\'' +
                ", remainingAmounts=" + remainingAmounts +
                ", remainingAmountsText='" + remainingAmountsText + '\'' +
                ", allInvestedAmount=" + allInvestedAmount +
                ", allInvestedAmountText='" + allInvestedAmountText + '\'' +
                ", curUserBiddingAmount=" + curUserBiddingAmount +
                ", curUserBiddingAmountText='" + curUserBiddingAmountText + '\'' +
                ", result=" + result +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seventeen values in a fixed order: each of the seven longs followed by its text, with
        // retCode and retMessage after the realAmount pair, and result last. The texts are written
        // as stored, not recomputed, so the receiver sees exactly the text the sender had.
        dest.writeLong(this.amountFixed);
        dest.writeString(this.amountFixedText);
        dest.writeLong(this.coupon);
        dest.writeString(this.couponText);
        dest.writeLong(this.realAmount);
        dest.writeString(this.realAmountText);
        dest.writeInt(this.retCode);
        dest.writeString(this.retMessage);
        dest.writeLong(this.userBalance);
        dest.writeString(this.userBalanceText);
        dest.writeLong(this.remainingAmounts);
        dest.writeString(this.remainingAmountsText);
        dest.writeLong(this.allInvestedAmount);
        dest.writeString(this.allInvestedAmountText);
        dest.writeLong(this.curUserBiddingAmount);
        dest.writeString(this.curUserBiddingAmountText);
        // writeParcelable records Result's class name before its data, which is why the reader
        // needs a class loader; a null result is written as null and read back as null.
        dest.writeParcelable(this.result, flags);
    }

    protected DoBidResult(Parcel in) {
        this.amountFixed = in.readLong();
        this.amountFixedText = in.readString();
        this.coupon = in.readLong();
        this.couponText = in.readString();
        this.realAmount = in.readLong();
        this.realAmountText = in.readString();
        this.retCode = in.readInt();
        this.retMessage = in.readString();
        this.userBalance = in.readLong();
        this.userBalanceText = in.readString();
        this.remainingAmounts = in.readLong();
        this.remainingAmountsText = in.readString();
        this.allInvestedAmount = in.readLong();
        this.allInvestedAmountText = in.readString();
        this.curUserBiddingAmount = in.readLong();
        this.curUserBiddingAmountText = in.readString();
        // This constructor calls no setters, so each amount text comes from the parcel rather than
        // from BusinessHelper.
        this.result = in.readParcelable(Result.class.getClassLoader());
    }

    /**
     * Android looks this field up by the name CREATOR; its initializer block runs once, when
     * DoBidResult is initialized.
     */
    public static final Parcelable.Creator<DoBidResult> CREATOR = new Parcelable.Creator<DoBidResult>() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public DoBidResult createFromParcel(Parcel source) {
            return new DoBidResult(source);
        }

        @Override
        public DoBidResult[] newArray(int size) {
            return new DoBidResult[size];
        }
    };

    /**
     * One step of the bid result, held as three plain strings; status is stored as text and is not
     * parsed here.
     */
    public static class SnatchResultItem implements Parcelable {
        private String content;
        private String desc;
        private String status;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order content, desc, status must match the reads in the Parcel constructor
            // below.
            dest.writeString(content);
            dest.writeString(desc);
            dest.writeString(status);
        }

        public SnatchResultItem() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        protected SnatchResultItem(Parcel in) {
            this.content = in.readString();
            this.desc = in.readString();
            this.status = in.readString();
        }

        /**
         * Used by Result's createTypedArrayList to build each step, in addition to Android's
         * lookup by name.
         */
        public static final Parcelable.Creator<SnatchResultItem> CREATOR = new Parcelable.Creator<SnatchResultItem>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public SnatchResultItem createFromParcel(Parcel source) {
                return new SnatchResultItem(source);
            }

            @Override
            public SnatchResultItem[] newArray(int size) {
                return new SnatchResultItem[size];
            }
        };

        @Override
        public String toString() {
            return "SnatchResultItem{" +
                    "content='" + content + '\'' +
                    ", desc='" + desc + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }
}
