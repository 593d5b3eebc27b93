/*
 * Limits how many digits may sit before and after the decimal point in an edited number. After
 * each change it checks the side of the point where the edit started, and removes the
 * just-inserted range when that side exceeds its limit. Either limit can be disabled with
 * NO_LIMIT.
 */
package com.ralriren.investment.old.android.widget;

import android.text.SpannableStringBuilder;

public class CountTextWatcher extends SimpleTextWatcher {

    public static final int NO_LIMIT = -1;

    private int mMaxIntegerCount;
    private int mMaxDecimalCount;

    public CountTextWatcher() {
        this(NO_LIMIT, NO_LIMIT);
    }

    public CountTextWatcher(int maxIntegerCount, int maxDecimalCount) {
        this.mMaxIntegerCount = maxIntegerCount;
        this.mMaxDecimalCount = maxDecimalCount;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count){
        // The cast requires the watched text to be a SpannableStringBuilder; any other
        // CharSequence throws ClassCastException.
        SpannableStringBuilder editable = (SpannableStringBuilder) s;
        String values = s.toString();
        if (values.indexOf('.') == -1) {
            //如果不包含小数点
            if (mMaxIntegerCount != NO_LIMIT && values.length() > mMaxIntegerCount) {
                deleteChars(editable, start, start + count);
            }
        } else {

            // An edit before the point is checked against the integer limit, and one at or after
            // it against the decimal limit. For example, with a two-digit decimal limit, typing
            // "4" at index 4 of "1.23" gives three decimals, so [4,5) is deleted.
            if (start < values.indexOf('.')) {

                if (mMaxIntegerCount != NO_LIMIT && values.indexOf('.') > mMaxIntegerCount) {
                    deleteChars(editable, start, start + count);
                }
            } else {
                // 小数部分超出位数限制
                if (mMaxDecimalCount != NO_LIMIT && values.length() - values.indexOf('.') - 1 > mMaxDecimalCount) {
                    deleteChars(editable, start, start + count);
                }
            }
        }
    }

    private void deleteChars(SpannableStringBuilder editable, int start, int end) {
        editable.delete(start, end);
    }

    public void onTip() {
    }
}
