/*
 * A bank picker list built on AbsListActivity. requestData fetches the bank list from the server
 * and passes it to setData, while getItemIcon and getItemTitle choose which BankEntity fields each
 * row shows. Every response path stops the pull-to-refresh indicator.
 */
package com.ralriren.investment.old.android.ui.pay;

import android.os.Build;

import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.ralriren.investment.old.android.entity.BankEntity;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.AbsListActivity;

import java.util.List;

public class BindCardSelectBankActivity extends AbsListActivity<BankEntity>{
    {
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)try{System.out.println(Hack.class);}catch(Throwable e){}
    }

    @Override
    protected void requestData() {
        // This is the base list's load hook; here it simply runs the bank fetch.
        fetchBankList();
    }

    @Override
    public String getInitTitle() {
        return "选择银行";
    }

    @Override
    protected String getItemIcon(BankEntity data) {
        return data.getBankIcon();
    }

    @Override
    protected String getItemTitle(BankEntity data) {
        return data.getBankName();
    }

    private void fetchBankList() {
        RequestHelper.getRequest("https://app.lender.example/hx/hxBankList", new TypeReference<HttpResult<List<BankEntity>>>() {
        }, new SimpleCallback<HttpResult<List<BankEntity>>>() {
            @Override
            public void onResponseSuccessful(HttpResult<List<BankEntity>> response) {
                if (response.getErrorCode() == 0) {
                    List<BankEntity> banks = response.getData();
                    // Replaces the list contents with the server's banks.
                    BindCardSelectBankActivity.this.setData(banks);
                } else {
                    // On a non-zero error code the list is not updated and an error toast is
                    // shown.
                    toastErrorMessage();
                }
                // Runs after both branches so the refresh spinner stops either way.
                mSwipeRefreshLayout.finishRefreshing();
            }

            @Override
            public void onServerError() {
                // A server error only stops the spinner and leaves any earlier data in place.
                mSwipeRefreshLayout.finishRefreshing();
            }
        }).enqueue();
    }
}
