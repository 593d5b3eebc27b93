/*
 * Configures the shared investment list screen for bid type 3 with three filters. It sets the
 * filter labels, list endpoint and filter codes, and turns an incoming tab code into the starting
 * filter. It also colors rows by status, picks the empty-list hint for the selected filter, and
 * opens a detail screen for a tapped row.
 */
package com.ralriren.investment.old.android.ui.investment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.InvestmentItemEntity;

public class MyDepositMoneyActivity extends MyInvestmentListActivity {

    private static final String CODE_ALL = "ALL";
    private static final String CODE_HOLDING = "HOLDING";
    private static final String CODE_SETTLED = "SETTLED";

    private static final String TAG = MyDepositMoneyActivity.class.getSimpleName();

    @Override
    protected void initData() {
        mSelectionsResId = R.array.deposit_money_condition;
        // This reads mTabCode before the next line clears it, so the code passed in decides the
        // first selected filter.
        mInitSelectedItemId = getDefaultSelectionByCode(mTabCode);
        mTabCode = null;
        mDataUrl = "https://app.lending.example/app/1.7/myinvest/dqb/list";
        mBidType = 3;
        // The order matches the positions returned by getDefaultSelectionByCode: ALL is 0, HOLDING
        // 1 and SETTLED 2.
        mCodes = new String[] {CODE_ALL, CODE_HOLDING, CODE_SETTLED};
    }

    @Override
    protected int getDefaultSelectionByCode(String code) {
        // This is the fallback when no code matches: "holding" in any case gives 1, and so do null
        // or "PAID", so HOLDING is the default.
        int position=1;
        if(CODE_ALL.equalsIgnoreCase(code)){
            position = 0;
        }else if(CODE_HOLDING.equalsIgnoreCase(code)){
            position = 1;
        }else if(CODE_SETTLED.equalsIgnoreCase(code)){
            position = 2;
        }
        return position;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("");
    }
    @ColorInt
    @Override
    protected int getStatusColor(int status) {
        int color;
        // Statuses 0 and 2 get the normal color; 1, 3 and any other value fall through to the
        // disabled color.
        switch (status) {
            case 0:
            case 2:
                color = mResources.getColor(R.color.normal_flow);
                break;
            case 1:
            case 3:
            default:
                color = mResources.getColor(R.color.disable_text);
                break;
        }
        return color;
    }

    @Override
    protected String getFooterEmptyHint() {
        // Positions 0 to 2 index the hint array directly; any other value, such as -1 when nothing
        // is selected, returns the empty string.
        int position = mAccountSpinner.getSelectedItemPosition();
        String hint = "";
        if (position == 0) {
            hint = mResources.getStringArray(R.array.deposit_money_hint)[0];
        } else if (position == 1) {
            hint = mResources.getStringArray(R.array.deposit_money_hint)[1];
        } else if (position == 2) {
            hint = mResources.getStringArray(R.array.deposit_money_hint)[2];
        }
        return hint;
    }

    @Override
    protected Intent getClickIntent(InvestmentItemEntity entity) {
        Intent intent = new Intent(this, DepositMoneyDetailActivity.class);
        intent.putExtra("bid", entity.getBidId());
        intent.putExtra("bidType", entity.getProductType());
        return intent;
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
