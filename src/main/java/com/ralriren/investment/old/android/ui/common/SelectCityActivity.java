/*
 * Lists the cities of one province in AbsListActivity's list. The province code arrives as the
 * "code" extra and survives recreation. requestData sends a GET to the cities endpoint with that
 * code as "pCode". An errorCode of 0 passes the returned areas to setData; any other code calls
 * toastErrorMessage.
 */
package com.ralriren.investment.old.android.ui.common;

import android.os.Bundle;

import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.entity.Area;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.AbsListActivity;

import java.util.List;

public class SelectCityActivity extends AbsListActivity<Area> {

    /**
     * Province code sent as "pCode"; it comes from the Intent or from saved state.
     */
    private String mProvinceCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one written in onSaveInstanceState.
        if (savedInstanceState == null) {
            mProvinceCode = getIntent().getStringExtra("code");
        } else {
            mProvinceCode = savedInstanceState.getString("code");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("code", mProvinceCode);
    }

    @Override
    protected void requestData() {
        fetchBankList();
    }

    @Override
    public String getInitTitle() {
        return "选择市";
    }

    @Override
    protected String getItemIcon(Area data) {
        // Areas supply no icon; items are labelled by getItemTitle.
        return null;
    }

    @Override
    protected String getItemTitle(Area data) {
        return data.getName();
    }

    private void fetchBankList() {
        RequestHelper.getRequest(
                "https://app.lending-platform.example/mall/address/citys",
                new TypeReference<HttpResult<List<Area>>>() {
                },
                new SimpleCallback<HttpResult<List<Area>>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<List<Area>> response) {
                        // An errorCode of 0 marks success; any other value shows the error toast
                        // and leaves the list data unchanged.
                        if (response.getErrorCode() == 0) {
                            List<Area> cities = response.getData();
                            setData(cities);
                        } else {
                            toastErrorMessage();
                        }
                        // The refresh is finished on both branches and in onServerError, so the
                        // indicator stops whatever the outcome.
                        mSwipeRefreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onServerError() {
                        mSwipeRefreshLayout.finishRefreshing();
                    }
                })
                .addParameter("pCode", mProvinceCode)
                .enqueue();
    }
}
