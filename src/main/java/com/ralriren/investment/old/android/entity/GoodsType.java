/*
 * A numeric type code plus its display text; instances compare and test equal by the numeric code
 * alone.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.support.annotation.NonNull;

import com.hack.Hack;

public class GoodsType implements Comparable<GoodsType> {

    /**
     * Code 0, which is also the value that type has on a newly constructed instance.
     */
    public static final int TYPE_ALL = 0;

    private int type;
    private String typeStr;

    public GoodsType() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    @Override
    public String toString() {
        return "GoodsType{" +
                "type=" + type +
                ", typeStr='" + typeStr + '\'' +
                '}';
    }

    @Override
    public int compareTo(@NonNull GoodsType o) {
        // Orders by type in ascending order using comparisons rather than subtraction, so extreme
        // values cannot overflow. For example, 3 vs 5 gives -1 and 5 vs 5 gives 0.
        return type > o.getType() ? 1 : (type < o.getType() ? -1 : 0);
    }

    @Override
    public boolean equals(Object obj) {
        // Only type is compared; typeStr plays no part in equality.
        if (obj != null && obj instanceof GoodsType) {
            GoodsType goodsType = (GoodsType)obj;
            return type == goodsType.type;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash is the hash of typeStr, or 0 when typeStr is null.
        return typeStr != null ? typeStr.hashCode() : 0;
    }
}
