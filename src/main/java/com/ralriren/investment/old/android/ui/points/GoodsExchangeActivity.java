/*
 * Shows a confirmation screen for redeeming a points-mall item, with an optional delivery address,
 * and then submits the redemption. The address and goods come from intent extras on first launch,
 * or from the saved bundle after recreation, and are written back under the same keys in
 * onSaveInstanceState. After setup, a posted refresh fetches the item's image URLs and shows the
 * first one. Tapping the address row opens AddressListActivity for a result, and tapping exchange
 * sends the order behind a blocking dialog. The result dialog reports back through onDismiss,
 * which may open MyExchangeActivity and then always finishes this activity.
 */
package com.ralriren.investment.old.android.ui.points;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.GoodsBriefInfo;
import com.ralriren.investment.old.android.entity.PersonAddress;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.widget.dialog.ExchangeResultDialogFragment;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsExchangeActivity extends CommonBaseActivity implements View.OnClickListener,
        ExchangeResultDialogFragment.OnConfirmListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = GoodsExchangeActivity.class.getSimpleName();
    /**
     * Request code passed to startActivityForResult when the address list is opened from onClick.
     */
    private static final int REQUEST_CHANGE_ADDRESS = 1;
    /**
     * Each key is used both for the intent extra and for the saved-instance bundle, so renaming
     * one side breaks restoring.
     */
    private static final String ADDRESS = "address";
    private static final String GOODS = "goods";
    private ImageView mGoodsPicView;
    /**
     * May be null: initAddress then hides the address row, and exchange omits addressId from the
     * request.
     */
    private PersonAddress mAddress;
    private GoodsBriefInfo mGoodsBriefInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_exchange);
        // Restoring from the bundle keeps an address picked through onActivityResult across
        // recreation, instead of going back to the one in the intent.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mAddress = intent.getParcelableExtra(ADDRESS);
            mGoodsBriefInfo = intent.getParcelableExtra(GOODS);
        } else {
            mAddress = savedInstanceState.getParcelable(ADDRESS);
            mGoodsBriefInfo = savedInstanceState.getParcelable(GOODS);
        }
        // initViews dereferences mGoodsBriefInfo without a check, so the goods extra must be
        // present.
        initAddress();
        initViews();
    }

    /**
     * Also called again from onActivityResult after a new address is returned, so each value is
     * reset on the same views.
     */
    private void initAddress() {
        if (mAddress == null) {
            findViewById(R.id.address_layout).setVisibility(View.GONE);
        } else {
            TextView nameView = (TextView) findViewById(R.id.name);
            nameView.setText(mAddress.getName());

            TextView phoneView = (TextView) findViewById(R.id.phone);
            phoneView.setText(mAddress.getPhone());

            // For province "A", city "B", county "C" and street "D", the text becomes "A B C D".
            String addressDetail = mAddress.getProvinceName() + " " + mAddress.getCityName()
                    + " " + mAddress.getCountyName() + " " + mAddress.getAddress();
            TextView detailView = (TextView) findViewById(R.id.detail);
            detailView.setText(addressDetail);
        }
    }

    private void initViews() {
        findViewById(R.id.address_layout).setOnClickListener(this);
        findViewById(R.id.exchange).setOnClickListener(this);

        mGoodsPicView = (ImageView) findViewById(R.id.goods_pic);

        TextView goodsTitleView = (TextView) findViewById(R.id.goods_title);
        goodsTitleView.setText(mGoodsBriefInfo.getTitle());

        TextView pointsView = (TextView) findViewById(R.id.points);
        String points = BusinessHelper.formatAmountDecimal_0(mGoodsBriefInfo.getScore());
        pointsView.setText(points);

        TextView countView = (TextView) findViewById(R.id.count);
        // A count of 3 is shown as "x3".
        countView.setText("x" + mGoodsBriefInfo.getCount());

        TextView descView = (TextView) findViewById(R.id.desc);
        descView.setText(mGoodsBriefInfo.getProperties());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("商品兑换");

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posting defers the first load to a later pass of the UI thread, after the current
        // lifecycle callbacks have returned, and shows the spinner while it runs.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.startRefreshing();
                onRefresh(SwipeRefreshLayoutDirection.TOP);
            }
        });
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // The direction is ignored, so any pull re-fetches the image with the same two ids.
        fetchImgUrl(mGoodsBriefInfo.getId(), mGoodsBriefInfo.getGoodsId());
    }

    /**
     * Sends id and goodsId as parameters. Error code 0 with a non-empty list loads the first URL
     * into mGoodsPicView. A null or empty list shows a toast, and any other error code goes to
     * toastErrorMessage.
     */
    private void fetchImgUrl(long id, long goodsId) {
        mSwipeRefreshLayout.startRefreshing();
        RequestHelper.getRequest("https://app.pointsmall.example/mall/commodity/image",
                new TypeReference<HttpResult<List<String>>>() {
                },
                new SimpleCallback<HttpResult<List<String>>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<List<String>> response) {
                        if (response.getErrorCode() == 0) {
                            List<String> urlList = response.getData();
                            if (urlList == null || urlList.isEmpty()) {
                                new ToastBuilder("商品图片地址返回错误")
                                        .show();
                            } else {
                                BitmapUtil.into(urlList.get(0), mGoodsPicView);
                            }
                        } else {
                            toastErrorMessage();
                        }
                        // Reached on every success branch, so the spinner stops whether or not an
                        // image was loaded.
                        mSwipeRefreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onServerError() {
                        mSwipeRefreshLayout.finishRefreshing();
                    }
                }).addParameter("id", String.valueOf(id))
                .addParameter("goodsId", String.valueOf(goodsId))
                .enqueue();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ADDRESS, mAddress);
        outState.putParcelable(GOODS, mGoodsBriefInfo);
    }

    /**
     * The productId sent here is the same getId() value that fetchImgUrl sends as "id". Every
     * number is converted to a string because the parameters are a string map.
     */
    private void exchange() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("productId", String.valueOf(mGoodsBriefInfo.getId()));
        parameters.put("goodsId", String.valueOf(mGoodsBriefInfo.getGoodsId()));
        parameters.put("count", String.valueOf(mGoodsBriefInfo.getCount()));
        parameters.put("type", String.valueOf(mGoodsBriefInfo.getType()));
        if (mAddress != null) {
            parameters.put("addressId", String.valueOf(mAddress.getId()));
        }

        // The blocking dialog is added before the request is queued. commitAllowingStateLoss
        // avoids an IllegalStateException if the activity state has already been saved.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final SimpleBlockedDialogFragment dialogFragment = SimpleBlockedDialogFragment.newInstance();
        dialogFragment.updateMessage("兑换中，请稍后...");
        ft.add(dialogFragment, TAG);
        ft.commitAllowingStateLoss();
        RequestHelper.getRequest("https://app.pointsmall.example/mall/commodity/exchange",
                new TypeReference<HttpResult<JSONObject>>() {
                },
                new SimpleCallback<HttpResult<JSONObject>>() {
            @Override
            public void onResponseSuccessful(HttpResult<JSONObject> response) {
                // The progress dialog is dismissed first in both callbacks, so it never stays up
                // after a response.
                dialogFragment.dismissAllowingStateLoss();
                ExchangeResultDialogFragment exchangeResultDialogFragment;
                // On error code 0 the points change is announced and type 1 is used; otherwise
                // type 0 is used. The server's message is passed in both cases, and the type comes
                // back later through onDismiss.
                if (response.getErrorCode() == 0) {
                    BusinessHelper.triggerAfterPointsChanged();
                    // 1: exchange succeeded
                    exchangeResultDialogFragment = ExchangeResultDialogFragment.newInstance(
                            1, response.getErrorMessage()
                    );
                } else {
                    // 0: exchange failed
                    exchangeResultDialogFragment = ExchangeResultDialogFragment.newInstance(
                            0, response.getErrorMessage()
                    );
                }
                getSupportFragmentManager().beginTransaction()
                        .add(exchangeResultDialogFragment,
                                exchangeResultDialogFragment.getClass().getSimpleName())
                        .commitAllowingStateLoss();
            }

            @Override
            public void onServerError() {
                // On a server error only the progress dialog is removed; no result dialog appears,
                // and the user stays on this screen.
                dialogFragment.dismissAllowingStateLoss();
            }
        }).addParameters(parameters)
                .enqueue();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result leaves the current address unchanged. When the list reports
        // no_address, the screen closes; otherwise the returned address replaces mAddress and the
        // row is refilled.
        if (resultCode == RESULT_OK) {
            if (data.getBooleanExtra("no_address", false)) {
                finish();
            } else {
                mAddress = data.getParcelableExtra("address");
                initAddress();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_layout:
                Intent intent = new Intent(this, AddressListActivity.class);
                // Passes mode 2 and, when an address is set, its id, so that the list can identify
                // the current choice.
                intent.putExtra("mode", 2);
                if (mAddress != null) {
                    intent.putExtra("addressId", mAddress.getId());
                }
                startActivityForResult(intent, REQUEST_CHANGE_ADDRESS);
                break;
            case R.id.exchange:
                exchange();
                break;
        }
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Clearing the menu means this screen shows no option items.
        menu.clear();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Either way the activity finishes. After a success the user moves on to MyExchangeActivity;
     * after a failure they go back to the previous screen.
     */
    @Override
    public void onDismiss(int type) {
        // 1: the exchange succeeded
        if (type == 1) {
            startActivity(new Intent(this, MyExchangeActivity.class));
        }
        finish();
    }
}
