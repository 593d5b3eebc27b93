/*
 * Holds one exchange record as a plain mutable bean. Each getter and setter reads or writes its
 * field unchanged, with no validation, so every value is whatever was last set. Until set, numbers
 * are 0 and strings are null. The delivery address is copied onto the record as flat fields
 * (addressId plus name, phone, region names and street) rather than held as a PersonAddress.
 * Editing an address therefore means setting each of those fields.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

/**
 * One record of the user's exchanges. Type 5 is a good delivered to an address (status 1 sent,
 * 2 address editable, 3 address missing), type 6 a third-party coupon. isNew 1 shows the action
 * button.
 */
public class GoodsExchanged {
    private long id;
    private long productId;
    private long goodsId;
    private long ticketId;
    private String title;
    private String imgUrl;
    private int score;
    private int number;
    /**
     * type decides how status is read: the status codes in the class comment apply to type 5, so
     * check type before acting on status.
     */
    private int type;
    private int status;
    /**
     * Display text for the status, held apart from the numeric status; nothing here keeps the two
     * in step.
     */
    private String statusStr;
    private String desc;
    private String propertyString;
    /**
     * Kept as text and never parsed here, so any sorting or formatting by time is up to the
     * caller.
     */
    private String exchangeTime;
    /**
     * An int flag rather than a boolean; per the class comment 1 shows the button, and before it
     * is set the value is 0.
     */
    private int isNew;
    /**
     * 0 until set; the address fields below match it only if whoever sets them keeps them matched.
     */
    private long addressId;
    private String name;
    private String phone;
    private String provinceName;
    private String cityName;
    private String countyName;
    private String address;

    public GoodsExchanged() {
        // Below API level 21 the constructor references Hack.class, which loads that class, and
        // prints it. Any Throwable from this is swallowed, so building the object never fails
        // because of it.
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

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public long getTicketId() {
        return ticketId;
    }

    public void setTicketId(long ticketId) {
        this.ticketId = ticketId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPropertyString() {
        return propertyString;
    }

    public void setPropertyString(String propertyString) {
        this.propertyString = propertyString;
    }

    public String getExchangeTime() {
        return exchangeTime;
    }

    public void setExchangeTime(String exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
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

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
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
}
