/*
 * Unchecked exception for this package carrying only a message; below API 21 its constructor also
 * prints Hack.class, swallowing any Throwable.
 */
package com.ralriren.investment.old.android.net;

import android.os.Build;

import com.hack.Hack;

class ParseException extends RuntimeException {
    private static final long serialVersionUID = 5168748559364103L;

    ParseException(String s) {
        super(s);
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
