/*
 * Shows a month of sign-in days in a seven-column grid, with seven weekday header cells ahead of
 * the day cells, and a bottom panel describing today. A calendar request runs on first display and
 * on each pull-refresh. Binding the cell flagged as today stores it in mToday and fills the bottom
 * panel, so the sign, share and click paths all depend on that cell having been bound. Tapping
 * today's unsigned cell sends a sign request and then flips the cell to its signed face. The
 * switch sends the remind setting to the server and reverts itself on failure, and tapping the
 * bottom panel opens the share screen with today's details.
 */
package com.ralriren.investment.old.android.ui.points;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.TypeReference;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.PointsCalendarEntity;
import com.ralriren.investment.old.android.entity.PointsInfo;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonBaseActivity;
import com.ralriren.investment.old.android.utils.BitmapUtil;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;
import com.ralriren.investment.old.android.widget.recycler.BaseRecyclerAdapter;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class PointsCalendarActivity extends CommonBaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = PointsCalendarActivity.class.getSimpleName();

    /**
     * Short labels for the grid's header row; this array's length (7) also sets how many header
     * cells the adapter and diff callback add and the offset between adapter positions and
     * day-list indexes.
     */
    private String[] mWeekDaysForCalendar = new String[] {
            "周日", "周一", "周二", "周三", "周四", "周五", "周六"
    };
    /**
     * Long weekday names for the bottom panel and share text, picked by weekDay % 7, so weekDay 0
     * gives the first entry.
     */
    private String[] mWeekDaysForShare = new String[] {
            "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"
    };

    private Resources mResources;

    private PointsCalendarAdapter mAdapter;

    /**
     * Today's entry, assigned only by the adapter while binding the cell flagged as today; it
     * stays null until that cell is bound, and sign() mutates this same object in place.
     */
    private PointsCalendarEntity.DayBean mToday;

    private TextView mDateView;
    private TextView mBottomDayView;
    private TextView mBottomWeekdayView;
    private TextView mBottomDateView;
    private ImageView mBottomImageView;
    private TextView mBottomLunarCalendarView;
    private SwitchCompat mSignStatusRemindView;

    /**
     * Last accepted calendar response; null means no data has loaded yet, which makes fetchData do
     * a full refresh instead of a diff, and the adapter compares each day's month with this month.
     */
    private PointsCalendarEntity mCalendarEntity;
    /**
     * Kept so that showToast can cancel the previous message before showing the next.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_calendar);

        mResources = getResources();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Seven columns make each row one week, with the header labels filling the first row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 7, GridLayoutManager.VERTICAL,
                false));
        // Starts empty; the first successful response fills it.
        mAdapter = new PointsCalendarAdapter(new ArrayList<PointsCalendarEntity.DayBean>());
        recyclerView.setAdapter(mAdapter);

        mBottomDayView = (TextView) findViewById(R.id.bottom_day);
        mBottomWeekdayView = (TextView) findViewById(R.id.bottom_weekday);
        mBottomDateView = (TextView) findViewById(R.id.bottom_date);
        mBottomImageView = (ImageView) findViewById(R.id.bottom_image);
        mBottomLunarCalendarView = (TextView) findViewById(R.id.lunar_calendar);
        mSignStatusRemindView = (SwitchCompat) findViewById(R.id.sign_status_remind);
        // This listener also fires on programmatic setChecked calls, which onCheckedChanged
        // filters out with isPressed.
        mSignStatusRemindView.setOnCheckedChangeListener(this);
        findViewById(R.id.bottom_layout).setOnClickListener(this);
        mDateView = (TextView) findViewById(R.id.date);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("签到日历");
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Posted to the layout's queue so the indicator starts once the view is ready, and the
        // first load then takes the same path as a user pull.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.startRefreshing();
                onRefresh(SwipeRefreshLayoutDirection.TOP);
            }
        });
    }

    /**
     * Needs mToday to be non-null; it is called from bindData right after mToday is assigned. Day
     * 5 shows "05" and month 3 shows "03月", with the weekday name from the long-name table.
     */
    public void refreshBottom() {
        mBottomDayView.setText(mToday.getDay() < 10 ? "0" + mToday.getDay() : String.valueOf(mToday.getDay()));
        mBottomWeekdayView.setText(mWeekDaysForShare[mToday.getWeekDay() % mWeekDaysForCalendar.length]);
        mBottomDateView.setText(mToday.getYear() + "年" + (mToday.getMonth() < 10 ? "0" + mToday.getMonth() : String.valueOf(mToday.getMonth())) + "月");
        BitmapUtil.into(mToday.getImageUrl(), mBottomImageView);
        mBottomLunarCalendarView.setText("农历：" + mToday.getLunarCalendar());
        int color;
        // An empty color string falls back to the first_text resource color, and the chosen color
        // is applied to all four text views.
        if (TextUtils.isEmpty(mToday.getCalendarColor())) {
            color = mResources.getColor(R.color.first_text);
        } else {
            color = UiHelper.parseColor(mToday.getCalendarColor());
        }
        mBottomDayView.setTextColor(color);
        mBottomWeekdayView.setTextColor(color);
        mBottomDateView.setTextColor(color);
        mBottomLunarCalendarView.setTextColor(color);
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // Both pull directions reload the whole calendar.
        fetchData();
    }

    private void fetchData() {
        RequestHelper.getRequest("https://app.example/profile/sign/calendar",
                new TypeReference<HttpResult<PointsCalendarEntity>>() { },
                new SimpleCallback<HttpResult<PointsCalendarEntity>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<PointsCalendarEntity> response) {
                        // Only error code 0 counts as success; any other code shows the error
                        // toast and leaves the current data on screen.
                        if (response.getErrorCode() == 0) {
                            // The first response is shown with a plain refresh; later responses
                            // are diffed against the previous list so only changed cells rebind.
                            if (mCalendarEntity == null) {
                                mCalendarEntity = response.getData();
                                mAdapter.refresh(mCalendarEntity.getList());
                            } else {
                                // The diff has to be computed before mCalendarEntity is replaced,
                                // because the old list is read from it. The adapter's list is then
                                // cleared and refilled in place before dispatch, so the adapter
                                // already holds the new data when it is notified.
                                DiffUtil.DiffResult diffResult
                                        = DiffUtil.calculateDiff(
                                                new PointsCalendarDiff(mCalendarEntity.getList(),
                                                        response.getData().getList()));
                                mCalendarEntity = response.getData();
                                mAdapter.getData().clear();
                                mAdapter.getData().addAll(mCalendarEntity.getList());
                                diffResult.dispatchUpdatesTo(mAdapter);
                            }
                            // The switch becomes usable only after data has loaded.
                            mSignStatusRemindView.setEnabled(true);
                            // A remind status of 1 means on. This programmatic setChecked is not a
                            // press, so onCheckedChanged sends no request.
                            mSignStatusRemindView.setChecked(mCalendarEntity.getRemindStatus() == 1);
                            mDateView.setText(mCalendarEntity.getYear() + "年" + (mCalendarEntity.getMonth() < 10 ? "0" + mCalendarEntity.getMonth() : String.valueOf(mCalendarEntity.getMonth())) + "月");
                        } else {
                            toastErrorMessage();
                        }
                        // Stops the indicator for both success and error codes; onServerError does
                        // the same for transport failures.
                        mSwipeRefreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onServerError() {
                        mSwipeRefreshLayout.finishRefreshing();
                    }
                })
                .addParameter("reqSysCode", "huli")
                .enqueue();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_layout:
                gotoShareActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到分享界面
     */
    private void gotoShareActivity() {
        // mToday is null until today's cell has been bound, for example before the first load
        // completes or when the list has no day flagged as today.
        if (mToday == null) {
            new ToastBuilder("数据错误，请下拉刷新后重试").show();
        } else {
            String day = mToday.getDay() < 10 ? "0" + mToday.getDay()
                    : String.valueOf(mToday.getDay());
            String month = mToday.getMonth() < 10 ? "0" + mToday.getMonth()
                    : String.valueOf(mToday.getMonth());

            Intent intent = new Intent(this, PointsShareActivity.class);
            intent.putExtra("date", month + "月" + day + "日 "
                    + mWeekDaysForShare[mToday.getWeekDay() % mWeekDaysForShare.length]);
            intent.putExtra("lunar", "农历：" + mToday.getLunarCalendar());
            intent.putExtra("imageUrl", mToday.getBigImageUrl());
            intent.putExtra("chickenSoup", mToday.getChickenSoup());
            // The quote color is resolved to an int here, falling back to first_text when empty,
            // so the share screen receives a ready color value.
            int color;
            if (TextUtils.isEmpty(mToday.getChickenSoupColor())) {
                color = mResources.getColor(R.color.first_text);
            } else {
                color = UiHelper.parseColor(mToday.getChickenSoupColor());
            }
            intent.putExtra("chickenSoupColor", color);
            startActivity(intent);
        }
    }

    /**
     * 改变签到提醒状态
     *
     * @param buttonView View
     * @param isChecked Boolean
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed tells a user tap apart from the programmatic setChecked calls in fetchData and
        // in the revert paths, so those calls never start a request.
        if (buttonView.isPressed()) {
            if (mSwipeRefreshLayout.isRefreshing()) {
                new ToastBuilder("正在加载数据，请稍后重试").show();
                // While a refresh is running the change is refused and the switch is put back to
                // its previous state.
                buttonView.setChecked(!isChecked);
            } else {
                switchRemindStatus(isChecked);
            }
        }
    }

    /**
     * A blocking dialog covers the screen until the request returns. Both callbacks dismiss it,
     * and a failure of either kind flips the switch back to !isChecked so it matches the server
     * again.
     */
    private void switchRemindStatus(final boolean isChecked) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final SimpleBlockedDialogFragment blockedDialogFragment = SimpleBlockedDialogFragment
                .newInstance();
        blockedDialogFragment.updateMessage(getString(R.string
                .progress_bar_committing_please_wait));
        blockedDialogFragment.show(ft, TAG);

        RequestHelper.getRequest("https://app.example/profile/sign/changeSignRemind",
                new TypeReference<HttpResult<String>>() { },
                new SimpleCallback<HttpResult<String>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<String> response) {

                        // A non-zero error code means the server kept the old setting, so the
                        // switch is reverted.
                        if (response.getErrorCode() != 0) {
                            toastErrorMessage();
                            mSignStatusRemindView.setChecked(!isChecked);
                        } else {
                            new ToastBuilder("签到提醒" + (isChecked ? "已打开" : "已关闭")).show();
                        }

                        // dismissAllowingStateLoss lets the dismissal go through even if the
                        // activity's state has already been saved.
                        blockedDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onServerError() {
                        mSignStatusRemindView.setChecked(!isChecked);
                        blockedDialogFragment.dismissAllowingStateLoss();
                    }
                })
                .addParameter("isOpen", isChecked ? "1" : "0")
                .addParameter("reqSysCode", "huli")
                .enqueue();
    }

    /**
     * 分发点击事件至签到或提示
     */
    public void dispatchCalendarClick(PointsCalendarEntity.DayBean day, BaseRecyclerAdapter.BaseViewHolder holder) {
        // Only today's unsigned cell starts a sign request. Any other cell shows a message: a day
        // number greater than today's gets the wait message, and otherwise the signed flag chooses
        // between the earned score and the not-signed text. Cells from other months are disabled
        // in bindData.
        if (day.getIsToday() == 1 && day.getIsSigned() == 0) {
            sign(holder);
        } else {
            if (day.getDay() > mToday.getDay()) {
                showToast("不要着急哦，当日来签");
            } else if (day.getIsSigned() == 1) {
                showToast("已签到+" + day.getScore());
            } else {
                showToast("当日未签到");
            }
        }
    }

    /**
     * 显示提示信息
     * @param msg 消息
     */
    private void showToast(String msg) {
        // Cancelling the previous toast means rapid taps replace the message instead of queueing
        // several.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = new ToastBuilder(msg).setDuration(Toast.LENGTH_SHORT).create();
        mToast.show();
    }

    /**
     *  签到
     */
    public void sign(final BaseRecyclerAdapter.BaseViewHolder holder) {
        // Blocks input with a dialog while the sign request is pending; both callbacks dismiss it.
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        final SimpleBlockedDialogFragment blockedDialogFragment = SimpleBlockedDialogFragment
                .newInstance();
        blockedDialogFragment.updateMessage(getString(R.string.progress_bar_committing_please_wait));
        blockedDialogFragment.show(ft, "block_dialog");

        RequestHelper.getRequest("https://app.example/profile/sign/signInForApp",
                new TypeReference<HttpResult<PointsInfo>>() { },
                new SimpleCallback<HttpResult<PointsInfo>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<PointsInfo> response) {
                        if (response.getErrorCode() == 0) {
                            // A positive todayScore is the only outcome treated as a successful
                            // sign. The shared mToday object is updated in place, so the adapter's
                            // list sees the change without a refetch, and the visible cell is
                            // flipped by animation instead of being rebound.
                            if (response.getData().getTodayScore() > 0) {
                                mToday.setIsSigned(1);
                                mToday.setScore(response.getData().getTodayScore());
                                BusinessHelper.triggerAfterPointsChanged();
                                switchStatus(holder);
                            } else {
                                new ToastBuilder("签到失败").show();
                            }
                        } else {
                            toastErrorMessage();
                        }
                        blockedDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onServerError() {
                        blockedDialogFragment.dismissAllowingStateLoss();
                    }
                })
                .addParameter("page", "mobile")
                .enqueue();
    }

    /**
     * 切换状态
     * @param holder ViewHolder
     */
    public void switchStatus(final BaseRecyclerAdapter.BaseViewHolder holder) {
        ((TextView) holder.getView(R.id.score)).setText("+" + mToday.getScore());

        // Flips today's layout from 0 to 180 degrees around the Y axis over 500 ms. bindData
        // pre-rotates the signed layout by 180 degrees, so after the outer flip the two rotations
        // add up to a full turn and the signed face reads the right way round.
        final View signedView = holder.getView(R.id.signed_layout);
        final View unsignedView = holder.getView(R.id.unsign_layout);
        View layout = holder.getView(R.id.today_layout);

        ObjectAnimator anim = ObjectAnimator.ofFloat(layout,
                "rotationY", 0, 180);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Past 90 degrees the card is edge-on, so the faces swap unseen. The visibility
                // check makes the swap happen once rather than on every later frame.
                if ((Float) animation.getAnimatedValue() > 90 && unsignedView.getVisibility() == View.VISIBLE) {
                    unsignedView.setVisibility(View.GONE);
                    signedView.setVisibility(View.VISIBLE);
                }
            }
        });

        anim.setDuration(500);
        anim.start();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void prepareOptionsMenu(Menu menu) {
        // Clearing the menu leaves this screen with no option items.
        menu.clear();
    }

    /**
     * Positions 0 to 6 are the header labels, and position p from 7 onward shows day-list index p
     * - 7.
     */
    class PointsCalendarAdapter extends BaseRecyclerAdapter<PointsCalendarEntity.DayBean> {

        public PointsCalendarAdapter(List<PointsCalendarEntity.DayBean> data) {
            super(data);
        }

        @Override
        public int getLayoutId(int itemType) {
            return R.layout.item_points_calendar_day;
        }

        @Override
        public int getItemCount() {
            // A 35-day list, for example, gives 42 grid items.
            return super.getItemCount() + mWeekDaysForCalendar.length;
        }

        @Override
        public int getItemType(int position) {
            // Type 4 marks a header cell and type 1 marks a day cell; bindData branches on these
            // two values.
            return position < mWeekDaysForCalendar.length? 4 : 1;
        }

        @Override
        protected void bindData(final BaseViewHolder holder,
                                int position,
                                int itemType) {
            final TextView dayView = (TextView) holder.getView(R.id.date);
            if (itemType == 4) {
                holder.getView(R.id.base_layout).setBackgroundColor(Color.WHITE);

                dayView.setText(mWeekDaysForCalendar[position]);
            } else {
                // Position 10, for example, binds day-list index 3.
                final PointsCalendarEntity.DayBean day = mData.get(position - mWeekDaysForCalendar.length);

                // Today's cell shows a label instead of its number.
                if (day.getIsToday() != 0) {
                    dayView.setTextColor(mResources.getColor(R.color.orange_default));
                    dayView.setText("今日");
                } else {
                    // Days from the neighbouring months are drawn in the dimmer third_text color.
                    if (day.getMonth() != mCalendarEntity.getMonth()) {
                        dayView.setTextColor(mResources.getColor(R.color.third_text));
                    } else {
                        dayView.setTextColor(mResources.getColor(R.color.first_text));
                    }
                    dayView.setText(String.valueOf(day.getDay()));
                }

                View goldView = holder.getView(R.id.gold);
                goldView.setVisibility(day.getIsSigned() == 0 ? View.GONE : View.VISIBLE);

                View todayLayoutView = holder.getView(R.id.today_layout);
                // Holders are recycled, and switchStatus leaves today_layout at 180 degrees, so
                // rotations are reset before the cell is reused.
                if (todayLayoutView.getRotationY() != 0) {
                    todayLayoutView.setRotationY(0);
                }

                View signedLayoutView = holder.getView(R.id.signed_layout);
                if (signedLayoutView.getRotationY() != 0) {
                    signedLayoutView.setRotationY(0);
                }

                // Binding today's cell is what assigns mToday and refreshes the bottom panel, so
                // both follow the most recently bound today cell.
                if (day.getIsToday() == 1) {
                    mToday = day;
                    if (day.getIsSigned() == 0) {
                        // Pre-rotated so that it faces forward after switchStatus turns the parent
                        // by 180 degrees.
                        signedLayoutView.setRotationY(180);
                    }
                    dayView.setVisibility(View.GONE);
                    todayLayoutView.setVisibility(View.VISIBLE);
                    holder.getView(R.id.base_layout).setVisibility(View.GONE);
                    holder.getView(R.id.unsign_layout).setVisibility(day.getIsSigned() == 0 ? View.VISIBLE : View.GONE);
                    signedLayoutView.setVisibility(day.getIsSigned() == 0 ? View.GONE : View.VISIBLE);

                    ((TextView) holder.getView(R.id.score)).setText("+" + day.getScore());
                    refreshBottom();
                } else {
                    holder.getView(R.id.base_layout).setVisibility(View.VISIBLE);
                    dayView.setVisibility(View.VISIBLE);
                    todayLayoutView.setVisibility(View.GONE);
                }

                // Days outside the calendar's month are disabled, which keeps taps on them from
                // reaching dispatchCalendarClick.
                if (day.getMonth() != mCalendarEntity.getMonth()) {
                    holder.itemView.setEnabled(false);
                } else {
                    holder.itemView.setEnabled(true);
                }

                // The listener captures this binding's day and holder, so a recycled holder gets a
                // new listener on every bind.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchCalendarClick(day, holder);
                    }
                });
            }
        }
    }

    /**
     * Mirrors the adapter's layout: both list sizes include the seven header cells, and day
     * positions are shifted by seven before any list access.
     */
    class PointsCalendarDiff extends DiffUtil.Callback {
        private List<PointsCalendarEntity.DayBean> mOldList;
        private List<PointsCalendarEntity.DayBean> mNewList;

        public PointsCalendarDiff(List<PointsCalendarEntity.DayBean> oldList,
                                  List<PointsCalendarEntity.DayBean> newList) {
            mOldList = oldList;
            mNewList = newList;
        }

        @Override
        public int getOldListSize() {
            return mOldList.size() + mWeekDaysForCalendar.length;
        }

        @Override
        public int getNewListSize() {
            return mNewList.size() + mWeekDaysForCalendar.length;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Every pair counts as the same item, so areContentsTheSame alone decides which cells
            // are reported as changed.
            return true;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition,
                                          int newItemPosition) {
            // Two day positions compare their DayBean objects with equals. Header positions match
            // only at the same index, and a header compared with a day never matches.
            if (oldItemPosition >= mWeekDaysForCalendar.length
                    && newItemPosition >= mWeekDaysForCalendar.length) {
                return mOldList.get(oldItemPosition - mWeekDaysForCalendar.length)
                        .equals(mNewList.get(newItemPosition - mWeekDaysForCalendar.length));
            } else {
                return oldItemPosition == newItemPosition;
            }
        }
    }
}
