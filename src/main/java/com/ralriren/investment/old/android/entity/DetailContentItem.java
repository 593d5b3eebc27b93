package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * One key/value row of an investment detail. valueColor is a hex color without "#", e.g.
 * "FF6600". A type of "hasTip" means keyTip is shown when the key is tapped. valueIconsA starts
 * empty, so getValueIconsA returns non-null unless the server sent null.
 */
public class DetailContentItem {
    private String key;
    private String keyTip;
    private String value;
    private String valueColor;
    private String type;
    private List<String> valueIconsA = new ArrayList<String>();

    public DetailContentItem() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKeyTip() {
        return keyTip;
    }

    public void setKeyTip(String keyTip) {
        this.keyTip = keyTip;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueColor() {
        return valueColor;
    }

    public void setValueColor(String valueColor) {
        this.valueColor = valueColor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getValueIconsA() {
        return valueIconsA;
    }

    public void setValueIconsA(List<String> valueIconsA) {
        this.valueIconsA = valueIconsA;
    }
}
