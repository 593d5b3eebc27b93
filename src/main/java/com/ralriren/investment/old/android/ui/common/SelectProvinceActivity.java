/*
 * Lists all provinces in AbsListActivity's list by sending a parameterless GET to the provinces
 * endpoint whenever requestData runs. An errorCode of 0 passes the returned areas to setData; any
 * other code calls toastErrorMessage. The refresh indicator is finished on success, on error code
 * and on server error.
 */
package com.ralriren.investment.old.android.ui.common;

import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.entity.Area;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.AbsListActivity;

import java.util.List;

public class SelectProvinceActivity extends AbsListActivity<Area> {

    @Override
    protected void requestData() {
        fetchBankList();
    }

    @Override
    public String getInitTitle() {
        return "选择省";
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
                "https://app.lending-platform.example/mall/address/provinces",
                new TypeReference<HttpResult<List<Area>>>() {
                },
                new SimpleCallback<HttpResult<List<Area>>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<List<Area>> response) {
                        // An errorCode of 0 marks success; any other value only shows the error
                        // toast.
                        if (response.getErrorCode() == 0) {
                            List<Area> provinces = response.getData();
                            setData(provinces);
                        } else {
                            toastErrorMessage();
                        }
                        mSwipeRefreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onServerError() {
                        // Stops the refresh indicator even when no data arrives.
                        mSwipeRefreshLayout.finishRefreshing();
                    }
                })
                .enqueue();
    }
}
