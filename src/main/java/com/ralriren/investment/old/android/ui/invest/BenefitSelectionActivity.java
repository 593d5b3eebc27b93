/*
 * Shows a bottom-anchored window where the user picks one benefit (coupon, interest ticket or
 * integral doubling) or picks none, and returns that choice to the caller. onCreate reads usable
 * and unusable lists from the launching Intent and merges each kind into one list with placeholder
 * rows. It hands the three lists to a three-page ViewPager, and each page hosts a ListView backed
 * by BenefitAdapter. The adapter reads the original usable lists and mSelectedBenefit to decide
 * each row's kind, its enabled state and its check mark. Tapping an enabled row sets RESULT_OK
 * with the chosen Benefit and finishes.
 */
package com.ralriren.investment.old.android.ui.invest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.Benefit;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BenefitSelectionActivity extends CommonBaseActivity implements View.OnClickListener {
    private static final String TAG = BenefitSelectionActivity.class.getSimpleName();
    /**
     * Serves both as the page count and as the off-screen limit, so every page stays built once it
     * has been created.
     */
    private static final int CACHE_SIZE = 3;
    /**
     * Marks the placeholder "use none" row at the head of each non-empty merged list; getView and
     * the click handler test for this id.
     */
    public static final int FAKE_COUPON_USERID = -1;
    /**
     * Marks the placeholder that sits between usable and unusable entries and is drawn as a group
     * title.
     */
    public static final int FAKE2_COUPON_USERID = -2;
    /**
     * Intent extra keys; SELECT_BENEFIT carries the current pick in on launch and the new pick
     * back in the result.
     */
    public static final String SELECT_BENEFIT = "selectedBenefit";
    public static final String COUPONS = "coupons";
    public static final String INTEREST_TICKETS = "interestTickets";
    public static final String INTEGRAL_DOUBLINGS = "integralDoublings";
    public static final String CAN_NOT_USE_COUPONS = "canNotUseCoupons";
    public static final String CAN_NOT_USE_INTEREST_TICKETS = "canNotUseInterestTickets";
    public static final String CAN_NOT_USE_INTEGRAL_DOUBLINGS = "canNotUseIntegralDoublings";
    private LayoutInflater mInflater;
    /**
     * Usable lists as passed in; the adapter uses their sizes to find where the title row and the
     * unusable rows start.
     */
    private ArrayList<Benefit> mCoupons;
    private ArrayList<Benefit> mInterestTickets;
    private ArrayList<Benefit> mBonus;
    /**
     * Unusable lists as passed in; each one adds a title row and its entries to the merged list
     * only when it is non-empty.
     */
    private ArrayList<Benefit> mCanNotUseCoupons;
    private ArrayList<Benefit> mCanNotUseInterestTickets;
    private ArrayList<Benefit> mCanNotUseBonus;
    /**
     * Current pick; it starts as the caller's pick and decides which page opens first and which
     * row shows the check mark.
     */
    private Benefit mSelectedBenefit;
    private ViewPager mPager;
    private Benefit mFake;
    /**
     * Merged lists shown by the pages, laid out as [use none, usable..., title, unusable...] with
     * the title part only when unusable entries exist; a list stays empty when both inputs are
     * empty or missing, so its page shows the empty view.
     */
    private List<Benefit> mAllCoupons = new ArrayList<>();
    private List<Benefit> mAllInterestTickets = new ArrayList<>();
    private List<Benefit> mAllBonus = new ArrayList<>();
    private Resources mResources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefit_selection);
        mResources = getResources();

        // Anchors the window to the bottom of the screen at full width.
        WindowManager.LayoutParams ly = getWindow().getAttributes();
        ly.gravity = Gravity.BOTTOM;
        ly.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(ly);

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // When restored from saved state the lists are not rebuilt and the screen just closes
        // without setting a result.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mCoupons = intent.getParcelableArrayListExtra(COUPONS);
            mCanNotUseCoupons = intent.getParcelableArrayListExtra(CAN_NOT_USE_COUPONS);
            mInterestTickets = intent.getParcelableArrayListExtra(INTEREST_TICKETS);
            mCanNotUseInterestTickets = intent.getParcelableArrayListExtra(CAN_NOT_USE_INTEREST_TICKETS);
            mBonus = intent.getParcelableArrayListExtra(INTEGRAL_DOUBLINGS);
            mCanNotUseBonus = intent.getParcelableArrayListExtra(CAN_NOT_USE_INTEGRAL_DOUBLINGS);
            mSelectedBenefit = intent.getParcelableExtra(SELECT_BENEFIT);
            // placeholder entries: the "not use" row and the title row of the unusable group
            mFake = new Benefit();
            // mFake is one shared instance placed in all three merged lists, so any change the
            // click handler makes to its type is seen on every page.
            mFake.setCouponUserId(FAKE_COUPON_USERID);
            Benefit fake2 = new Benefit();
            fake2.setCouponUserId(FAKE2_COUPON_USERID);
            // Example: 2 usable and 1 unusable coupon give [mFake, c1, c2, fake2, d1]; 2 usable
            // and no unusable give [mFake, c1, c2]; a null usable list with unusable entries still
            // gets the use-none row first.
            if ((mCoupons != null && !mCoupons.isEmpty()) || (mCanNotUseCoupons != null && !mCanNotUseCoupons.isEmpty())) {
                mAllCoupons.add(mFake);
                if (mCoupons != null) {
                    mAllCoupons.addAll(mCoupons);
                }
                if (mCanNotUseCoupons != null && !mCanNotUseCoupons.isEmpty()) {
                    mAllCoupons.add(fake2);
                    mAllCoupons.addAll(mCanNotUseCoupons);
                }
            }
            if ((mInterestTickets != null && !mInterestTickets.isEmpty()) || (mCanNotUseInterestTickets != null && !mCanNotUseInterestTickets.isEmpty())) {
                mAllInterestTickets.add(mFake);
                if (mInterestTickets != null) {
                    mAllInterestTickets.addAll(mInterestTickets);
                }
                if (mCanNotUseInterestTickets != null && !mCanNotUseInterestTickets.isEmpty()) {
                    mAllInterestTickets.add(fake2);
                    mAllInterestTickets.addAll(mCanNotUseInterestTickets);
                }
            }
            if ((mBonus != null && !mBonus.isEmpty()) || (mCanNotUseBonus != null && !mCanNotUseBonus.isEmpty())) {
                mAllBonus.add(mFake);
                if (mBonus != null) {
                    mAllBonus.addAll(mBonus);
                }
                if (mCanNotUseBonus != null && !mCanNotUseBonus.isEmpty()) {
                    mAllBonus.add(fake2);
                    mAllBonus.addAll(mCanNotUseBonus);
                }
            }
            findViewById(R.id.close).setOnClickListener(this);
            mPager = (ViewPager) findViewById(R.id.pager);
            mPager.setOffscreenPageLimit(CACHE_SIZE);
            // The indicator takes its tab titles from the adapter's getPageTitle, so it is
            // attached after setAdapter.
            mPager.setAdapter(new BenefitPagerAdapter());
            TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
            indicator.setViewPager(mPager);
            // Opens on the page of the current pick: coupons (type 0) on page 1, interest tickets
            // (type 1) on page 2; any other type, or no pick, stays on page 0.
            if (mSelectedBenefit != null) {
                if (mSelectedBenefit.getType() == 0) {
                    mPager.setCurrentItem(1);
                } else if (mSelectedBenefit.getType() == 1) {
                    mPager.setCurrentItem(2);
                }
            }
        } else {
            finish();
        }

    }


    @Override
    protected boolean isAddStatusBarView() {
        return false;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // Hides the keyboard before closing and slides the window out downward; no result
                // is set on this path.
                AppHelper.hideSoftInputFromWindow(getWindow());
                finish();
                overridePendingTransition(R.anim.noaction, R.anim.slide_out_to_bottom);
                break;
        }
    }


    /**
     * Builds the three fixed pages, where page positions 0, 1 and 2 map to benefit types 77, 0 and
     * 1; getPageTitle and instantiateItem must keep this same order.
     */
    private class BenefitPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return CACHE_SIZE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "积分加倍卡" : position == 1 ? getString(R.string.red_envelope) : getString(R.string.interest_tickets);
        }

        /**
         * Inflates one page, binds its ListView to the merged list of that kind, and attaches an
         * empty view whose hint text depends on the kind; the empty view shows when the list has
         * no rows.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mInflater.inflate(R.layout.pager_benefit_selection, container, false);
            ListView listView = (ListView) view.findViewById(R.id.list);
            View emptyView = view.findViewById(R.id.empty_layout);
            BenefitAdapter adapter;
            String emptyHint;
            if (position == 0) {
                emptyHint = "暂无可用积分加倍卡";
                adapter = new BenefitAdapter(listView, 77, mAllBonus);
            } else if (position == 1) {
                emptyHint = "暂无可用红包";
                adapter = new BenefitAdapter(listView, 0, mAllCoupons);
            } else {
                emptyHint = "暂无可用加息券";
                adapter = new BenefitAdapter(listView, 1, mAllInterestTickets);
            }
            TextView emptyText = (TextView) emptyView.findViewById(R.id.text);
            emptyText.setText(emptyHint);
            listView.setEmptyView(emptyView);
            listView.setAdapter(adapter);
            // Single choice mode lets getView mark the current pick through setItemChecked.
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setDividerHeight(container.getResources().getDimensionPixelSize(R.dimen.dimen_9_dip));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    // Only enabled rows reach this handler, because isEnabled blocks the title row
                    // and the unusable rows.
                    mSelectedBenefit = (Benefit) parent.getAdapter().getItem(position);
                    intent.putExtra(SELECT_BENEFIT, mSelectedBenefit);
                    // The shared use-none placeholder has no type of its own, so it takes the type
                    // of the page it was tapped on; getView compares this type against each page's
                    // type.
                    if (mSelectedBenefit.getCouponUserId() == FAKE_COUPON_USERID) {
                        mSelectedBenefit.setType(((BenefitAdapter) parent.getAdapter()).getType());
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            // The page view itself is the key returned to the pager, which is what
            // isViewFromObject compares against.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Caches a row's sub-views so that recycled rows skip findViewById; title rows get no holder.
     */
    static class ViewHolder {
        private TextView value;
        private TextView useCondition;
        private TextView dateExpired;
        private TextView expireSoon;
        private ImageView selected;
        private ImageView rmbSignView;
        private TextView percentSign;

        ViewHolder(View view) {
            value = (TextView) view.findViewById(R.id.value);
            useCondition = (TextView) view.findViewById(R.id.use_condition);
            dateExpired = (TextView) view.findViewById(R.id.date_expired);
            expireSoon = (TextView) view.findViewById(R.id.expire_soon);
            selected = (ImageView) view.findViewById(R.id.selected);
            rmbSignView = (ImageView) view.findViewById(R.id.rmb_sign);
            percentSign = (TextView) view.findViewById(R.id.percent_sign);
        }
    }

    /**
     * Adapts one merged list. mType (0 coupons, 1 interest tickets, 77 integral doubling) chooses
     * which usable list sets the section sizes, which row layout is used and how amounts are
     * shown.
     */
    private class BenefitAdapter extends ArrayAdapter<Benefit> {
        private static final int VIEW_TYPE_NONE = 0;
        private static final int VIEW_TYPE_BENEFIT = 1;
        private static final int VIEW_TYPE_TITLE = 2;
        private static final int VIEW_TYPE_DISABLE = 3;
        private ListView mListView;
        private int mType;

        private BenefitAdapter(ListView listView, int type, List<Benefit> list) {
            super(listView.getContext(), getLayout(type), list);
            mListView = listView;
            mType = type;
        }

        public int getType() {
            return mType;
        }

        @Override
        public int getViewTypeCount() {
            // There are four row kinds (use-none, benefit, group title, unusable), so the ListView
            // recycles views only within a kind.
            return 4;
        }

        /**
         * Maps a row position to its kind using n, the size of the usable list: 0 is use-none, 1
         * to n are benefits, n+1 is the title, and anything after that is unusable. Example with
         * n=2: 0 is none, 1 and 2 are benefits, 3 is the title, 4 and up are disabled.
         */
        @Override
        public int getItemViewType(int position) {

            int type = 1;
            List<Benefit> data = null;
            if (mType == 0) {
                data = mCoupons;
            } else if (mType == 1) {
                data = mInterestTickets;
            } else if (mType == 77) {
                data = mBonus;
            }

            if (data != null) {
                if (position == 0) {
                    return VIEW_TYPE_NONE;
                } else if (position > data.size()) {
                    if (position == data.size() + 1) {
                        return VIEW_TYPE_TITLE;
                    }
                    return VIEW_TYPE_DISABLE;
                }
            } else {
                return VIEW_TYPE_TITLE;
            }


            return type;
        }

        /**
         * Rows up to position n, the usable count, are clickable. With n=2, positions 0 to 2 are
         * enabled, while the title at 3 and the unusable rows after it are not.
         */
        @Override
        public boolean isEnabled(int position) {
            boolean isEnable;
            if (mType == 0) {
                isEnable = position < mCoupons.size() + 1;
            } else if (mType == 1) {
                isEnable = position < mInterestTickets.size() + 1;
            } else {
                isEnable = position < mBonus.size() + 1;
            }
            return isEnable;
        }

        /**
         * Works out first whether this row is the current pick. On the pick's own page, the row
         * with the same coupon user id is marked. On every page, the use-none row is marked when
         * the pick is the use-none placeholder.
         */
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            Benefit benefit = getItem(position);
            boolean isSelectedBenefit = false;
            if (mSelectedBenefit != null) {
                if (mSelectedBenefit.getType() == mType) {
                    if (mSelectedBenefit.getCouponUserId() == benefit.getCouponUserId() ||
                            mSelectedBenefit.getCouponUserId() == -1 && position == 0) {
                        isSelectedBenefit = true;
                    }
                } else {
                    if (mSelectedBenefit.getCouponUserId() == -1 && position == 0) {
                        isSelectedBenefit = true;
                    }
                }
            }
            if (getItemViewType(position) == VIEW_TYPE_BENEFIT) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(getLayout(mType), parent, false);
                    convertView.setTag(new ViewHolder(convertView));
                }
                initializeViews(benefit, (ViewHolder) convertView.getTag(), isEnabled(position));
            } else if (getItemViewType(position) == VIEW_TYPE_NONE) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_not_use, parent, false);
                    convertView.setTag(new ViewHolder(convertView));
                }
            } else if (getItemViewType(position) == VIEW_TYPE_TITLE) {
                // The title text is set only when the view is first inflated; a recycled title
                // view comes from the same kind in the same page's list, so its text already fits.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_group_title, parent, false);
                    TextView textView = (TextView) convertView.findViewById(R.id.text);
                    if (mType == 0) {
                        textView.setText("投标金额不满足使用条件的红包");
                    } else if (mType == 1) {
                        textView.setText("投标金额不满足使用条件的加息券");
                    } else {
                        textView.setText("投标金额不满足使用条件的积分加倍卡");
                    }
                }
            } else if (getItemViewType(position) == VIEW_TYPE_DISABLE) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(getLayout(mType), parent, false);
                    convertView.setTag(new ViewHolder(convertView));
                }
                // Unusable rows use the benefit layout but are bound with enabled set to false,
                // which switches the value and sign to their disabled look.
                initializeViews(benefit, (ViewHolder) convertView.getTag(), isEnabled(position));
            }
            // Records the check state by position so that the single-choice list agrees with the
            // pick computed above.
            mListView.setItemChecked(position, isSelectedBenefit);
            // Title rows carry no ViewHolder tag, so only the other kinds toggle the check mark.
            if (getItemViewType(position) != VIEW_TYPE_TITLE) {
                if (isSelectedBenefit) {
                    ((ViewHolder) convertView.getTag()).selected.setVisibility(View.VISIBLE);
                } else {
                    ((ViewHolder) convertView.getTag()).selected.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        private void initializeViews(Benefit object, ViewHolder holder, boolean enabled) {
            if (mType == 0) {
                // Coupon amounts are divided by 100 using integer division, so 5050 shows as 50;
                // interest tickets go through BusinessHelper.omitFormatDecimal, and integral
                // doubling amounts are shown as stored.
                holder.value.setText(String.valueOf(object.getAmount() / 100));
            } else {
                if (mType == 1) {
                    holder.value.setText(String.valueOf(BusinessHelper.omitFormatDecimal(object.getAmount())));
                } else {
                    holder.value.setText(String.valueOf(object.getAmount()));
                }
            }
            holder.useCondition.setText("使用条件：" + object.getCondition());
            // The expiry time is taken as epoch milliseconds and printed as year-month-day.
            holder.dateExpired.setText("有效期至" + AppHelper.getSdf("yyyy-MM-dd").format(new Date(object.getExpiredTime())));
            // Only an expiring flag of exactly 1 shows the badge with its rounded orange
            // background; any other value hides it, which also clears the badge on recycled rows.
            if (object.getIsExpiring() == 1) {
                holder.expireSoon.setVisibility(View.VISIBLE);
                UiHelper.setCircleRectDrawable(holder.expireSoon, true, 2, holder.expireSoon.getResources().getColor(R.color.orange_default));
            } else {
                holder.expireSoon.setVisibility(View.GONE);
            }
            holder.value.setEnabled(enabled);
            // Coupons swap the currency sign image between its enabled and disabled looks; the
            // other kinds toggle the percent sign's enabled state instead.
            if (mType == 0) {
                if (enabled) {
                    holder.rmbSignView.setImageResource(R.drawable.rmb_sign_enabled);
                } else {
                    holder.rmbSignView.setImageResource(R.drawable.rmb_sign_red_disabled);
                }
            } else {
                holder.percentSign.setEnabled(enabled);
            }
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }


    /**
     * Picks the row layout per kind: 77 for integral doubling, 0 for coupons, and any other value
     * for interest tickets; the same layout is also given to ArrayAdapter as its resource.
     */
    private int getLayout(int type) {
        return type == 77 ? R.layout.item_integral_doubling_benefit : type == 0
                ? R.layout.item_red_envelope : R.layout.item_interesttickets;
    }
}
