/*
 * Wraps a list of RedEnvelope items as one page; the list starts empty rather than null, and
 * setList keeps whatever reference it is given.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * 体验金与优惠券附带的分页信息
 */
public class RedEnvelopePage {

    /**
     * 体验金与优惠券列表
     */
    private List<RedEnvelope> list = new ArrayList<RedEnvelope>();

    /**
     * Below API 21 only, the Hack class literal is printed, and any Throwable is ignored.
     */
    public RedEnvelopePage() {
        // API 21 以下时引用 Hack 类
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public List<RedEnvelope> getList() {
        return list;
    }

    public void setList(List<RedEnvelope> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "RedEnvelopePage{" +
                "list=" + list +
                '}';
    }
}
