/*
 * Drives the calendar of money still to be received. It loads the months that have repayment data,
 * turns them into CalendarMonth items for the base fragment, then loads day summaries for the
 * visible date range and turns them into CalendarDay items. Month and day summaries are cached in
 * mMonthList and mDaySummaryList so the two updateListTitle overloads can later find totals by the
 * same date string the calendar items carry. refreshMonth clears the cached days, so days
 * collected before a month refresh are dropped until later refreshDayInMonth calls fill the cache
 * again.
 */
package com.ralriren.investment.old.android.ui.calendar;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.meldatra.android.sdk.common.toast.FoxToast;
import com.meldatra.android.sdk.common.toast.ToastMessage;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.calendar.entity.CalendarDay;
import com.ralriren.investment.old.android.ui.calendar.entity.CalendarMonth;
import com.ralriren.investment.old.android.ui.calendar.entity.DaySummary;
import com.ralriren.investment.old.android.ui.calendar.entity.MonthSummary;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.SimpleCalendar;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UnreceivedCalendarFragment extends BaseCalendarFragment {
    /**
     * Stores a "type" argument of "unreceived" in the arguments Bundle, which the fragment manager
     * keeps when it recreates the fragment.
     */
    public static UnreceivedCalendarFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("type", "unreceived");

        UnreceivedCalendarFragment fragment = new UnreceivedCalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Month summaries from the last successful month request, replaced as a whole on each success;
     * updateListTitle(CalendarMonth) searches it by monthStr.
     */
    private List<MonthSummary> mMonthList = new ArrayList<>();

    /**
     * Day summaries gathered across refreshDayInMonth calls, one per date string because
     * addDaySummary skips entries that DaySummary.equals reports as equal; cleared at the start of
     * refreshMonth.
     */
    private List<DaySummary> mDaySummaryList = new ArrayList<>();

    @Override
    public void refreshMonth() {
        // Cleared before the request so that days from an earlier month list are not shown after
        // the refresh.
        mDaySummaryList.clear();
        RequestHelper.getRequest("https://app.loanapp.example/app/bid/all_month_repay",
                new TypeReference<HttpResult<List<MonthSummary>>>() {
                }, new SimpleCallback<HttpResult<List<MonthSummary>>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<List<MonthSummary>> response) {
                        // Stops the pull-to-refresh indicator for both zero and non-zero error
                        // codes; onServerError does the same.
                        mSwipeRefreshLayout.finishRefreshing();
                        if (response.getErrorCode() == 0) {
                            // Builds one CalendarMonth per summary in server order; each
                            // setMonthStr parses the "YYYY-MM" string into a title and a first
                            // day.
                            List<CalendarMonth> monthList = new ArrayList<>();
                            mMonthList = response.getData();
                            for (MonthSummary monthSummary : mMonthList) {
                                CalendarMonth month = new CalendarMonth();
                                month.setMonthStr(monthSummary.getMonthStr());
                                monthList.add(month);
                            }

                            // With no months from the server, the current month is added so that
                            // monthList.get(0) below has an element and the calendar still has a
                            // page; a toast reports the empty result.
                            if (monthList.isEmpty()) {
                                CalendarMonth month = new CalendarMonth();
                                // Calendar.MONTH is zero-based, so one is added: in March
                                // get(MONTH) is 2 and the string becomes the year, a dash and
                                // formatNumber(3).
                                month.setMonthStr(mTodayCal.get(Calendar.YEAR) + "-"
                                        + SimpleCalendar.formatNumber(mTodayCal.get(Calendar.MONTH) + 1));
                                monthList.add(month);
                                FoxToast.putMessage(new ToastMessage("您暂无待收回款"));
                            }

                            // When SimpleCalendar.monthState of the first listed month's first day
                            // is positive, the current month is inserted at index 0, ahead of the
                            // server's months.
                            if (SimpleCalendar.monthState(monthList.get(0).getFirst()) > 0) {
                                CalendarMonth month = new CalendarMonth();
                                month.setMonthStr(mTodayCal.get(Calendar.YEAR) + "-"
                                        + SimpleCalendar.formatNumber(mTodayCal.get(Calendar.MONTH) + 1));
                                monthList.add(0, month);
                            }

                            setMonthList(monthList);
                        } else {
                            // A non-zero error code shows the error toast and the load-error
                            // layout; mMonthList keeps its previous contents.
                            toastErrorMessage();
                            showLoadErrorLayout();
                        }
                    }

                    @Override
                    public void onServerError() {
                        mSwipeRefreshLayout.finishRefreshing();
                        // Transport failures show the error layout without a toast and leave
                        // mMonthList unchanged.
                        showLoadErrorLayout();
                    }
                }).enqueue();
    }

    @Override
    protected String getInvestmentDataUrl() {
        return "https://app.loanapp.example/app/bid/repay_item";
    }

    /**
     * Loads day summaries for beginDate to endDate (each sent as toMonth()) behind a blocking
     * loading dialog. It merges them into mDaySummaryList and passes every cached day, not only
     * the days in this reply, to setDayInMonth with the same range.
     */
    @Override
    public void refreshDayInMonth(final SimpleCalendar beginDate, final SimpleCalendar endDate) {
        final SimpleBlockedDialogFragment dialog = SimpleBlockedDialogFragment.newInstance();
        // While the host is finishing, nothing happens: no dialog is shown and no request is sent.
        if (!isFinishing()) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            dialog.updateMessage(getString(R.string.loading));
            ft.add(dialog, "block_dialog");
            // commitAllowingStateLoss adds the dialog even after state has been saved, where
            // commit() would throw; both callbacks dismiss it the same way.
            ft.commitAllowingStateLoss();

            RequestHelper.getRequest("https://app.loanapp.example/app/bid/all_day_repay",
                    new TypeReference<HttpResult<List<DaySummary>>>() {
                    }, new SimpleCallback<HttpResult<List<DaySummary>>>() {
                        @Override
                        public void onResponseSuccessful(HttpResult<List<DaySummary>> response) {
                            // Dismissed first so that the dialog closes on every successful reply,
                            // whatever the error code.
                            dialog.dismissAllowingStateLoss();
                            if (response.getErrorCode() == 0) {
                                List<CalendarDay> dayList = new ArrayList<>();
                                List<DaySummary> daySummaryList = response.getData();
                                // A null data field is reported with a toast asking the user to
                                // pull to refresh, and the calendar days are left as they were.
                                if (daySummaryList == null) {
                                    FoxToast.putMessage(new ToastMessage("数据错误，请下拉刷新后重试"));
                                } else {
                                    // The merge runs before the list is built because the list
                                    // comes from the whole cache, so days from earlier ranges are
                                    // passed again along with the new ones.
                                    addDaySummary(daySummaryList);

                                    for (DaySummary day : mDaySummaryList) {
                                        CalendarDay d = new CalendarDay();
                                        // setMonthStr parses a full "YYYY-MM-DD" string, so each
                                        // summary's monthStr must have three dash-separated parts.
                                        d.setMonthStr(day.getMonthStr());
                                        dayList.add(d);
                                    }

                                    setDayInMonth(beginDate, endDate, dayList);
                                }
                            } else {
                                toastErrorMessage();
                            }
                        }

                        @Override
                        public void onServerError() {
                            // On transport failure only the dialog is closed: there is no toast
                            // and the cached days do not change.
                            dialog.dismissAllowingStateLoss();
                        }
                    }).addParameter("beginDate", beginDate.toMonth())
                    .addParameter("endDate", endDate.toMonth()).enqueue();
        }
    }

    /**
     * Appends each incoming summary unless an equal one is already cached. Equality looks only at
     * the date string, so a cache of [A] plus a reply of [A2, B], where A2 has A's date, gives [A,
     * B] and keeps A's old amounts. Each contains call is a linear scan, so the cost grows with
     * cache size times reply size.
     */
    private void addDaySummary(List<DaySummary> daySummaryList) {
        for (int i = 0; i < daySummaryList.size(); ++i) {
            DaySummary daySummary = daySummaryList.get(i);
            if (!mDaySummaryList.contains(daySummary)) {
                mDaySummaryList.add(daySummary);
            }
        }
    }

    /**
     * Finds the month by exact monthStr in mMonthList. The first match sets the month total and
     * one row with its due-in and delay amounts, all passed through formatAmountCent2Yuan. A month
     * with no summary, such as the current month added when the server list is empty, shows a zero
     * title and a zero row.
     */
    @Override
    protected void updateListTitle(CalendarMonth month) {
        for (MonthSummary monthSummary : mMonthList) {
            if (monthSummary.getMonthStr().equals(month.getMonthStr())) {
                mTotalAmountTextView
                        .setText("当月待收回款" + BusinessHelper.formatAmountCent2Yuan(monthSummary.getAmount()) + "元");
                setAmountList(monthSummary.getDueinAmount(), monthSummary.getDelayAmount());
                return;
            }
        }
        setEmptyListTitle("当月待收回款0.00元");
    }

    /**
     * Inflates one two-column amount row with mAmountDetailLayout as parent for its layout params,
     * but with attachToRoot false, so the caller has to add it. Both amounts pass through
     * formatAmountCent2Yuan.
     */
    private View makeAmountDetail(String leftTitle, long leftAmount, String rightTitle, long rightAmount) {
        View amountItem = LayoutInflater.from(mActivity).inflate(R.layout.item_calendar_amount_detail,
                mAmountDetailLayout, false);

        ((TextView) amountItem.findViewById(R.id.left_title)).setText(leftTitle);
        ((TextView) amountItem.findViewById(R.id.right_title)).setText(rightTitle);
        ((TextView) amountItem.findViewById(R.id.left_amount))
                .setText(BusinessHelper.formatAmountCent2Yuan(leftAmount));
        ((TextView) amountItem.findViewById(R.id.right_amount))
                .setText(BusinessHelper.formatAmountCent2Yuan(rightAmount));
        return amountItem;
    }

    /**
     * Same lookup as the month overload, but over mDaySummaryList by the day's date string. A null
     * day and a day with no cached summary both fall back to the zero title.
     */
    @Override
    protected void updateListTitle(CalendarDay day) {
        if (day != null) {

            for (DaySummary daySummary : mDaySummaryList) {
                if (daySummary.getMonthStr().equals(day.getMonthStr())) {
                    mTotalAmountTextView
                            .setText("当日待收回款" + BusinessHelper.formatAmountCent2Yuan(daySummary.getAmount()) + "元");
                    setAmountList(daySummary.getDueinAmount(), daySummary.getDelayAmount());
                    return;
                }
            }
            setEmptyListTitle("当日待收回款0.00元");
        } else {
            setEmptyListTitle("当日待收回款0.00元");
        }
    }

    private void setAmountList(long dueinAmount, long delayAmount) {
        // Old rows are cleared first so that repeated selections replace the single amount row
        // instead of stacking more rows.
        mAmountDetailLayout.removeAllViews();
        mAmountDetailLayout.addView(makeAmountDetail("正常待收(元)", dueinAmount,
                "逾期待收(元)", delayAmount));
    }

    private void setEmptyListTitle(String title) {
        mTotalAmountTextView.setText(title);
        // Shows the amount row with zeros instead of leaving it empty.
        setAmountList(0, 0);
    }
}
