/*
 * Configures the shared investment list screen for bid type 1 with four filters. It sets the
 * filter labels, list endpoint and filter codes, and turns an incoming tab code into a starting
 * filter. It builds the empty-list hint from the selected filter's label and colors rows by
 * status. A tapped row opens a detail screen that receives its bid id, product type and status.
 */
package com.ralriren.investment.old.android.ui.investment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.InvestmentItemEntity;

public class MyInvestmentActivity extends MyInvestmentListActivity {

    private static final String CODE_ALL = "ALL";
    private static final String CODE_INVESTING = "INVESTING";
    private static final String CODE_RECOVERING = "RECOVERING";
    private static final String CODE_SETTLED = "SETTLED";

    private static final String TAG = MyInvestmentActivity.class.getSimpleName();

    @Override
    protected void initData() {
        mSelectionsResId = R.array.investment_condition;
        // This must run before mTabCode is cleared; a null or unrecognized code gives position 2,
        // the RECOVERING filter.
        mInitSelectedItemId = getDefaultSelectionByCode(mTabCode);
        mTabCode = null;
        mDataUrl = "https://app.lending.example/app/1.7/myinvest/bid/list";
        mBidType = 1;
        // The index order must match getDefaultSelectionByCode and the labels in
        // R.array.investment_condition, which getFooterEmptyHint also indexes.
        mCodes = new String[] {CODE_ALL, CODE_INVESTING, CODE_RECOVERING, CODE_SETTLED};
    }

    @Override
    protected int getDefaultSelectionByCode(String code) {
        // This is the default when no code matches: "settled" gives 3, but "UNKNOWN" or null gives
        // 2.
        int position = 2;
        if (CODE_ALL.equalsIgnoreCase(code)) {
            position = 0;
        } else if (CODE_INVESTING.equalsIgnoreCase(code)) {
            position = 1;
        } else if (CODE_RECOVERING.equalsIgnoreCase(code)) {
            position = 2;
        } else if (CODE_SETTLED.equalsIgnoreCase(code)) {
            position = 3;
        }
        return position;
    }

    //跳转
    @Override
    protected Intent getClickIntent(InvestmentItemEntity entity) {
        Intent intent = new Intent(this, InvestmentDetailActivity.class);
        intent.putExtra("bid", entity.getBidId());
        intent.putExtra("bidType", entity.getProductType());
        // Besides the bid id and type, the row's status is passed to the detail screen.
        intent.putExtra("status", entity.getStatus());
        return intent;
    }

    /**
     * 设置空数据type
     */
    @Override
    @NonNull
    protected String getFooterEmptyHint() {
        int position = mAccountSpinner.getSelectedItemPosition();
        String hint="";
        // Position 0 uses a fixed hint, and positions 1 to 3 insert the matching filter label into
        // one template; for example, position 2 formats no_tender_temporary with label 2. Any
        // other position returns the empty string, which keeps the NonNull contract.
        if (position == 0) {
            hint = mResources.getString(R.string.no_submitted_tenders_hint);
        } else if (position == 1) {
            hint = mResources.getString(R.string.no_tender_temporary, mResources.getStringArray(R.array.investment_condition)[1]);
        } else if (position == 2) {
            hint = mResources.getString(R.string.no_tender_temporary, mResources.getStringArray(R.array.investment_condition)[2]);
        } else if (position == 3) {
            hint = mResources.getString(R.string.no_tender_temporary, mResources.getStringArray(R.array.investment_condition)[3]);
        }
        return hint;
    }

    /**
     * 编辑listview item布局颜色
     */
    @ColorInt
    @Override
    protected int getStatusColor(int status) {
        int color;
        // Statuses 0, 1 and 4 use the normal color, 2 the disabled color, and 3 or any unlisted
        // value the orange color.
        switch (status) {
            case 0:
            case 1:
            case 4:
                color = mResources.getColor(R.color.normal_flow);
                break;
            case 2:
                color = mResources.getColor(R.color.disable_text);
                break;
            case 3:
            default:
                color = mResources.getColor(R.color.orange_default);
                break;
        }
        return color;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("");
    }


    @Override
    protected String getTag() {
        return TAG;
    }

}
