/*
 * Holds the detail of one points-exchange item and carries part of it across Android parcels. The
 * scalar and string fields go through writeToParcel and the Parcel constructor in one fixed order,
 * while the list fields exist only in memory. propertyList arrives as a list of single-entry maps,
 * and getProperties turns it once into Property objects. Each Property wraps its option strings as
 * PropertyValue entries that carry an enable flag, and the Property itself tracks a selected
 * index. Because the result is cached, the raw property list has to be set before the first
 * getProperties call. Detail is a plain title and value pair.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PointsExchangeDetailEntity implements Parcelable {

    /**
     * Raw stock rows as string-keyed maps. It is not written to the parcel, so a copy read back
     * from a parcel starts with the empty list from this initializer.
     */
    private List<HashMap<String, Object>> stockList = new ArrayList<>();
    /**
     * Raw property data, where each map is expected to map one attribute name to its list of
     * option strings. getProperties reads only the first entry of each map.
     */
    private List<HashMap<String, List<String>>> propertyList = new ArrayList<>();
    /**
     * Cache filled by getProperties. It stays null until the first getProperties call or until
     * setProperties is called.
     */
    private List<Property> properties;
    private String imageDetailUrl;

    /**
     * Title and value rows for the detail section. Like stockList, it is not parcelled, so it
     * comes back empty after unparcelling.
     */
    private List<Detail> detailList = new ArrayList<>();
    private int userScore;
    private String title;
    private long goodsId;
    private int type;
    private String disclaimer;
    private int stock;
    private String originalPriceScope;
    private String priceScope;
    private int price;

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public List<HashMap<String, Object>> getStockList() {
        return stockList;
    }

    public void setStockList(List<HashMap<String, Object>> stockList) {
        this.stockList = stockList;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void setPropertyList(List<HashMap<String, List<String>>> propertyList) {
        this.propertyList = propertyList;
    }

    /**
     * Builds the cache on the first call and returns that same list on every later call. A later
     * setPropertyList therefore has no effect until setProperties(null) clears the cache. A null
     * propertyList gives an empty list, and empty maps are skipped. Example: [{colour:[red,
     * blue]}, {}] yields one Property named colour with two PropertyValue entries.
     */
    public List<Property> getProperties() {
        if (properties == null) {
            properties = new ArrayList<>();
            if (propertyList != null) {
                for (HashMap<String, List<String>> map : propertyList) {
                    Set<Map.Entry<String, List<String>>> entries = map.entrySet();
                    if (!entries.isEmpty()) {
                        Iterator<Map.Entry<String, List<String>>> iterator = entries.iterator();
                        // Only the first entry of each map is used. When a HashMap holds several
                        // keys, which key comes first is not defined.
                        Map.Entry<String, List<String>> next = iterator.next();
                        Property property = new Property(next.getKey(), next.getValue());
                        properties.add(property);
                    }
                }
            }
        }
        return properties;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOriginalPriceScope() {
        return originalPriceScope;
    }

    public void setOriginalPriceScope(String originalPriceScope) {
        this.originalPriceScope = originalPriceScope;
    }

    public String getPriceScope() {
        return priceScope;
    }

    public void setPriceScope(String priceScope) {
        this.priceScope = priceScope;
    }

    public void setProperties(List<Property> properties) {
        this.properties = properties;
    }


    public String getImageDetailUrl() {
        return imageDetailUrl;
    }

    public void setImageDetailUrl(String imageDetailUrl) {
        this.imageDetailUrl = imageDetailUrl;
    }

    public List<Detail> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<Detail> detailList) {
        this.detailList = detailList;
    }

    public int getUserScore() {
        return userScore;
    }

    public void setUserScore(int userScore) {
        this.userScore = userScore;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel reads values back by position, so this order must match the Parcel constructor
        // exactly. Only these ten fields are written; the lists and the properties cache are not.
        dest.writeString(this.imageDetailUrl);
        dest.writeInt(this.userScore);
        dest.writeString(this.title);
        dest.writeLong(this.goodsId);
        dest.writeInt(this.type);
        dest.writeString(this.disclaimer);
        dest.writeInt(this.stock);
        dest.writeString(this.originalPriceScope);
        dest.writeString(this.priceScope);
        dest.writeInt(this.price);
    }

    /**
     * On API levels below 21 this prints a reference to the Hack class. Any Throwable from that
     * step is swallowed, so the step can never make construction fail.
     */
    public PointsExchangeDetailEntity() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Reads the ten fields in the same order that writeToParcel wrote them. Afterwards properties
     * is null, and a later getProperties builds it from the empty propertyList, giving an empty
     * list.
     */
    protected PointsExchangeDetailEntity(Parcel in) {
        this.imageDetailUrl = in.readString();
        this.userScore = in.readInt();
        this.title = in.readString();
        this.goodsId = in.readLong();
        this.type = in.readInt();
        this.disclaimer = in.readString();
        this.stock = in.readInt();
        this.originalPriceScope = in.readString();
        this.priceScope = in.readString();
        this.price = in.readInt();
    }

    /**
     * Android uses this Creator to rebuild instances. Its initializer repeats the pre-21 Hack
     * reference, and createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<PointsExchangeDetailEntity> CREATOR = new Creator<PointsExchangeDetailEntity>() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public PointsExchangeDetailEntity createFromParcel(Parcel source) {
            return new PointsExchangeDetailEntity(source);
        }

        public PointsExchangeDetailEntity[] newArray(int size) {
            return new PointsExchangeDetailEntity[size];
        }
    };

    @Override
    public String toString() {
        // Prints the properties field directly rather than calling getProperties, so it shows null
        // until the cache has been built.
        return "PointsExchangeDetailEntity{" +
                "stockList=" + stockList +
                ", propertyList=" + propertyList +
                ", properties=" + properties +
                ", imageDetailUrl='" + imageDetailUrl + '\'' +
                ", detailList=" + detailList +
                ", userScore='" + userScore + '\'' +
                ", title='" + title + '\'' +
                ", goodsId=" + goodsId +
                ", type=" + type +
                ", disclaimer='" + disclaimer + '\'' +
                ", stock=" + stock +
                ", originalPriceScope='" + originalPriceScope + '\'' +
                ", priceScope='" + priceScope + '\'' +
                ", price=" + price +
                '}';
    }

    /**
     * Holds a title and a value. Both strings go through the parcel in title-then-value order.
     */
    public static class Detail implements Parcelable {
        private String title;
        private String value;

        /**
         * Same pre-21 Hack reference as the outer constructor, with any Throwable ignored.
         */
        public Detail() {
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

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "Detail{" +
                    "title='" + title + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.value);
        }

        protected Detail(Parcel in) {
            this.title = in.readString();
            this.value = in.readString();
        }

        public static final Parcelable.Creator<Detail> CREATOR = new Parcelable.Creator<Detail>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            public Detail createFromParcel(Parcel source) {
                return new Detail(source);
            }

            public Detail[] newArray(int size) {
                return new Detail[size];
            }
        };
    }

    /**
     * One selectable attribute, made of a name, its PropertyValue options and the index of the
     * chosen option.
     */
    public static class Property implements Parcelable {
        private String name;
        private List<PropertyValue> valueList;
        /**
         * -1 lies outside every valueList index, so a new Property starts with no option selected.
         */
        private int selectIndex = -1;

        public Property() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * Wraps each string in a PropertyValue and keeps the original order. The list must not be
         * null, or the for-each loop throws NullPointerException. Unlike the no-argument
         * constructor, this one does not run the pre-21 Hack reference.
         */
        public Property(String name, List<String> list) {
            this.name = name;
            this.valueList = new ArrayList<>();
            for (String value : list) {
                valueList.add(new PropertyValue(value));
            }
        }

        public int getSelectIndex() {
            return selectIndex;
        }

        public void setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<PropertyValue> getValueList() {
            return valueList;
        }

        public void setValueList(List<PropertyValue> valueList) {
            this.valueList = valueList;
        }

        @Override
        public String toString() {
            return "Property{" +
                    "name='" + name + '\'' +
                    ", valueList=" + valueList +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only name and selectIndex are parcelled. A Property read back through the Parcel
            // constructor therefore has a null valueList.
            dest.writeString(this.name);
            dest.writeInt(this.selectIndex);
        }

        protected Property(Parcel in) {
            this.name = in.readString();
            this.selectIndex = in.readInt();

        }

        public static final Parcelable.Creator<Property> CREATOR = new Parcelable.Creator<Property>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            public Property createFromParcel(Parcel source) {
                return new Property(source);
            }

            public Property[] newArray(int size) {
                return new Property[size];
            }
        };
    }

    /**
     * Not Parcelable, so it exists only inside Property objects held in memory.
     */
    public static class PropertyValue {
        private String value;
        /**
         * Every new value starts enabled; setEnable(false) turns an option off.
         */
        private boolean enable = true;

        public PropertyValue() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * Skips the pre-21 Hack reference that the no-argument constructor performs.
         */
        public PropertyValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        @Override
        public String toString() {
            return "PropertyValue{" +
                    "value='" + value + '\'' +
                    ", enable=" + enable +
                    '}';
        }
    }
}
