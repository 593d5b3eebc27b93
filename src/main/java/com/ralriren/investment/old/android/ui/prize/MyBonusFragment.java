/*
 * Shows the user's bonuses of one status, mType, on the list screen supplied by
 * MyRedEnvelopeFragment, with a header of counts and a footer message. onResume starts a top
 * refresh when the page state kept under mPageId is missing or NEED_TO_REFRESH. fetchHeaderData
 * fills the header counts and the host's help menu. fetchList loads pages into mBonuses, which
 * BonusAdapter renders, and marks the page REFRESHING and then DONE. Both requests send bonusName
 * "multiple", and tapping a bonus row opens the main screen with a nested tab already selected.
 */
package com.ralriren.investment.old.android.ui.prize;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.PageReferenceManager.PageInfo;
import com.ralriren.investment.old.android.entity.Bonus;
import com.ralriren.investment.old.android.entity.BonusEntity;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.widget.TabInfo;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import static com.ralriren.investment.old.android.common.AppHelper.makeMainIntent;
import static com.ralriren.investment.old.android.common.PageReferenceManager.getPageInfo;
import static com.ralriren.investment.old.android.common.PageReferenceManager.setRefreshByKey;
import static com.ralriren.investment.old.android.utils.UiHelper.setCircleRectDrawable;

public class MyBonusFragment extends MyRedEnvelopeFragment implements AdapterView.OnItemClickListener {
    private final static String TAG = MyBonusFragment.class.getSimpleName();

    /**
     * Set in onCreate; used for the help menu text and as the context of the intent built in
     * onItemClick.
     */
    private MyBonusActivity mActivity;

    private BonusAdapter mBonusAdapter;
    /**
     * The only data behind BonusAdapter. It is cleared only when page 1 comes back successfully;
     * every other successful page is appended.
     */
    private List<Bonus> mBonuses = new ArrayList<>();

    public MyBonusFragment() {
    }

