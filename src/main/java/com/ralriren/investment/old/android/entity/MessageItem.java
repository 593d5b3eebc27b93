/*
 * Carries one message record between Android components as a Parcelable. Alongside its plain
 * fields it holds two nested Parcelable types: a single AgreementInfo and a list of LinkItem
 * entries. Each of the three types writes its fields to a Parcel in a fixed order and reads them
 * back in that same order through its protected Parcel constructor. Android reaches that
 * constructor through the type's static CREATOR. Each no-argument constructor and each CREATOR
 * initializer also references Hack.class on API levels below 21. Adding or removing a field means
 * editing writeToParcel, the Parcel constructor and toString together.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hack.Hack;
import com.ralriren.investment.old.android.entity.app.IntentEntity;

import java.util.ArrayList;

public class MessageItem implements Parcelable {
    public static final String RECING_PAYMENTS = "recing_payments";
    private long msgId;
    private String title;
    private String head;
    private String content;
    private String senderName;
    private int status;
    private long receiveTime;
    private long encryptBidId;
    private String msgTemplateId;
    /**
     * Starts as an empty AgreementInfo, so a new item returns a non-null object from
     * getAgreementUrl. Only the setter, or restoring from a Parcel that holds null, can make it
     * null.
     */
    private AgreementInfo agreementUrl = new AgreementInfo();
    /**
     * Decides hasDetailButton together with appSkipUrlConfiguration. TextUtils.isEmpty treats both
     * null and the empty string as absent.
     */
    private String url;
    private String urlTitle;
    /**
     * When this is non-null, hasDetailButton returns true whatever url holds.
     */
    private IntentEntity appSkipUrlConfiguration;
    private String productType;
    private String detailUrl;
    private String detailTitle;
    /**
     * Starts empty rather than null. The Parcel constructor replaces it with a fresh list, which
     * is null when a null list was written.
     */
    private ArrayList<LinkItem> bidSetList = new ArrayList<LinkItem>();

    /**
     * On API levels below 21 this prints Hack.class to standard output, so that class is
     * referenced. Any Throwable raised while loading or printing it is caught and dropped, so
     * construction never fails because of it.
     */
    public MessageItem() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public IntentEntity getAppSkipUrlConfiguration() {
        return appSkipUrlConfiguration;
    }

    public void setAppSkipUrlConfiguration(IntentEntity appSkipUrlConfiguration) {
        this.appSkipUrlConfiguration = appSkipUrlConfiguration;
    }

    public String getMsgTemplateId() {
        return msgTemplateId;
    }

    public void setMsgTemplateId(String msgTemplateId) {
        this.msgTemplateId = msgTemplateId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public long getEncryptBidId() {
        return encryptBidId;
    }

    public void setEncryptBidId(long encryptBidId) {
        this.encryptBidId = encryptBidId;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
    }

    /**
     * Example: config null and url "" gives false. Config null and url "x" gives true. Config set
     * and url null gives true.
     */
    public boolean hasDetailButton() {
        return appSkipUrlConfiguration != null || !TextUtils.isEmpty(url);
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getDetailTitle() {
        return detailTitle;
    }

    public void setDetailTitle(String detailTitle) {
        this.detailTitle = detailTitle;
    }

    public AgreementInfo getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(AgreementInfo agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds or removes LinkItems changes this
     * item directly.
     */
    public ArrayList<LinkItem> getBidSetList() {
        return bidSetList;
    }

    /**
     * Stores the reference as given. A null list survives parcelling and comes back as null.
     */
    public void setBidSetList(ArrayList<LinkItem> bidSetList) {
        this.bidSetList = bidSetList;
    }

    @Override
    public String toString() {
        // Nested AgreementInfo, IntentEntity and LinkItem values print through their own toString,
        // and null fields print as the text null.
        return "MessageItem{" +
                "msgId=" + msgId +
                ", title='" + title + '\'' +
                ", head='" + head + '\'' +
                ", bidUrlTitle='" + content + '\'' +
                ", senderName='" + senderName + '\'' +
                ", status=" + status +
                ", receiveTime=" + receiveTime +
                ", encryptBidId=" + encryptBidId +
                ", msgTemplateId='" + msgTemplateId + '\'' +
                ", agreementUrl=" + agreementUrl +
                ", url='" + url + '\'' +
                ", urlTitle='" + urlTitle + '\'' +
                ", appSkipUrlConfiguration=" + appSkipUrlConfiguration +
                ", productType='" + productType + '\'' +
                ", detailUrl='" + detailUrl + '\'' +
                ", detailTitle='" + detailTitle + '\'' +
                ", bidSetList=" + bidSetList +
                '}';
    }
    
    /**
     * Holds four optional strings, written to the Parcel in the order url, urlTitle, text1, text2.
     * A Parcel stores values by position, not by name, so the Parcel constructor must read them in
     * exactly this order.
     */
    public static class AgreementInfo implements Parcelable {
        private String url;
        private String urlTitle;
        private String text1;
        private String text2;


        /**
         * Same API-below-21 Hack.class reference as the outer constructor. Any Throwable is
         * swallowed.
         */
        public AgreementInfo() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrlTitle() {
            return urlTitle;
        }

        public void setUrlTitle(String urlTitle) {
            this.urlTitle = urlTitle;
        }

        public String getText1() {
            return text1;
        }

        public void setText1(String text1) {
            this.text1 = text1;
        }

        public String getText2() {
            return text2;
        }

        public void setText2(String text2) {
            this.text2 = text2;
        }

        @Override
        public String toString() {
            return "AgreementInfo{" +
                    "url='" + url + '\'' +
                    ", urlTitle='" + urlTitle + '\'' +
                    ", text1='" + text1 + '\'' +
                    ", text2='" + text2 + '\'' +
                    '}';
        }

        /**
         * Zero declares that the parcelled data carries no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.urlTitle);
            dest.writeString(this.text1);
            dest.writeString(this.text2);
        }

        /**
         * Each readString returns what the matching writeString stored, null included. Reading in
         * a different order would silently swap values, because all four fields are strings.
         */
        protected AgreementInfo(Parcel in) {
            this.url = in.readString();
            this.urlTitle = in.readString();
            this.text1 = in.readString();
            this.text2 = in.readString();
        }

        /**
         * Android looks up this public static field by name to rebuild AgreementInfo objects. Its
         * instance initializer repeats the Hack.class reference once, when the field is created.
         */
        public static final Creator<AgreementInfo> CREATOR = new Creator<AgreementInfo>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            public AgreementInfo createFromParcel(Parcel source) {
                return new AgreementInfo(source);
            }

            // Returns an array of the requested length with every slot null, for the Parcel to
            // fill.
            public AgreementInfo[] newArray(int size) {
                return new AgreementInfo[size];
            }
        };
    }

    /**
     * Holds three strings, parcelled in the order bidUrl, bidUrlTitle, productType. Every field
     * has the same type, so a read order that differs from the write order throws nothing and just
     * swaps values.
     */
    public static class LinkItem implements Parcelable {
        private String bidUrl;
        private String bidUrlTitle;
        private String productType;

        public LinkItem() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        public String getBidUrl() {
            return bidUrl;
        }

        public void setBidUrl(String bidUrl) {
            this.bidUrl = bidUrl;
        }

        public String getBidUrlTitle() {
            return bidUrlTitle;
        }

        public void setBidUrlTitle(String bidUrlTitle) {
            this.bidUrlTitle = bidUrlTitle;
        }

        public String getProductType() {
            return productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        @Override
        public String toString() {
            return "LinkItem{" +
                    "bidUrl=" + bidUrl +
                    ", bidUrlTitle='" + bidUrlTitle + '\'' +
                    ", productType='" + productType + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.bidUrl);
            dest.writeString(this.bidUrlTitle);
            dest.writeString(this.productType);
        }

        /**
         * Must mirror writeToParcel position by position.
         */
        protected LinkItem(Parcel in) {
            this.bidUrl = in.readString();
            this.bidUrlTitle = in.readString();
            this.productType = in.readString();
        }

        /**
         * Used by createTypedArrayList in the outer Parcel constructor to rebuild each LinkItem.
         */
        public static final Creator<LinkItem> CREATOR = new Creator<LinkItem>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            public LinkItem createFromParcel(Parcel source) {
                return new LinkItem(source);
            }

            public LinkItem[] newArray(int size) {
                return new LinkItem[size];
            }
        };
    }

    /**
     * Zero means no file descriptors are written, including by the nested objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in this fixed order: a long, four strings, an int, two longs, a string, the
        // AgreementInfo, two strings, the IntentEntity, three strings, then the LinkItem list. The
        // Parcel constructor reads the same sequence. One extra, missing or reordered value shifts
        // every later read, so change both methods together.
        dest.writeLong(this.msgId);
        dest.writeString(this.title);
        dest.writeString(this.head);
        dest.writeString(this.content);
        dest.writeString(this.senderName);
        dest.writeInt(this.status);
        dest.writeLong(this.receiveTime);
        dest.writeLong(this.encryptBidId);
        dest.writeString(this.msgTemplateId);
        // writeParcelable records the object's class before its data. A null agreementUrl is
        // written as null and read back as null, not as an empty AgreementInfo.
        dest.writeParcelable(this.agreementUrl, flags);
        dest.writeString(this.url);
        dest.writeString(this.urlTitle);
        dest.writeParcelable(this.appSkipUrlConfiguration, flags);
        dest.writeString(this.productType);
        dest.writeString(this.detailUrl);
        dest.writeString(this.detailTitle);
        // writeTypedList writes the element count, then each LinkItem through its own
        // writeToParcel, with no class names. A null list is written as a count of -1.
        dest.writeTypedList(bidSetList);
    }

    protected MessageItem(Parcel in) {
        this.msgId = in.readLong();
        this.title = in.readString();
        this.head = in.readString();
        this.content = in.readString();
        this.senderName = in.readString();
        this.status = in.readInt();
        this.receiveTime = in.readLong();
        this.encryptBidId = in.readLong();
        this.msgTemplateId = in.readString();
        // The class loader lets readParcelable resolve the class name that writeParcelable stored.
        this.agreementUrl = in.readParcelable(AgreementInfo.class.getClassLoader());
        this.url = in.readString();
        this.urlTitle = in.readString();
        this.appSkipUrlConfiguration = in.readParcelable(IntentEntity.class.getClassLoader());
        this.productType = in.readString();
        this.detailUrl = in.readString();
        this.detailTitle = in.readString();
        // Pairs with writeTypedList. The LinkItem CREATOR rebuilds each element, and a stored
        // count of -1 yields null instead of a list.
        this.bidSetList = in.createTypedArrayList(LinkItem.CREATOR);
    }

    /**
     * Rebuilds MessageItem objects from a Parcel through the protected constructor. The
     * initializer repeats the API-below-21 Hack.class reference when this field is created.
     */
    public static final Creator<MessageItem> CREATOR = new Creator<MessageItem>() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        public MessageItem createFromParcel(Parcel source) {
            return new MessageItem(source);
        }

        public MessageItem[] newArray(int size) {
            return new MessageItem[size];
        }
    };
}
