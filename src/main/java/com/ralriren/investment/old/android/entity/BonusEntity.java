package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's bonuses. list starts empty, so getList returns non-null unless the
 * server sent null.
 */
public class BonusEntity {
    private List<Bonus> list = new ArrayList<Bonus>();

    public BonusEntity() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public List<Bonus> getList() {
        return list;
    }

    public void setList(List<Bonus> list) {
        this.list = list;
    }
}
