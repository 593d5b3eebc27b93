/*
 * Wraps a list of InterestTicket objects, starting from an empty list that setList may replace.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

public class InterestTicketsEntity {
    /**
     * getList returns this same list, so callers that add to it change this entity.
     */
    private List<InterestTicket> list = new ArrayList<>();

    public InterestTicketsEntity() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public List<InterestTicket> getList() {
        return list;
    }

    public void setList(List<InterestTicket> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "InterestTicketsEntity{" +
                "list=" + list +
                '}';
    }
}
