/*
 * Shows the user's paged list of exchanged goods and lets them change the delivery address of
 * certain items or open an exchange web page for others. The first page loads automatically after
 * creation, and again on resume whenever the page manager flags it stale. Pull-down reloads page
 * 0, and pull-up requests the next page until the server's total is reached. Results accumulate in
 * mGoodsList, which GoodsAdapter renders and which the address-change flow patches in place. The
 * address-change flow goes from a row button to AddressListActivity, then back through
 * onActivityResult to a server call.
 */
package com.ralriren.investment.old.android.ui.points;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.entity.GoodsExchanged;
import com.ralriren.investment.old.android.entity.PersonAddress;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.ralriren.investment.old.android.widget.refresh.MultiSwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的兑换
 */

public class MyExchangeActivity extends CommonBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = MyExchangeActivity.class.getSimpleName();

    /**
     * Page numbers are zero-based; a pull-down always reloads from PAGE_START and discards what
     * was loaded before.
     */
    private static final int PAGE_START = 0;
    private static final int PAGE_SIZE = 25;
    private static final int REQUEST_MODIFY_ADDRESS = 1;

    /**
     * Page to request on the next pull-up. It only advances after a successful response, so a
     * failed load retries the same page.
     */
    private int mNextPageNo = PAGE_START;

    private List<GoodsExchanged> mGoodsList = new ArrayList<GoodsExchanged>();
    /**
     * Server-reported total item count, compared with the loaded list size to decide whether
     * pull-up stays enabled.
     */
    private int mTotal;

    private LayoutInflater mInflater;
    private BaseAdapter mAdapter;
    private ListView mListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_pull_to_refresh_list2);
        mInflater = getLayoutInflater();
        mListView = (ListView) findViewById(R.id.list);
        mListView.setBackgroundColor(getResources().getColor(R.color.gray_bg));
        mAdapter = new GoodsAdapter();
        // The footer view doubles as the list's empty view, so its label is set here to the "no
        // exchanged goods" text.
        View emptyView = findViewById(R.id.refresh_footer);
        TextView emptyLabel = (TextView) emptyView.findViewById(R.id.text);
        emptyLabel.setText("暂无兑换商品");
        mListView.setEmptyView(emptyView);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("我的兑换");
        ((MultiSwipeRefreshLayout) mSwipeRefreshLayout).setSwipeableChildren(R.id.list);
        // Only pull-down is enabled at first; refresh() enables both directions once it knows more
        // pages remain.
        mSwipeRefreshLayout.setDirection(SwipeRefreshLayoutDirection.TOP);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posting defers the spinner and the first load until the layout is attached, so the
        // refresh animation can actually show.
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
        // Any direction other than TOP is treated as a pull-up and requests mNextPageNo.
        if (direction == SwipeRefreshLayoutDirection.TOP) {
            refresh(PAGE_START);
        } else {
            refresh(mNextPageNo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads from the first page only when the page manager marks this page NEED_TO_REFRESH.
        // Marking it REFRESHING first keeps a second resume from starting a duplicate load before
        // the response sets DONE.
        PageReferenceManager.PageInfo.StateRefresh stateRefresh = PageReferenceManager.needToRefresh(mPageId);
        if (stateRefresh == PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH) {
            PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.REFRESHING);
            mSwipeRefreshLayout.startRefreshing();
            onRefresh(SwipeRefreshLayoutDirection.TOP);
        }
    }

    /**
     * Fetches one page of PAGE_SIZE items and merges it into mGoodsList; pageNo decides whether
     * the list is replaced or appended to.
     */
    private void refresh(final int pageNo) {
        RequestHelper.getRequest("https://app.mall.example/mall/commodity/myExchange", new TypeReference<HttpResult<JSONObject>>() {
        }, new SimpleCallback<HttpResult<JSONObject>>() {
            @Override
            public void onResponseSuccessful(HttpResult<JSONObject> response) {
                if (getErrorCode() == 0) {
                    JSONObject data = response.getData();
                    mTotal = data.getIntValue("total");
                    String listStr = data.getString("list");
                    // A missing or null "list" field yields null from the parser, so it is
                    // replaced with an empty list to keep addAll below from failing.
                    List<GoodsExchanged> goodsList = JSON.parseArray(listStr, GoodsExchanged.class);
                    if (goodsList == null) {
                        goodsList = new ArrayList<GoodsExchanged>();
                    }
                    // Example: loading page 0 sets next to 1, a pull-up then loads page 1 and sets
                    // next to 2. Appending relies on pages arriving in order, since each success
                    // increments rather than storing pageNo + 1.
                    if (pageNo == PAGE_START) {
                        mNextPageNo = 1;
                        mGoodsList.clear();
                    } else {
                        ++mNextPageNo;
                    }
                    mGoodsList.addAll(goodsList);
                    // With total 30 and page size 25, the first page leaves 25 < 30 so both
                    // directions stay enabled. The second page brings the size to 30, which drops
                    // pull-up. A total of 0 with an empty list also disables pull-up.
                    if (mTotal <= mGoodsList.size()) {
                        mSwipeRefreshLayout.finishRefreshing(SwipeRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.finishRefreshing(SwipeRefreshLayoutDirection.BOTH);
                    }
                    mAdapter.notifyDataSetChanged();

                    PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.DONE);
                } else {
                    // A business error leaves the list unchanged and re-flags the page so the next
                    // onResume tries again.
                    mSwipeRefreshLayout.finishRefreshing();
                    PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
                    new ToastBuilder(getErrorMessage()).show();
                }
            }

            @Override
            public void onServerError() {
                // Transport or server failures also re-flag the page for a retry on resume, but
                // show no toast.
                PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
                mSwipeRefreshLayout.finishRefreshing();
            }
        }).addParameter("pageNo", String.valueOf(pageNo))
                .addParameter("pageSize", String.valueOf(PAGE_SIZE))
                .enqueue();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_MODIFY_ADDRESS:
                // The address screen can report that the user has no address, in which case
                // nothing is sent.
                if (data.getBooleanExtra("no_address", false)) {
                    return;
                }
                // id identifies the exchanged item being changed; it defaults to 0 if the extra is
                // absent. The chosen address arrives as a parcelable.
                final long id = data.getLongExtra("id", 0);
                final PersonAddress address = data.getParcelableExtra("address");
                // The blocking dialog is added with commitAllowingStateLoss because
                // onActivityResult can run before the activity's state is restored, when a normal
                // commit would throw.
                final SimpleBlockedDialogFragment dialogFragment = SimpleBlockedDialogFragment.newInstance();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(dialogFragment, TAG);
                fragmentTransaction.commitAllowingStateLoss();

                RequestHelper.getRequest("https://app.mall.example/mall/commodity/changeAddress"
                        , new TypeReference<HttpResult<String>>() {
                        }
                        , new SimpleCallback<HttpResult<String>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<String> result) {

                        // The dialog is dismissed on every outcome, success or error, before the
                        // result is inspected.
                        dialogFragment.dismissAllowingStateLoss();
                        if (result.getErrorCode() == 0) {

                            // On success the matching row is patched locally instead of reloading
                            // the list. Status 2 makes bindButton show an enabled modify button,
                            // and only the first item with that id is updated.
                            for (GoodsExchanged goods : mGoodsList) {
                                if (goods.getId() == id) {
                                    goods.setAddress(address.getAddress());
                                    goods.setAddressId(address.getId());
                                    goods.setName(address.getName());
                                    goods.setPhone(address.getPhone());
                                    goods.setCityName(address.getCityName());
                                    goods.setCountyName(address.getCountyName());
                                    goods.setProvinceName(address.getProvinceName());
                                    goods.setStatus(2);
                                    mAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        } else {
                            toastErrorMessage();
                        }
                    }

                    @Override
                    public void onServerError() {
                        dialogFragment.dismissAllowingStateLoss();
                    }
                })
                        .addParameter("addressId", String.valueOf(address.getId()))
                        .addParameter("mallId", String.valueOf(id))
                        .enqueue();
                break;
            default:
                break;
        }
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Clearing the menu removes any items the base activity would add, leaving this screen
        // without menu actions.
        menu.clear();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    private class GoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mGoodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return mGoodsList.get(position);
        }

        /**
         * Item ids are just positions, so they are not stable across reloads.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the ViewHolder stored in the tag, which avoids repeated view
            // lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_points_exchanged_goods, mListView, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            GoodsExchanged goods = (GoodsExchanged) getItem(position);
            int type = goods.getType();

            viewHolder.titleView.setText(goods.getTitle());
            viewHolder.pointsView.setText(BusinessHelper.formatAmountDecimal_0(goods.getScore()));
            viewHolder.countView.setText("x" + goods.getNumber());
            // Both type branches fill infoView with the property string; only the status text
            // source differs.
            if (type == 5) {
                viewHolder.infoView.setText(goods.getPropertyString());
                viewHolder.statusStrView.setText(goods.getStatusStr());
            } else {
                viewHolder.infoView.setText(goods.getPropertyString());
                viewHolder.statusStrView.setText(goods.getDesc());
            }
            viewHolder.dateView.setText("兑换日期" + goods.getExchangeTime());

            // Because rows are recycled, each branch must set the visibility of both the address
            // block and the status text explicitly. Type 5 rows show name, phone and a
            // space-joined province/city/county/street line instead of the status text.
            if (type == 5) {
                viewHolder.addressLayout.setVisibility(View.VISIBLE);
                viewHolder.nameView.setText(goods.getName());
                viewHolder.phoneView.setText(goods.getPhone());
                String addressStr = goods.getProvinceName() + " "
                        + goods.getCityName() + " "
                        + goods.getCountyName() + " "
                        + goods.getAddress();
                viewHolder.addressView.setText(addressStr);
                viewHolder.statusStrView.setVisibility(View.GONE);
            } else {
                viewHolder.addressLayout.setVisibility(View.GONE);
                viewHolder.statusStrView.setVisibility(View.VISIBLE);
            }

            bindButton(viewHolder.buttonView, goods);
            viewHolder.titleView.setText(goods.getTitle());
            viewHolder.titleView.setText(goods.getTitle());
            // Picasso rejects an empty path string but accepts null, so an empty URL is mapped to
            // null and the placeholder image is shown.
            String imgUrl = TextUtils.isEmpty(goods.getImgUrl()) ? null : goods.getImgUrl();
            BitmapUtil.getDefaultPicasso()
                    .load(imgUrl)
                    .placeholder(R.drawable.exchange_banner_default)
                    .error(R.drawable.exchange_banner_default)
                    .into(viewHolder.picView);

            return convertView;
        }

        /**
         * Chooses the row button's label, enabled state and visibility from type and status, and
         * installs a click handler for the row. For type 5 and type 6 the button is visible only
         * when isNew is 1; all other types hide it. Type 5 status 1 shows a disabled button, while
         * statuses 2 and 3 show enabled buttons with different labels.
         */
        private void bindButton(Button buttonView, final GoodsExchanged goods) {
            int status = goods.getStatus();
            int type = goods.getType();
            if (type == 5) {
                buttonView.setVisibility(goods.getIsNew() == 1 ? View.VISIBLE : View.GONE);
                if (status == 1) {
                    buttonView.setText("已发放");
                    buttonView.setEnabled(false);
                } else if (status == 2) {
                    buttonView.setText("修改");
                    buttonView.setEnabled(true);
                } else if (status == 3) {
                    buttonView.setText("填写地址");
                    buttonView.setEnabled(true);
                }
            } else if (type == 6) {
                buttonView.setText("兑换方式");
                buttonView.setEnabled(true);
                buttonView.setVisibility(goods.getIsNew() == 1 ? View.VISIBLE : View.GONE);
            } else {
                buttonView.setVisibility(View.GONE);
            }
            // The listener is replaced on each bind so a recycled button always acts on the
            // current row's goods. Types other than 5 and 6 do nothing on click.
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int type = goods.getType();
                    if (type == 5) {
                        editAddress(goods.getId(), goods.getAddressId());
                    } else if (type == 6) {
                        view3rdCoupon(goods.getProductId(), goods.getGoodsId(), goods.getTicketId());
                    }
                }
            });
        }

        /**
         * Opens the address list in mode 2 for a result. onActivityResult then reads the "id" and
         * "address" extras under REQUEST_MODIFY_ADDRESS and sends the change to the server.
         */
        private void editAddress(long id, long addressId) {
            Intent intent = new Intent(MyExchangeActivity.this, AddressListActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("addressId", addressId);
            intent.putExtra("mode", 2);
            startActivityForResult(intent, REQUEST_MODIFY_ADDRESS);
        }

        /**
         * Opens an in-app web page for the exchange method, passing the product, goods and ticket
         * ids as query parameters, with a white toolbar theme.
         */
        private void view3rdCoupon(long productId, long goodsId, long ticketId) {
            WebViewActivity.Builder builder = new WebViewActivity.Builder(MyExchangeActivity.this
                    , "https://m.mall.example/#/integral?productId=" + productId + "&goodsId=" + goodsId + "&ticketId=" + ticketId);
            builder.title("兑换方式");
            builder.theme(R.style.WhiteToolbarTheme);
            builder.buildAndShow();
        }
    }

    /**
     * Holds the row's child views so getView looks them up once per inflated row rather than on
     * every bind.
     */
    private static class ViewHolder {
        private TextView titleView;
        private TextView pointsView;
        private TextView countView;
        private TextView infoView;
        private TextView dateView;
        private TextView statusStrView;

        private View addressLayout;
        private TextView nameView;
        private TextView phoneView;
        private TextView addressView;

        private Button buttonView;
        private ImageView picView;

        private ViewHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.goods_title);
            pointsView = (TextView) itemView.findViewById(R.id.points);
            countView = (TextView) itemView.findViewById(R.id.count);
            infoView = (TextView) itemView.findViewById(R.id.info);
            dateView = (TextView) itemView.findViewById(R.id.date);
            statusStrView = (TextView) itemView.findViewById(R.id.status_str);

            addressLayout = itemView.findViewById(R.id.address_layout);
            nameView = (TextView) itemView.findViewById(R.id.name);
            phoneView = (TextView) itemView.findViewById(R.id.phone);
            addressView = (TextView) itemView.findViewById(R.id.address);

            buttonView = (Button) itemView.findViewById(R.id.button);
            picView = (ImageView) itemView.findViewById(R.id.goods_pic);
        }
    }
}
