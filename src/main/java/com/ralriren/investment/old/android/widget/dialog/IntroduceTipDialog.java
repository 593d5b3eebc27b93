/*
 * Shows a title and a message that the caller stores in the fragment's arguments before the dialog
 * is shown, and closes when its one button is pressed. newInstances gives the fragment an empty
 * argument bundle, and setDialogInfo writes into it. Because of that, setDialogInfo must be called
 * on an instance from newInstances: on one built with the constructor alone, getArguments returns
 * null. onViewCreated reads both strings back into the layout's text views.
 */
package com.ralriren.investment.old.android.widget.dialog;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;

/**
 * Explains a term on the page: a title, a message and a button that closes it.
 */
public class IntroduceTipDialog extends CommonDialogFragment implements View.OnClickListener {

    public IntroduceTipDialog() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static IntroduceTipDialog newInstances() {
        IntroduceTipDialog dialog = new IntroduceTipDialog();
        // An empty bundle is set here so that setDialogInfo has a bundle to write into.
        dialog.setArguments(new Bundle());
        return dialog;
    }

    /**
     * Call before the dialog is shown. The texts go into the arguments, so they survive a
     * recreation.
     */
    public void setDialogInfo(String title, String message) {
        getArguments().putString("title", title);
        getArguments().putString("message", message);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_introduce_tip, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        // If setDialogInfo was never called, getString returns null and the text view is left
        // empty.
        titleView.setText(getArguments().getString("title"));
        TextView messageView = (TextView) view.findViewById(R.id.message);
        messageView.setText(getArguments().getString("message"));
        // This is the only view given this listener, so onClick closes the dialog without checking
        // which view was clicked.
        view.findViewById(R.id.known).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
