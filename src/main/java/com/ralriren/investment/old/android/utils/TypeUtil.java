/*
 * Static helpers for null-tolerant emptiness checks and for comparing floating-point values with a
 * small tolerance.
 */
package com.ralriren.investment.old.android.utils;

import android.os.Build;

import com.hack.Hack;

import java.util.Collection;

public final class TypeUtil {

    private TypeUtil() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isTrimEmpty(String text) {
        // trim() strips leading and trailing characters up to U+0020, so a whitespace-only string
        // counts as empty.
        return text == null || text.trim().isEmpty();
    }

    public static boolean isInteger(double d) {
        // NaN fails the equality because NaN never equals itself. Infinity passes floor(d) == d,
        // which is why the explicit infinity check is needed.
        return d == Math.floor(d) && !Double.isInfinite(d);
    }

    public static boolean equals(double a, double b) {
        // Exact compare first, which also makes NaN equal NaN; otherwise the values must be within
        // 5 ulps of the larger one. For example, 0.1 + 0.2 differs from 0.3 by one ulp, so they
        // count as equal.
        return Double.compare(a, b) == 0 ? true : Math.abs(a - b) <= Math.max(Math.ulp(a), Math.ulp(b)) * 5;
    }

    public static boolean equals(float a, float b) {
        return Float.compare(a, b) == 0 ? true : Math.abs(a - b) <= Math.max(Math.ulp(a), Math.ulp(b)) * 5;
    }

    public static boolean isEqualZero(Integer number) {
        return number != null && number == 0;
    }
}