    /**
     * 新建当前类的一个实例.
     *
     * @return 当前类的一个实例
     */
    static MyBonusFragment newInstance(int type, String code) {
        // Stores the arguments under "type" and "code"; onSaveInstanceState writes mType back
        // under the same "type" key.
        MyBonusFragment fragment = new MyBonusFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("code", code);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here so that it already exists when onCreateView attaches it to
        // the list.
        mBonusAdapter = new BonusAdapter();
        mExchangeTitle = "积分加倍卡兑换";
        mExchangeHint = "输入积分加倍卡兑换码";
        // The host must be a MyBonusActivity, or this cast throws ClassCastException.
        mActivity = (MyBonusActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Attaches the adapter and this click listener to the list that the superclass call above
        // has just built.
        mListView.setAdapter(mBonusAdapter);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void refreshHeaderAndFooterText() {
        // These colors are later read by BonusAdapter for available rows, rows not yet usable, and
        // the expiring-soon badge.
        mEnabledColor = mResources.getColor(R.color.orange_default);
        mUnEnabledColor = mResources.getColor(R.color.orange_default_alpha_forty);
        mHeaderText.setText("兑换积分加倍卡");
        // Only status 0 has a second header row; for types 1 and 2 it is hidden and
        // refreshHeaderValue never writes to it.
        mSecondLayoutView.setVisibility(mType == 0 ? View.VISIBLE : View.GONE);
        mSecondTitleView.setText("即将可用：");
        // The footer uses the condition string at the same index as mType (0, 1 or 2); any other
        // type leaves the first title and the footer unchanged.
        if (1 == mType) {
            mFirstTitleView.setText("已使用积分加倍卡：");
            mFooterTextView.setText(mResources.getString(R.string.no_red_envelope_temporary, mResources.getStringArray(R.array.integral_doubling_condition)[1]));
        } else if (mType == 0) {
            mFirstTitleView.setText("当前可用积分加倍卡：");
            mFooterTextView.setText(mResources.getString(R.string.no_red_envelope_temporary, mResources.getStringArray(R.array.integral_doubling_condition)[0]));
        } else if (2 == mType) {
            mFirstTitleView.setText("已过期积分加倍卡：");
            mFooterTextView.setText(mResources.getString(R.string.no_red_envelope_temporary, mResources.getStringArray(R.array.integral_doubling_condition)[2]));
        }
        // Shows "0张" until fetchHeaderData answers, so the header never keeps values from an
        // earlier type.
        refreshHeaderValue(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page with no recorded state, or one marked NEED_TO_REFRESH, is reloaded. REFRESHING is
        // recorded first, so a second onResume during the load does not start another one.
        PageInfo pageInfo = getPageInfo(mPageId);
        if (pageInfo == null ||
                pageInfo.getState() == PageInfo.StateRefresh.NEED_TO_REFRESH) {
            setRefreshByKey(mPageId, PageInfo.StateRefresh.REFRESHING);
            mSwipeRefreshLayout.startRefreshing();
            onRefresh(SwipeRefreshLayoutDirection.TOP);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the type survive recreation under the key that newInstance also uses.
        outState.putInt("type", mType);
    }

    @Override
    void fetchHeaderData() {
        String url = "https://app.lender.example/app/account/bonus/info";
        RequestHelper.<HttpResult<JSONObject>>getRequest(url, new TypeReference<HttpResult<JSONObject>>() {
                }, new SimpleCallback<HttpResult<JSONObject>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<JSONObject> response) {
                        // Only error code 0 changes the header. If tBonusInfo is absent, the zeros
                        // stay, but the help menu is still updated from toolTip.
                        if (response.getErrorCode() == 0) {
                            JSONObject jsonObject = response.getData();
                            JSONObject tBonusInfo = jsonObject.getJSONObject("tBonusInfo");
                            if (tBonusInfo != null) {
                                // Picks the count for this tab. For example, with mType 0,
                                // initCount 3 and almostCount 1, the header shows 3张 and 1张; types
                                // 1 and 2 pass 0 as the second value, which is ignored.
                                if (mType == 0) {
                                    refreshHeaderValue(tBonusInfo.getIntValue("initCount"), tBonusInfo.getIntValue("almostCount"));
                                } else if (mType == 1) {
                                    refreshHeaderValue(tBonusInfo.getIntValue("usedCount"), 0);
                                } else {
                                    refreshHeaderValue(tBonusInfo.getIntValue("expiredCount"), 0);
                                }
                            }
                            mActivity.showHelpMenu(jsonObject.getString("toolTip"));
                        } else {
                            toastErrorMessage();
                        }
                    }
                }
        ).addParameter("bonusName", "multiple").enqueue();
    }

    private void refreshHeaderValue(int usedCount, int almostCount) {
        // The first header value is whatever count the caller passes, not only a used count.
        mFirstValueView.setText(usedCount + "张");
        if (mType == 0) {
            mSecondValueView.setText(almostCount + "张");
        }
    }

    @Override
    void fetchList(final int pageNo) {
        // Marked here as well as in onResume, so a load started any other way also records
        // REFRESHING until a callback sets DONE.
        setRefreshByKey(mPageId, PageInfo.StateRefresh.REFRESHING);
        String url = "https://app.lender.example/app/account/bonus/listPage";
        // The server receives a zero-based page index, so pageNo 1 is sent as "0".
        RequestHelper.<HttpResult<BonusEntity>>getRequest(url, new TypeReference<HttpResult<BonusEntity>>() {
                }, new SimpleCallback<HttpResult<BonusEntity>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<BonusEntity> response) {
                        setRefreshByKey(mPageId, PageInfo.StateRefresh.DONE);
                        if (response.getErrorCode() == 0) {
                            // Page 1 replaces the list; a later page adds to it.
                            if (pageNo == 1) {
                                mBonuses.clear();
                            }
                            // For example, a successful fetch of page 3 sends "2" and sets
                            // mNextPageNo to 4.
                            mNextPageNo = pageNo + 1;
                            List<Bonus> data = response.getData().getList();
                            mBonuses.addAll(data);
                            // An empty page finishes with TOP only, and a non-empty one with BOTH.
                            mSwipeRefreshLayout.finishRefreshing(data.isEmpty() ? SwipeRefreshLayoutDirection.TOP : SwipeRefreshLayoutDirection.BOTH);
                            mBonusAdapter.notifyDataSetChanged();
                        } else {
                            toastErrorMessage();
                            mSwipeRefreshLayout.finishRefreshing(SwipeRefreshLayoutDirection.TOP);
                        }
                        // Runs on both success and error codes, so a failed first load with no
                        // rows shows the empty view.
                        showEmptyView(mBonuses.isEmpty());
                    }

                    @Override
                    public void onServerError() {
                        // A server error keeps the rows already loaded, and the page is still
                        // marked DONE, so onResume does not reload it by itself.
                        setRefreshByKey(mPageId, PageInfo.StateRefresh.DONE);
                        mSwipeRefreshLayout.finishRefreshing(SwipeRefreshLayoutDirection.TOP);
                        showEmptyView(mBonuses.isEmpty());
                    }
                }
        ).addParameter("status", String.valueOf(mType)).addParameter("pageNo", String.valueOf(pageNo - 1)).addParameter("bonusName", "multiple").enqueue();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // every list has MyRedEnvelopeFragment's header at position 0
        int start = 1;
        // This skips the leading row and any position past the last item. For example, with three
        // bonuses, only positions 1 to 3 open the main screen.
        if (position < start || position >= mBonuses.size() + start) {
            return;
        }
        // Every valid row opens the same destination; the tapped bonus is not passed along.
        Intent intent = makeMainIntent(mActivity);
        intent.putExtra("selected_tab", makeTabInfo());
        startActivity(intent);
    }

