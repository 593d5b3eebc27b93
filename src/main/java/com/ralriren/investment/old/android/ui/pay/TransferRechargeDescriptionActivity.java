/*
 * Shows two texts passed in by the launching screen under the "what" and "hint" keys. They are
 * read from the Intent on first creation and from the saved state after recreation, and
 * onSaveInstanceState writes them back under the same keys. A key missing from the saved state
 * falls back to an empty string.
 */
package com.ralriren.investment.old.android.ui.pay;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.MenuHelper;

public class TransferRechargeDescriptionActivity extends CommonBaseActivity {
    private static final String TAG = TransferRechargeDescriptionActivity.class.getSimpleName();

    private static final String INTENT_PARAMS_WHAT = "what";
    private static final String INTENT_PARAMS_HINT = "hint";

    private String mWhat;
    private String mHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_recharge_description);
        // A null bundle means first launch, so the Intent is the source. After recreation, the
        // saved copies are used instead.
        if (savedInstanceState == null) {
            mWhat = getIntent().getStringExtra(INTENT_PARAMS_WHAT);
            mHint = getIntent().getStringExtra(INTENT_PARAMS_HINT);
        } else {
            mWhat = savedInstanceState.getString(INTENT_PARAMS_WHAT, "");
            mHint = savedInstanceState.getString(INTENT_PARAMS_HINT, "");
        }
        ((TextView) findViewById(R.id.what)).setText(mWhat);
        ((TextView) findViewById(R.id.hint)).setText(mHint);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(INTENT_PARAMS_WHAT, mWhat);
        outState.putString(INTENT_PARAMS_HINT, mHint);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("转账充值功能详情");
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        MenuHelper.hideAllMenus(menu);
    }
}
