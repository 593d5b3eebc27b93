package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;
import com.ralriren.investment.old.android.entity.app.IntentEntity;

/**
 * One entry of the home page guide row: its icon, the bubble count on it and an analytics code.
 * The title and the jump target are the IntentEntity fields.
 */
public class HomePageGuideItem extends IntentEntity {
    private String image;
    private int bubble;
    private String code;

    public HomePageGuideItem() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getBubble() {
        return bubble;
    }

    public void setBubble(int bubble) {
        this.bubble = bubble;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
