package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

/**
 * One figure of an investment list row: its label, its value, the unit shown after the value and
 * an optional feature text (such as an added rate) shown beside the first figure.
 */
public class KeyValueDetail {
    private String key;
    private String value;
    private String valueUnit;
    private String valueFeature;

    public KeyValueDetail() {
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueUnit() {
        return valueUnit;
    }

    public void setValueUnit(String valueUnit) {
        this.valueUnit = valueUnit;
    }

    public String getValueFeature() {
        return valueFeature;
    }

    public void setValueFeature(String valueFeature) {
        this.valueFeature = valueFeature;
    }
}