    private static TabInfo makeTabInfo() {
        // Builds a chain of three levels, invest then P2P then ztb, and returns the outermost one,
        // "invest".
        TabInfo tabInfo = new TabInfo("P2P");
        TabInfo chileTabInfo = new TabInfo("ztb");
        tabInfo.setSelectedTabInfo(chileTabInfo);
        TabInfo parentTabInfo = new TabInfo("invest");
        parentTabInfo.setSelectedTabInfo(tabInfo);
        return parentTabInfo;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    /**
     * Reads mBonuses directly, so the adapter has to be notified after every change to that list.
     */
    private class BonusAdapter extends RedEnvelopeAdapter {


        @Override
        public int getCount() {
            return mBonuses.size();
        }

        @Override
        public Object getItem(int position) {
            return mBonuses.get(position);
        }

        @Override
        public boolean isEnabled(int position) {
            Bonus bonus = mBonuses.get(position);
            // Only a row with status 0 and canUse 1 counts as enabled. The same test decides the
            // enabled look of the left layout in getView.
            return bonus.getStatus() == 0 && bonus.getCanUse() == 1;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are looked up once, when a row is inflated, and kept in the tag; recycled rows
            // reuse the holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_integral_doubling, parent, false);
                holder = new ViewHolder();
                holder.leftLayout = convertView.findViewById(R.id.item_left_layout);
                holder.signView = (TextView) convertView.findViewById(R.id.sign);
                holder.amountView = (TextView) convertView.findViewById(R.id.amount);
                holder.typeView = (TextView) convertView.findViewById(R.id.type);
                holder.usageView = (TextView) convertView.findViewById(R.id.usage);
                holder.expiryDateView = (TextView) convertView.findViewById(R.id.expiry_date);
                holder.useView = (TextView) convertView.findViewById(R.id.use);
                holder.expireSoon = (TextView) convertView.findViewById(R.id.expire_soon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            Bonus bonus = mBonuses.get(position);

            holder.amountView.setText(String.valueOf(bonus.getAmount()));
            holder.typeView.setText(bonus.getBonusName());
            holder.usageView.setText("使用条件：" + bonus.getBonus_desc());
            holder.expiryDateView.setText("有效期：" + bonus.getTimeDesc());
            // Makes the left block's appearance follow the same rule as isEnabled.
            holder.leftLayout.setEnabled(isEnabled(position));
            // Any nonzero isExpiring shows the badge, drawn with the enabled color.
            if (bonus.getIsExpiring() == 0) {
                holder.expireSoon.setVisibility(View.GONE);
            } else {
                holder.expireSoon.setVisibility(View.VISIBLE);
                setCircleRectDrawable(holder.expireSoon, true, 2, mEnabledColor);
            }

            // Status 0 uses the enabled color if canUse is 1 and the not-yet-usable color
            // otherwise. Statuses 1, 2 and 3 and any unknown value use mDisabledColor, and an
            // unknown status shows empty text.
            int status = bonus.getStatus();
            if (status == 0) {
                if (bonus.getCanUse() == 1) {
                    holder.useView.setText("立\n即\n使\n用");
                    setTextColor(holder, mEnabledColor);
                } else {
                    holder.useView.setText("即\n将\n可\n用");
                    setTextColor(holder, mUnEnabledColor);
                }
            } else if (status == 1) {
                holder.useView.setText("冻\n结\n中");
                setTextColor(holder, mDisabledColor);
            } else if (status == 2) {
                holder.useView.setText("已\n使\n用");
                setTextColor(holder, mDisabledColor);
            } else if (status == 3) {
                holder.useView.setText("已\n过\n期");
                setTextColor(holder, mDisabledColor);
            } else {
                holder.useView.setText("");
                setTextColor(holder, mDisabledColor);
            }

            return convertView;
        }

        /**
         * Recolors only the status label, sign and amount; the name, condition and expiry lines
         * keep their layout colors.
         */
        private void setTextColor(ViewHolder holder, int textColor) {
            holder.useView.setTextColor(textColor);
            holder.signView.setTextColor(textColor);
            holder.amountView.setTextColor(textColor);
        }

    }

    /**
     * Holds the views found for one row, stored as that row's tag.
     */
    private class ViewHolder {
        View leftLayout;
        TextView signView;
        TextView amountView;
        TextView typeView;
        TextView usageView;
        TextView expiryDateView;
        TextView useView;
        TextView expireSoon;
    }
}
