/*
 * Keeps an edited decimal number to two digits after its point by deleting the last character when
 * a third digit appears.
 */
package com.ralriren.investment.old.android.widget;

import android.os.Build;
import android.text.Editable;

import com.hack.Hack;

public class CentTextWatcher extends SimpleTextWatcher {

    public CentTextWatcher() {
        // Reference Hack on pre-Lollipop runtimes
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String editable = s.toString();
        // "12.345" has length 6 with the dot at 2, so the final 5 is deleted; the re-entrant call
        // then sees 3 and stops.
        if (editable.indexOf('.') != -1
                && editable.length() - editable.indexOf('.') == 4) {
            s.delete(editable.length() - 1, editable.length());
        }
    }
}
