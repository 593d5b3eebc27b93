/*
 * Shows one points-mall item and lets the user pick its properties and a quantity, then opens the
 * exchange confirmation screen. A pull-to-refresh loads the item detail and the banner image list
 * in two separate requests. The detail response fills the views and the property grids. The user's
 * choice of a value for each property is matched against the item's stock entries, and the
 * matching entry sets the price, the score check and the quantity limit. For type 5 items, the
 * user's default address is fetched, or created, before the confirmation screen opens.
 */
package com.ralriren.investment.old.android.ui.points;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.PageReferenceManager;
import com.ralriren.investment.old.android.entity.GoodsBriefInfo;
import com.ralriren.investment.old.android.entity.PersonAddress;
import com.ralriren.investment.old.android.entity.PointsExchangeDetailEntity;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.MenuHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as click listener for the quantity and exchange buttons, item listener for every
 * property grid, and refresh listener for the swipe layout.
 */
public class PointsExchangeDetailActivity extends CommonBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = PointsExchangeDetailActivity.class.getSimpleName();
    /**
     * Request code used to start the address screen and to recognise its result in
     * onActivityResult.
     */
    private static final int REQUEST_ADDRESS = 1;

    private ViewPager mImageViewPager;
    private TextView mImageIndexView;
    private LinearLayout mPropertyLayout;
    private TextView mTitleView;
    private TextView mUserScore;
    private TextView mPriceView;
    private TextView mOriginalPriceView;
    private TextView mDisclaimerView;
    private LinearLayout mDetailLayoutView;
    /**
     * Item id taken from the intent or the saved state; -1 means it was missing and the activity
     * finishes at once.
     */
    private long mId;
    private Button mExchangeView;
    /**
     * Chosen quantity; refreshNumber only allows the minus button while it is above 1.
     */
    private int mNum = 1;
    /**
     * Upper quantity limit, set to the item stock on each detail load and to the matched entry's
     * stock once every property is chosen; it stays unbounded until the first load.
     */
    private int mMaxNum = Integer.MAX_VALUE;
    private TextView mNumView;
    private View mMinusView;
    private View mPlusView;
    /**
     * Current selection, property name to chosen value; it holds an entry per property only when
     * everything has been chosen.
     */
    private HashMap<String, String> mConditionMap = new HashMap<>();
    /**
     * Copy of the stock entry matching a full selection (keys such as goodsId, price,
     * originalPrice, stock plus the property names); it is empty otherwise.
     */
    private HashMap<String, Object> mSelectedMap = new HashMap<>();
    private PointsExchangeDetailEntity mDetailData;
    private ExchangeBannerAdapter mExchangeBannerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_exchange_detail);
        // A fresh launch reads the id from the intent, while a recreated activity restores the id
        // and the last loaded detail from the bundle.
        if (savedInstanceState == null) {
            mId = getIntent().getLongExtra("id", -1L);
        } else {
            mId = savedInstanceState.getLong("id", -1L);
            mDetailData = savedInstanceState.getParcelable("detail_data");
        }

        // Without an id there is nothing to request, so the views are never bound and the activity
        // closes after an error toast.
        if (mId == -1L) {
            new ToastBuilder("数据错误").show();
            finish();
        } else {
            initView();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("商品详情");
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posting the refresh makes the spinner start after the layout has been attached; the
        // detail is requested again even if one was restored from the saved state.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.startRefreshing();
                onRefresh(SwipeRefreshLayoutDirection.TOP);
            }
        });
    }

    private void initView() {
        mPropertyLayout = (LinearLayout) findViewById(R.id.property_layout);
        mTitleView = (TextView) findViewById(R.id.title);
        mPriceView = (TextView) findViewById(R.id.price);
        mOriginalPriceView = (TextView) findViewById(R.id.original_price);
        // The original price is drawn struck through beside the current price.
        mOriginalPriceView.setPaintFlags(mOriginalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mUserScore = (TextView) findViewById(R.id.user_score);
        mDetailLayoutView = (LinearLayout) findViewById(R.id.detail_layout);

        mImageViewPager = (ViewPager) findViewById(R.id.image_view_pager);
        mExchangeBannerAdapter = new ExchangeBannerAdapter(this);
        mImageViewPager.setAdapter(mExchangeBannerAdapter);
        mImageIndexView = (TextView) findViewById(R.id.image_index);
        mImageViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Banner positions wrap around the image count, so the label shows position modulo
                // count plus one; for example, position 152 with 3 images shows "3/3".
                int index = position % mExchangeBannerAdapter.getData().size() + 1;
                mImageIndexView.setText(index + "/" + mExchangeBannerAdapter.getData().size());
            }
        });

        mNumView = (TextView) findViewById(R.id.num);
        mDisclaimerView = (TextView) findViewById(R.id.disclaimer);
        mMinusView = findViewById(R.id.minus);
        mMinusView.setOnClickListener(this);
        mPlusView = findViewById(R.id.plus);
        mPlusView.setOnClickListener(this);
        mExchangeView = (Button) findViewById(R.id.exchange);
        mExchangeView.setOnClickListener(this);
        // Sets the minus, plus and count views to the initial quantity before any data arrives.
        refreshNumber();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another screen can flag this page as stale; a failed detail load also leaves it flagged,
        // so returning to the page retries the load.
        PageReferenceManager.PageInfo.StateRefresh state = PageReferenceManager.needToRefresh(mPageId);
        if (state == PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH) {
            // Marks the page as refreshing first, so a second resume during the request does not
            // start another one.
            PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.REFRESHING);
            mSwipeRefreshLayout.startRefreshing();
            onRefresh(SwipeRefreshLayoutDirection.TOP);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("id", mId);
        // The loaded detail is kept so the activity can be rebuilt with it, although onPostCreate
        // requests it again anyway.
        outState.putParcelable("detail_data", mDetailData);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        MenuHelper.hideAllMenus(menu);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchange:
                // The checks run in order: detail loaded, every property chosen, quantity within
                // stock.
                if (mDetailData == null) {
                    new ToastBuilder("数据错误，请下拉刷新后重试").show();
                    return;
                }
                // One condition per property is required, so with no properties an empty map
                // passes.
                if (mConditionMap.size() != mDetailData.getProperties().size()) {
                    new ToastBuilder("请先选择对应属性").show();
                    return;
                }
                // Guards a quantity that is above a limit lowered after it was chosen, for example
                // when a newly matched entry has less stock.
                if (mNum > mMaxNum) {
                    new ToastBuilder("库存不足").show();
                    return;
                }
                // 类型为5时需要先获取地址
                if (mDetailData.getType() == 5) {
                    fetchAddress();
                } else {
                    gotoConfirm(null);
                }
                break;
            case R.id.minus:
                // No bound check here, because refreshNumber disables the minus button at 1 and
                // the plus button at the limit.
                mNum--;
                refreshNumber();
                break;
            case R.id.plus:
                mNum++;
                refreshNumber();
                break;
        }
    }

    /**
     * Fills a GoodsBriefInfo for the confirmation screen; address is null for items that are not
     * type 5.
     */
    public void gotoConfirm(PersonAddress address) {
        Intent intent = new Intent(this, GoodsExchangeActivity.class);
        GoodsBriefInfo info = new GoodsBriefInfo();
        // A matched stock entry supplies the goods id, the price and the property text; with no
        // full match, the item-level goods id and price are used.
        if (!mSelectedMap.isEmpty()) {
            Object goodsIdObj = mSelectedMap.get("goodsId");
            try {
                // The entry value may arrive as any number type, so it is parsed from its string
                // form; a missing value gives "null", which fails to parse and aborts with a
                // toast.
                info.setGoodsId(Long.parseLong(String.valueOf(goodsIdObj)));
            } catch (NumberFormatException e) {
                new ToastBuilder("数据错误，请下拉刷新后重试").show();
                return;
            }
            String propertyStr = "";
            for (PointsExchangeDetailEntity.Property property : mDetailData.getProperties()) {
                // Joins the chosen values in property order with "、" and then drops the last
                // separator; for colour red and size L the text is "red、L".
                propertyStr += mSelectedMap.get(property.getName()) + "、";
            }
            info.setProperties(propertyStr.substring(0, propertyStr.length() - 1));
            // The cast assumes the entry's price is an Integer.
            info.setScore((Integer) mSelectedMap.get("price"));
        } else {
            info.setGoodsId(mDetailData.getGoodsId());
            info.setScore(mDetailData.getPrice());
        }
        info.setCount(mNum);
        info.setId(mId);
        info.setTitle(mDetailData.getTitle());
        info.setType(mDetailData.getType());
        intent.putExtra("goods", info);
        if (address != null) {
            intent.putExtra("address", address);
        }
        startActivity(intent);
    }

    private void fetchAddress() {
        // A blocking progress dialog stays up until the address request succeeds or fails.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final SimpleBlockedDialogFragment blockedDialogFragment = SimpleBlockedDialogFragment.newInstance();
        blockedDialogFragment.updateMessage(getString(R.string.progress_bar_committing_please_wait));
        blockedDialogFragment.show(ft, TAG);
        RequestHelper.getRequest("https://app.points-mall.example/mall/address/allListUserAddress", new TypeReference<HttpResult<JSONObject>>() {
        }, new SimpleCallback<HttpResult<JSONObject>>() {

            @Override
            public void onResponseSuccessful(HttpResult<JSONObject> response) {
                blockedDialogFragment.dismissAllowingStateLoss();
                // Error code 0 means success; the address list is read from the "list" field of
                // the response data.
                if (getErrorCode() == 0) {
                    String data = response.getData().getString("list");
                    List<PersonAddress> addresses = JSON.parseArray(data, PersonAddress.class);
                    PersonAddress defaultAddress = null;
                    for (PersonAddress address: addresses) {
                        // Takes the first address whose isDefault is 1.
                        if (address.getIsDefault() == 1) {
                            defaultAddress = address;
                            break;
                        }
                    }
                    if (defaultAddress == null) {
                        // If addresses exist but none is the default, an error is shown; if the
                        // user has no address at all, the address screen opens for a result.
                        if (!addresses.isEmpty()) {
                            new ToastBuilder("数据错误").show();
                        } else {
                            startActivityForResult(new Intent(PointsExchangeDetailActivity.this, AddressActivity.class), REQUEST_ADDRESS);
                        }
                    } else {
                        // 前往确认订单页面
                        gotoConfirm(defaultAddress);
                    }
                } else {
                    new ToastBuilder(getErrorMessage()).show();
                }
            }

            @Override
            public void onServerError() {
                blockedDialogFragment.dismissAllowingStateLoss();
            }
        }).enqueue();
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // The two requests run independently, and only the detail request ends the refresh
        // spinner.
        fetchData();
        fetchBanner();
    }

    private void fetchBanner() {
        RequestHelper.getRequest("https://app.points-mall.example/mall/commodity/image", new TypeReference<HttpResult<List<String>>>() {
        }, new SimpleCallback<HttpResult<List<String>>>() {
            @Override
            public void onResponseSuccessful(HttpResult<List<String>> response) {
                if (response.getErrorCode() == 0) {
                    List<String> urlList = response.getData();
                    // Passes the URL list to the banner adapter.
                    if (urlList != null) {
                        mExchangeBannerAdapter.setData(urlList);
                        // 设置为图片数量的倍数，保证初始化是第一张
                        mImageViewPager.setCurrentItem(urlList.size() * 100 / 2, false);
                        // The index label is shown only when there is more than one image.
                        if (urlList.size() > 1) {
                            mImageIndexView.setVisibility(View.VISIBLE);
                        } else {
                            mImageIndexView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    toastErrorMessage();
                }
            }
        }).addParameter("id", String.valueOf(mId)).enqueue();
    }

    private void fetchData() {
        RequestHelper.getRequest("https://app.points-mall.example/mall/commodity/detail", new TypeReference<HttpResult<PointsExchangeDetailEntity>>() {
        }, new SimpleCallback<HttpResult<PointsExchangeDetailEntity>>() {
            @Override
            public void onServerError() {
                // Leaves the page flagged stale so that the next onResume reloads it.
                PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
                mSwipeRefreshLayout.finishRefreshing();
            }

            @Override
            public void onResponseSuccessful(HttpResult<PointsExchangeDetailEntity> response) {
                if (response.getErrorCode() == 0) {
                    mDetailData = response.getData();
                    // A new detail invalidates any earlier choice, so both maps are cleared and
                    // the limit is reset to the overall stock before the views are rebuilt.
                    mConditionMap.clear();
                    mSelectedMap.clear();
                    mMaxNum = mDetailData.getStock();
                    refreshNumber();
                    refreshView();
                    // Clears the stale flag only after a successful load; any other error code
                    // keeps the page stale.
                    PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.DONE);
                } else {
                    PageReferenceManager.setRefreshByKey(mPageId, PageReferenceManager.PageInfo.StateRefresh.NEED_TO_REFRESH);
                    toastErrorMessage();
                }
                mSwipeRefreshLayout.finishRefreshing();
            }
        }).addParameter("id", String.valueOf(mId)).enqueue();
    }

    private void refreshView() {
        mTitleView.setText(mDetailData.getTitle());
        mPriceView.setText(mDetailData.getPriceScope());
        mOriginalPriceView.setText(mDetailData.getOriginalPriceScope());
        mUserScore.setText(BusinessHelper.formatAmountDecimal_0(mDetailData.getUserScore()));
        mDisclaimerView.setText(mDetailData.getDisclaimer());
        // The score check only applies when the item has no properties; with properties,
        // switchProperty later checks the score against the matched entry's price instead.
        if (mDetailData.getProperties().isEmpty() && mDetailData.getUserScore() < mDetailData.getPrice()) {
            mExchangeView.setEnabled(false);
            mExchangeView.setText("积分不足");
        } else if (mDetailData.getStock() <= 0) {
            mExchangeView.setEnabled(false);
            mExchangeView.setText("已抢光");
        } else {
            mExchangeView.setEnabled(true);
            mExchangeView.setText("立即兑换");
        }

        mDetailLayoutView.removeAllViews();
        if (mDetailData.getDetailList().isEmpty()) {
            mDetailLayoutView.setVisibility(View.GONE);
        } else {
            mDetailLayoutView.setVisibility(View.VISIBLE);
            for (PointsExchangeDetailEntity.Detail detail : mDetailData.getDetailList()) {
                // Each detail row is a two-child layout whose first child gets the title and
                // second child gets the value.
                ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_points_exchange_detail, mDetailLayoutView, false);
                ((TextView)view.getChildAt(0)).setText(detail.getTitle());
                ((TextView)view.getChildAt(1)).setText(detail.getValue());
                mDetailLayoutView.addView(view);
            }
        }

        mPropertyLayout.removeAllViews();
        if (mDetailData.getProperties().isEmpty()) {
            mPropertyLayout.setVisibility(View.GONE);
        } else {
            mPropertyLayout.setVisibility(View.VISIBLE);
            // Counts every property value across all properties.
            int size = 0;
            for (PointsExchangeDetailEntity.Property property : mDetailData.getProperties()) {
                size += property.getValueList().size();
                mPropertyLayout.addView(makerPropertyView(property.getName(), property.getValueList()));
            }

            // 默认选择第一个
            if (mDetailData.getStock() > 0 && size != 0 && mDetailData.getProperties().size() == size) {
                for (PointsExchangeDetailEntity.Property property : mDetailData.getProperties()) {
                    check(property.getName(), 0);
                    mConditionMap.put(property.getName(), property.getValueList().get(0).getValue());
                }
            }
            // Recomputes availability, the matched entry and the button state for the default or
            // empty selection.
            switchProperty();
            // switchProperty can re-enable the button, so the sold-out state is applied again
            // after it.
            if (mDetailData.getStock() <= 0) {
                mExchangeView.setEnabled(false);
                mExchangeView.setText("已抢光");
            }
        }
    }

    /**
     * Builds one block per property: a name label over a grid of its values, with the grid tagged
     * by the property name so later lookups find it.
     */
    public View makerPropertyView(String name, List<PointsExchangeDetailEntity.PropertyValue> list) {
        View view = getLayoutInflater().inflate(R.layout.layout_points_exchange_property, mPropertyLayout, false);
        TextView typeView = (TextView) view.findViewById(R.id.type);
        typeView.setText(name);
        GridView gridview = (GridView) view.findViewById(R.id.grid_view);
        PropertyAdapter adapter = new PropertyAdapter(list);
        gridview.setAdapter(adapter);
        gridview.setTag(name);
        gridview.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's tag is the property name set in makerPropertyView.
        Object tag = parent.getTag();
        if (tag instanceof String) {
            String nameTag = (String) tag;
            for (PointsExchangeDetailEntity.Property property : mDetailData.getProperties()) {
                String name = property.getName();
                if (name.equals(nameTag)) {
                    String value = property.getValueList().get(position).getValue();
                    String conditionValue = mConditionMap.get(tag);
                    // Tapping the value that is already chosen clears the choice and unchecks it;
                    // tapping another value replaces the choice.
                    if (value.equals(conditionValue)) {
                        cancelCheck(tag, position);
                        mConditionMap.remove(name);
                    } else {
                        mConditionMap.put(name, value);
                    }
                }
            }
        }
        switchProperty();
    }

    /**
     * Rebuilds the state that depends on the selection: value availability, the matched entry, the
     * quantity limit and buttons, then the price and the exchange button.
     */
    public void switchProperty() {
        mSelectedMap.clear();

        refreshProperty();
        refreshNumber();

        if (!mSelectedMap.isEmpty()) {
            try {
                // RuntimeException covers a missing price or one that is not an Integer; the
                // failure is logged and the price views are left unchanged.
                int price = (Integer) mSelectedMap.get("price");
                // A full match whose price exceeds the user's score disables exchange, otherwise
                // it is enabled; the matched price replaces the price range.
                if (mDetailData.getUserScore() < price) {
                    mExchangeView.setEnabled(false);
                    mExchangeView.setText("积分不足");
                } else {
                    mExchangeView.setEnabled(true);
                    mExchangeView.setText("立即兑换");
                }
                mPriceView.setText(BusinessHelper.formatAmountDecimal_0(price));
                Object originalPrice = mSelectedMap.get("originalPrice");
                if (originalPrice == null) {
                    originalPrice = "";
                }
                mOriginalPriceView.setText(originalPrice.toString());
            } catch (RuntimeException e) {
                Log.w(TAG, e);
            }
        } else {
            // Without a full match the button is enabled and the item-level price ranges are
            // restored; the score and stock checks then happen in onClick and refreshView.
            mExchangeView.setEnabled(true);
            mExchangeView.setText("立即兑换");
            mPriceView.setText(mDetailData.getPriceScope());
            mOriginalPriceView.setText(mDetailData.getOriginalPriceScope());
        }
    }

    private void cancelCheck(Object tag, int position) {
        // findViewWithTag compares tags with equals, so the property name finds its grid.
        View view = mPropertyLayout.findViewWithTag(tag);
        if (view instanceof GridView) {
            ((GridView) view).setItemChecked(position, false);
        }
    }

    private void check(Object tag, int position) {
        View view = mPropertyLayout.findViewWithTag(tag);
        if (view instanceof GridView) {
            ((GridView) view).setItemChecked(position, true);
        }
    }

    /**
     * Marks each value available when the current selection, with that property set to this value,
     * still matches an entry with stock; for example, with colour red chosen, size L is checked
     * against {colour: red, size: L}. The enable flag is set on the same PropertyValue objects
     * that the grid adapter holds, so notifying the grid redraws it.
     */
    private void refreshProperty() {
        for (PointsExchangeDetailEntity.Property property : mDetailData.getProperties()) {
            for (PointsExchangeDetailEntity.PropertyValue propertyValue : property.getValueList()) {
                HashMap<String, String> conditionMap = new HashMap<>(mConditionMap);
                conditionMap.put(property.getName(), propertyValue.getValue());
                propertyValue.setEnable(isHasStock(conditionMap) != null);
            }
            refreshGridView(property.getName());
        }

        // 已选择
        if (!mConditionMap.isEmpty() && mConditionMap.size() == mDetailData.getProperties().size()) {
            HashMap<String, Object> stock = isHasStock(mConditionMap);
            if (stock != null) {
                mSelectedMap.putAll(stock);
                mMaxNum = (int) mSelectedMap.get("stock");
            }
        }
    }

    /**
     * Redraws a property grid after the enable flags of its values change.
     */
    public void refreshGridView(Object tag) {
        View view = mPropertyLayout.findViewWithTag(tag);
        if (view instanceof GridView) {
            ((BaseAdapter) ((GridView) view).getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Returns the first stock entry whose value equals the condition value for every key and whose
     * stock is an Integer above 0, or null otherwise. An empty condition map matches any entry
     * with stock.
     */
    private HashMap<String, Object> isHasStock(HashMap<String, String> conditionMap) {
        for (HashMap<String, Object> map : mDetailData.getStockList()) {
            boolean isMatch = true;
            for (Map.Entry<String, String> condition : conditionMap.entrySet()) {
                Object o = map.get(condition.getKey());
                if (!(condition.getValue().equals(o))) {
                    isMatch = false;
                    break;
                }
            }
            if (isMatch) {
                Object stockObj = map.get("stock");

                if (stockObj instanceof Integer && (Integer) stockObj > 0) {
                    return map;
                }
            }
        }
        return null;
    }

    /**
     * The minus button is enabled above 1 and the plus button below the limit; a quantity already
     * above the limit leaves plus disabled without being lowered.
     */
    public void refreshNumber() {
        mMinusView.setEnabled(mNum > 1);
        mPlusView.setEnabled(mNum < mMaxNum);
        mNumView.setText(String.valueOf(mNum));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the address screen succeeds, the list is fetched again so that the new default
        // address leads on to confirmation.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADDRESS:
                    // 重新获取address列表判断是否需要前往地址页面
                    fetchAddress();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Grid adapter for one property's values; it disables the cells of values that have no stock
     * left.
     */
    class PropertyAdapter extends BaseAdapter {

        private List<PointsExchangeDetailEntity.PropertyValue> datas = new ArrayList<>();

        public PropertyAdapter(List<PointsExchangeDetailEntity.PropertyValue> datas) {
            if (datas != null) {
                this.datas.clear();
                // Copies the references into its own list, so the PropertyValue objects stay
                // shared with the detail data.
                this.datas.addAll(datas);
            }
        }

        @Override
        public boolean isEnabled(int position) {
            // Disabled values cannot be clicked in the grid, so onItemClick only receives values
            // that are in stock.
            return datas.get(position).isEnable();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView checkedTextView;
            if (convertView == null) {
                // Reuses the recycled cell when there is one; each cell is a CheckedTextView, and
                // the grid sets its checked state.
                checkedTextView = (CheckedTextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_points_property, parent, false);
            } else {
                checkedTextView = (CheckedTextView) convertView;
            }
            checkedTextView.setText(datas.get(position).getValue());
            checkedTextView.setEnabled(datas.get(position).isEnable());
            return checkedTextView;
        }
    }

}
