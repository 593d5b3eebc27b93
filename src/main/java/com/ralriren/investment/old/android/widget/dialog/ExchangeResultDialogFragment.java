package com.ralriren.investment.old.android.widget.dialog;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;

/**
 * Shows how a points mall exchange ended: type 1 succeeded, type 0 failed, with the server's
 * message. Once it closes, by the button or back, a host activity that implements
 * OnConfirmListener hears onDismiss with the type.
 */
public class ExchangeResultDialogFragment extends CommonDialogFragment implements View.OnClickListener {

    public ExchangeResultDialogFragment() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static ExchangeResultDialogFragment newInstance(int type, String message) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("message", message);
        ExchangeResultDialogFragment fragment = new ExchangeResultDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_exchange_result, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int type = getArguments().getInt("type");
        String message = getArguments().getString("message");
        TextView resultView = (TextView) view.findViewById(R.id.result);
        resultView.setText(type == 1 ? "兑换成功" : "兑换失败");
        TextView messageView = (TextView) view.findViewById(R.id.message);
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
        view.findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The dialog also goes away when the host is recreated or closed by something else; only
        // a real close of this dialog is reported.
        if (activity instanceof OnConfirmListener && !activity.isFinishing()
                && !activity.isChangingConfigurations()) {
            ((OnConfirmListener) activity).onDismiss(getArguments().getInt("type"));
        }
    }

    public interface OnConfirmListener {
        void onDismiss(int type);
    }
}
