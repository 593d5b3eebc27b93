/*
 * Shows a popup asking the user to accept a deposit agreement, built from the
 * dialog_activity_bank_deposit layout and placed at a computed vertical offset. Tapping the
 * agreement link opens the agreement page in a web view. Tapping agree shows a progress dialog and
 * posts acceptance of agreement type 6 through BusinessHelper. Either callback then dismisses both
 * dialogs, and a successful reply carrying a urlAddress also opens that address in a web view. The
 * back key is swallowed, so the popup closes only through these flows.
 */
package com.ralriren.investment.old.android.widget.dialog;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.UiHelper;

public class BankDepositDialogFragment extends PopupDialogFragment implements View.OnClickListener {
    public static final String TYPE = "bank_deposit";
    /**
     * Agreement type sent with the acceptance request when the user taps agree.
     */
    public static final String AGREEMENT_TYPE = "6";

    public static BankDepositDialogFragment newInstance() {
        Bundle args = new Bundle();

        BankDepositDialogFragment fragment = new BankDepositDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_activity_bank_deposit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inherited centerLayout sets the top margin from a content height of 400dip. The
        // bottom layout then gets a white shape drawable whose last two corner arguments take the
        // 6dip radius.
        centerLayout(resources.getDimensionPixelOffset(R.dimen.dimen_400_dip));
        int radius = resources.getDimensionPixelSize(R.dimen.dimen_6_dip);
        view.findViewById(R.id.bottom_layout).setBackground(UiHelper.getShapeDrawable(Color.WHITE,
                0, 0, radius, radius));
        view.findViewById(R.id.agree).setOnClickListener(this);
        view.findViewById(R.id.tv_agreement).setOnClickListener(this);
    }

    @Override
    public String getTypeKey() {
        return TYPE;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree:
                // Before the request starts, the popup is made non-cancelable and ignores outside
                // touches, so it cannot be closed while the progress dialog is showing.
                final ProgressDialog dialog = new ProgressDialog(getContext(), 3);
                dialog.setMessage(getContext().getString(R.string.progress_bar_committing_please_wait));

                dialog.setIndeterminate(true);
                setCancelable(false);
                getDialog().setCanceledOnTouchOutside(false);
                dialog.show();

                // Both callbacks dismiss the progress dialog and this popup before anything else,
                // so the popup closes whether the request succeeds or fails. The web view opens
                // only when errorCode is 0 and data contains urlAddress.
                BusinessHelper.agreeProtocol(AGREEMENT_TYPE, "cmd=changePassword", new SimpleCallback<JSONObject>() {
                    @Override
                    public void onResponseSuccessful(JSONObject response) {
                        dialog.dismiss();
                        BankDepositDialogFragment.this.dismiss();

                        if (response != null) {
                            int errorCode = response.getInteger("errorCode");
                            JSONObject data = response.getJSONObject("data");
                            if (errorCode == 0 && data != null && data.containsKey("urlAddress")) {
                                new WebViewActivity.Builder(BankDepositDialogFragment.this.getContext(),
                                        data.getString("urlAddress"))
                                        .buildAndShow();
                            }
                        }
                    }

                    @Override
                    public void onServerError() {
                        dialog.dismiss();
                        BankDepositDialogFragment.this.dismiss();
                    }
                });
                break;
            case R.id.tv_agreement:
                // Opens the static agreement page with its Chinese title; no request is made and
                // the popup stays open underneath.
                new WebViewActivity.Builder(activity, "https://events.lender.example/static/web/agree/deposit.html")
                        .title("网络借贷资金存管三方协议")
                        .buildAndShow();
                break;
        }
    }

    // Consumes the back key so the dialog cannot be closed with it
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

}
