package com.ralriren.investment.old.android.widget;

import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;

import com.hack.Hack;

/**
 * Text watcher whose callbacks do nothing, so a subclass overrides only the ones it needs.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    public SimpleTextWatcher() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
