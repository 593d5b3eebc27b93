package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

/**
 * One summary figure at the top of an investment list: label and value. A type of "hasTip" means
 * keyTip is shown when the figure is tapped.
 */
public class KeyValuePair {
    private String key;
    private String keyTip;
    private String value;
    private String type;

    public KeyValuePair() {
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
