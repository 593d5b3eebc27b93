package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of the points mall and the types they are grouped under. goods starts empty; types
 * is null when the server sends none.
 */
public class PointsMainGoodsInfo {
    private List<GoodsType> types;
    private List<Goods> goods = new ArrayList<Goods>();

    public PointsMainGoodsInfo() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public List<GoodsType> getTypes() {
        return types;
    }

    public void setTypes(List<GoodsType> types) {
        this.types = types;
    }

    public List<Goods> getGoods() {
        return goods;
    }

    public void setGoods(List<Goods> goods) {
        this.goods = goods;
    }
}
