/*
 * Holds a user's id5 value and real name as two mutable strings, read and written through plain
 * getters and setters, with a toString that quotes both.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

public class UserId5Info {

    /**
     * id5
     */
    private String id5;

    /**
     * 真实姓名
     */
    private String realName;

    public UserId5Info() {
        // The same API-below-21 reference to Hack.class as the other entities, with any Throwable
        // swallowed.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getId5() {
        return id5;
    }

    public void setId5(String id5) {
        this.id5 = id5;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    @Override
    public String toString() {
        return "UserId5Info{" +
                "id5='" + id5 + '\'' +
                ", realName='" + realName + '\'' +
                '}';
    }
}
