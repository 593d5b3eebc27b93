/*
 * Shows a swipeable row of coupon cards above a list of bids, and reloads that list from the
 * server whenever a different card is selected or the user pulls down. The prize list, the
 * starting prize id and a type come in through the launching Intent and are kept across recreation
 * in the saved state bundle. CardsPagerAdapter builds one card fragment per prize from that shared
 * list. Selecting a card updates mCurrentId and mCouponId, cancels any pending list request by its
 * tag and calls onRefresh, which leads to refreshList. The response handler fills or clears the
 * FinancingAdapter and switches between the list and an empty view.
 */
package com.ralriren.investment.old.android.ui.prize;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.MainCategoryBid;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.NetRequest;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.ui.main.OrderArea;
import com.ralriren.investment.old.android.ui.main.financing.FinancingAdapter;
import com.ralriren.investment.old.android.widget.BannerPagerTransformer;
import com.ralriren.investment.old.android.widget.refresh.MultiSwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class UseCouponActivity extends CommonBaseActivity implements OrderArea.ILoadingTenders, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = UseCouponActivity.class.getSimpleName();

    /**
     * Value holder for one coupon card, passed through Intents and Bundles as a Parcelable.
     */
    static class Prize implements Parcelable {
        private long id;
        private long couponId;
        private String value;
        private String title;
        private String expiredDate;

        Prize(long id, long couponId, String value, String title, String expiredDate) {
            this.id = id;
            this.couponId = couponId;
            this.value = value;
            this.title = title;
            this.expiredDate = expiredDate;
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public long getId() {
            return id;
        }

        public long getCouponId() {
            return couponId;
        }

        public String getValue() {
            return value;
        }

        public String getTitle() {
            return title;
        }

        public String getExpiredDate() {
            return expiredDate;
        }

        @Override
        public String toString() {
            return "Prize{" +
                    "id=" + id +
                    ", couponId=" + couponId +
                    ", value='" + value + '\'' +
                    ", title='" + title + '\'' +
                    ", expiredDate='" + expiredDate + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeLong(this.couponId);
            dest.writeString(this.value);
            dest.writeString(this.title);
            dest.writeString(this.expiredDate);
        }

        protected Prize(Parcel in) {
            this.id = in.readLong();
            this.couponId = in.readLong();
            this.value = in.readString();
            this.title = in.readString();
            this.expiredDate = in.readString();
        }

        /**
         * Android looks up this static field by name to rebuild Prize objects, for example in
         * getParcelableArrayListExtra and getParcelableArrayList in onCreate.
         */
        public static final Parcelable.Creator<Prize> CREATOR = new Parcelable.Creator<Prize>() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public Prize createFromParcel(Parcel source) {
                return new Prize(source);
            }

            @Override
            public Prize[] newArray(int size) {
                return new Prize[size];
            }
        };
    }



    /**
     * First page number sent to the server; a response for this page clears the adapter before
     * adding bids, so the list is replaced rather than appended to.
     */
    static final int PAGE_START = 0;

    /**
     * ViewPager keeps this many cards alive on each side of the current one, so up to eleven card
     * fragments can exist at once.
     */
    private static final int CACHE_SIZE = 5;

    private FinancingAdapter mMainAdapter;
    private OrderArea mOrderArea;

    private ArrayList<Prize> mPrizeList;
    /**
     * Id of the selected prize; it is not written to the saved state, only mCouponId and mType
     * are.
     */
    private long mCurrentId;
    /**
     * Sent as the couponId parameter of every list request.
     */
    private long mCouponId;
    /**
     * Passed both to each card fragment and as the type parameter of list requests.
     */
    private int mType;

    private ViewPager mCardsPager;

    public UseCouponActivity() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Static factory that builds a Prize from its five fields.
     */
    static Prize makePrize(long id, long couponId, String value, String title, String expiredDate) {
        return new Prize(id, couponId, value, title, expiredDate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_coupon);
        int startPos = 0;

        // First launch: the Intent must carry a prizes list. The loop picks the card to open on.
        // With prize ids 7, 9 and 12 and currentId 9, startPos becomes 1 and mCouponId that
        // prize's couponId. If no id matches, both stay 0; if several match, the last one wins.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mPrizeList = intent.getParcelableArrayListExtra("prizes");
            mCurrentId = intent.getLongExtra("currentId", 0);
            mType = intent.getIntExtra("type", 0);
            final int size = mPrizeList.size();
            for (int i = 0; i < size; i++) {
                final Prize prize = mPrizeList.get(i);
                if (prize.id == mCurrentId) {
                    startPos = i;
                    mCouponId = prize.couponId;
                }
            }
        } else {
            // Recreation: restores the values written in onSaveInstanceState.
            mPrizeList = savedInstanceState.getParcelableArrayList("prizes");
            mType = savedInstanceState.getInt("type");
            mCouponId = savedInstanceState.getLong("couponId");
        }

        mCardsPager = (ViewPager) findViewById(R.id.cards);
        mCardsPager.setOffscreenPageLimit(CACHE_SIZE);
        // A negative margin of 6 dp converted to pixels, so neighbouring cards overlap; on a
        // screen with density 2.0 this gives -12 px.
        mCardsPager.setPageMargin((int) -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics()));
        mCardsPager.setPageTransformer(false,  new BannerPagerTransformer());
        // The adapter reads mPrizeList, so the list has to be set before this point.
        mCardsPager.setAdapter(new CardsPagerAdapter(getSupportFragmentManager()));
        // The page change listener is only attached in onPostCreate, so this initial selection
        // does not trigger onPageSelected; the first load comes from the posted refresh instead.
        mCardsPager.setCurrentItem(startPos);

        final ListView listView = (ListView) findViewById(R.id.list);

        // The activity is handed to OrderArea as its ILoadingTenders, the interface whose
        // refreshList and getPageStart are implemented below. Amount and pay ordering are hidden
        // here.
        mOrderArea = new OrderArea(this, this, findViewById(R.id.order_layout));
        mOrderArea.setAmountOrderVisibility(View.GONE);
        mOrderArea.setPayOrderVisiblity(View.GONE);
        mOrderArea.resetOrderLayout();

        // The same adapter also handles item clicks, as registered two lines below.
        mMainAdapter = new FinancingAdapter(listView);

        listView.setAdapter(mMainAdapter);

        listView.setOnItemClickListener(mMainAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("项目选择");
        ((MultiSwipeRefreshLayout) mSwipeRefreshLayout).setSwipeableChildren(R.id.list);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posted to the view's queue so the first load starts after the current creation pass has
        // finished.
        mSwipeRefreshLayout.post(new Runnable() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                mSwipeRefreshLayout.startRefreshing();
                onRefresh(SwipeRefreshLayoutDirection.TOP);
            }
        });

        mCardsPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Switch to the selected prize's coupon before reloading, so refreshList sends the
                // new couponId.
                mCurrentId = mPrizeList.get(position).id;
                mCouponId = mPrizeList.get(position).couponId;
                // refreshList tags each request with this same URL, so this drops a still-pending
                // reply for the previous coupon.
                RequestHelper.cancel("https://app.lender.example/app/account/coupon_invest_list");
                mSwipeRefreshLayout.startRefreshing(SwipeRefreshLayoutDirection.TOP);
                onRefresh(SwipeRefreshLayoutDirection.TOP);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("prizes", mPrizeList);
        outState.putInt("type", mType);
        outState.putLong("couponId", mCouponId);
    }

    /**
     * Exactly one of the empty view and the list is visible after each call.
     */
    private void showEmptyView(boolean show) {
        View emptyView = findViewById(R.id.empty_view);
        View listView = findViewById(R.id.list);
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection swipeRefreshLayoutDirection) {
        // Order buttons stay disabled until a response or server error re-enables them. Only a
        // pull from the top loads data, and it always loads PAGE_START.
        mOrderArea.enableOrderButtons(false);
        if (swipeRefreshLayoutDirection == SwipeRefreshLayoutDirection.TOP) {
            refreshList(PAGE_START, mOrderArea.getOrderBy());
        }
    }

    /**
     * Lets OrderArea ask which page number a fresh load starts from.
     */
    @Override
    public int getPageStart() {
        return PAGE_START;
    }

    @Override
    public void refreshList(final int pageNo, String orderBy) {

        mOrderArea.enableOrderButtons(false);
        mSwipeRefreshLayout.startRefreshing();
        // The URL doubles as the request tag used for cancelling in onPageSelected.
        String jsonDataUrl = "https://app.lender.example/app/account/coupon_invest_list";
        NetRequest request = RequestHelper.getRequest(jsonDataUrl,
                new TypeReference<HttpResult<List<MainCategoryBid>>>() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }
                },
                new SimpleCallback<HttpResult<List<MainCategoryBid>>>() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onResponseSuccessful(HttpResult<List<MainCategoryBid>> response) {
                        mOrderArea.enableOrderButtons(true);
                        // An error code of 0 means success. Any other code shows a toast and, for
                        // the first page, empties the list.
                        if (response.getErrorCode() == 0) {
                            List<MainCategoryBid> bidList = response.getData();
                            if (pageNo == PAGE_START) {
                                mMainAdapter.clearData();
                            }
                            mMainAdapter.addBids(bidList);
                        } else {
                            toastErrorMessage();
                            if (pageNo == PAGE_START) {
                                mMainAdapter.clearData();
                                mMainAdapter.notifyDataSetChanged();
                            }
                        }
                        mSwipeRefreshLayout.finishRefreshing();
                        // For example, an error reply for page 0 leaves the adapter with 0 items,
                        // so the empty view replaces the list.
                        showEmptyView(mMainAdapter.getCount() == 0);
                    }

                    @Override
                    public void onServerError() {
                        mOrderArea.enableOrderButtons(true);
                        mSwipeRefreshLayout.finishRefreshing(SwipeRefreshLayoutDirection.TOP);
                        mMainAdapter.clearData();
                        mMainAdapter.notifyDataSetChanged();
                    }
                });
        request.setTag(jsonDataUrl);
        // orderBy is sent only when OrderArea has a non-empty value. For page 0, coupon 42 and
        // type 1, the other parameters are pageNo=0, couponId=42 and type=1.
        if (!TextUtils.isEmpty(orderBy)) {
            request.addParameter("orderBy", orderBy);
        }
        request.addParameter("pageNo", String.valueOf(pageNo)).addParameter("couponId", String.valueOf(mCouponId))
                    .addParameter("type", String.valueOf(mType)).enqueue();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Clears every item, so this screen shows no options menu entries.
     */
    @Override
    public void prepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    /**
     * One card per entry of mPrizeList. FragmentStatePagerAdapter destroys cards outside the
     * offscreen limit and keeps their saved state.
     */
    private class CardsPagerAdapter extends FragmentStatePagerAdapter {

        CardsPagerAdapter(FragmentManager fm) {
            super(fm);
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Each card gets the shared type together with its own prize.
            return PrizeCardFragment.newInstance(mType, mPrizeList.get(position));
        }

        @Override
        public int getCount() {
            return mPrizeList.size();
        }
    }
}
