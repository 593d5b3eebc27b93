/*
 * Calendar screen for received repayments built on BaseCalendarFragment. refreshMonth loads
 * per-month summaries and turns them into CalendarMonth entries, refreshDayInMonth loads per-day
 * summaries for a date range behind a blocking loading dialog, and the two updateListTitle
 * overloads show the total and four category amounts for the selected month or day. Month
 * summaries are replaced on each month load, whereas day summaries build up across range loads
 * without duplicates and are cleared only by refreshMonth.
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
import com.ralriren.investment.old.android.ui.calendar.entity.ReceivedDaySummary;
import com.ralriren.investment.old.android.ui.calendar.entity.ReceivedMonthSummary;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.SimpleCalendar;
import com.ralriren.investment.old.android.widget.dialog.SimpleBlockedDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历列表
 */
public class ReceivedCalendarFragment extends BaseCalendarFragment {

    /**
     * Latest month summaries from the server, matched by month string in
     * updateListTitle(CalendarMonth).
     */
    private List<ReceivedMonthSummary> mMonthList = new ArrayList<>();
    /**
     * Union of the day summaries from every range load since the last refreshMonth; source of the
     * CalendarDay list and of the day titles.
     */
    private List<ReceivedDaySummary> mDaySummaryList = new ArrayList<>();

    /**
     * Arguments set through setArguments are kept by the fragment framework when the fragment is
     * recreated.
     */
    public static ReceivedCalendarFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("type", "received");

        ReceivedCalendarFragment fragment = new ReceivedCalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void refreshMonth() {
        // Restarts the day cache together with the month list, so day summaries from the previous
        // load are dropped.
        mDaySummaryList.clear();
        RequestHelper.getRequest("https://api.example/app/bid/allmonthreceived",
                new TypeReference<HttpResult<List<ReceivedMonthSummary>>>() {
                },
                new SimpleCallback<HttpResult<List<ReceivedMonthSummary>>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<List<ReceivedMonthSummary>> result) {
                        // The refresh indicator stops whatever the error code is.
                        mSwipeRefreshLayout.finishRefreshing();
                        // A nonzero error code shows a toast and the load-error layout instead of
                        // the calendar.
                        if (result.getErrorCode() == 0) {
                            List<CalendarMonth> monthList = new ArrayList<>();
                            mMonthList = result.getData();
                            for (ReceivedMonthSummary monthSummary : mMonthList) {
                                CalendarMonth month = new CalendarMonth();
                                month.setMonthStr(monthSummary.getMonthString());
                                monthList.add(month);
                            }
                            // With no months returned, the current month is shown alone and a
                            // toast says there are no received repayments.
                            if (monthList.isEmpty()) {
                                CalendarMonth month = new CalendarMonth();
                                month.setMonthStr(mTodayCal.get(Calendar.YEAR) + "-" +
                                        SimpleCalendar.formatNumber(mTodayCal.get(Calendar.MONTH) + 1));
                                monthList.add(month);

                                FoxToast.putMessage(new ToastMessage("您暂无已收回款"));
                            }
                            // When SimpleCalendar.monthState gives a negative value for the first
                            // day of the last listed month, today's month is appended as the final
                            // entry.
                            if (SimpleCalendar.monthState(monthList.get(monthList.size() - 1).getFirst()) < 0) {
                                CalendarMonth month = new CalendarMonth();
                                month.setMonthStr(mTodayCal.get(Calendar.YEAR) + "-" +
                                        SimpleCalendar.formatNumber(mTodayCal.get(Calendar.MONTH) + 1));
                                monthList.add(month);
                            }

                            setMonthList(monthList);
                        } else {
                            toastErrorMessage();
                            showLoadErrorLayout();
                        }
                    }

                    @Override
                    public void onServerError() {
                        // A server error shows the error layout without a toast.
                        mSwipeRefreshLayout.finishRefreshing();
                        showLoadErrorLayout();
                    }
                }
        ).enqueue();
    }

    @Override
    protected String getInvestmentDataUrl() {
        return "https://api.example/app/bid/receiveditem";
    }

    @Override
    public void refreshDayInMonth(final SimpleCalendar beginDate, final SimpleCalendar endDate) {
        final SimpleBlockedDialogFragment dialog = SimpleBlockedDialogFragment.newInstance();
        if (!isFinishing()) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            dialog.updateMessage(getString(R.string.loading));
            ft.add(dialog, "block_dialog");
            // commitAllowingStateLoss does not throw if the state has already been saved.
            ft.commitAllowingStateLoss();
        } else {
            return;
        }
        RequestHelper.getRequest("https://api.example/app/bid/alldayreceived",
                new TypeReference<HttpResult<List<ReceivedDaySummary>>>() {
                },
                new SimpleCallback<HttpResult<List<ReceivedDaySummary>>>() {
                    @Override
                    public void onResponseSuccessful(HttpResult<List<ReceivedDaySummary>> result) {
                        // The dialog is dismissed in both callbacks, so it never outlives the
                        // request's answer.
                        dialog.dismissAllowingStateLoss();
                        if (result.getErrorCode() == 0) {
                            List<CalendarDay> dayList = new ArrayList<>();
                            List<ReceivedDaySummary> daySummaryList =
                                    result.getData();
                            // Null data leaves the calendar days unchanged and asks the user to
                            // pull down and retry.
                            if (daySummaryList == null) {
                                FoxToast.putMessage(new ToastMessage("数据错误，请下拉刷新后重试"));
                                return;
                            }
                            addDaySummary(daySummaryList);
                            // Built from the whole accumulated list, so loading January and then
                            // February passes the days of both ranges to setDayInMonth.
                            for (ReceivedDaySummary daySummary : mDaySummaryList) {
                                CalendarDay day = new CalendarDay();
                                day.setMonthStr(daySummary.getMonthString());
                                dayList.add(day);
                            }

                            setDayInMonth(beginDate, endDate, dayList);
                        } else {
                            toastErrorMessage();
                        }
                    }

                    @Override
                    public void onServerError() {
                        // A server error only closes the dialog; the days shown before stay in
                        // place.
                        dialog.dismissAllowingStateLoss();
                    }
                }
        ).addParameter("beginDate", beginDate.toMonth())
                .addParameter("endDate", endDate.toMonth())
                .enqueue();
    }

    /**
     * Duplicates are detected with ReceivedDaySummary.equals, so reloading a range adds nothing
     * for summaries that compare equal.
     */
    private void addDaySummary(List<ReceivedDaySummary> daySummaryList) {
        for (int i = 0; i < daySummaryList.size(); i++) {
            ReceivedDaySummary daySummary = daySummaryList.get(i);
            if (!mDaySummaryList.contains(daySummary)) {
                mDaySummaryList.add(daySummary);
            }
        }
    }

    @Override
    protected void updateListTitle(CalendarMonth month) {
        boolean findCurrent = false;
        // Only the first summary whose month string matches is used; with none, the title reads
        // 0.00 yuan and every amount is zero.
        for (ReceivedMonthSummary summary : mMonthList) {
            if (summary.getMonthString().equals(month.getMonthStr())) {
                mTotalAmountTextView.setText("当月已收回款" + BusinessHelper.formatAmountCent2Yuan(summary.getTotal())
                        + "元");
                setAmountList(summary.getAdvance(), summary.getNormal(),
                        summary.getDelay(), summary.getTransfer());
                findCurrent = true;
                break;
            }
        }
        if (!findCurrent) {
            setEmptyListTitle("当月已收回款0.00元");
        }

    }

    /**
     * Inflated against mAmountDetailLayout without attaching, so its layout parameters apply; the
     * caller adds it.
     */
    private View makeAmountDetail(String leftTitle, long leftAmount, String rightTile, long rightAmount) {
        View view = LayoutInflater.from(mActivity)
                .inflate(R.layout.item_calendar_amount_detail, mAmountDetailLayout, false);
        ((TextView) view.findViewById(R.id.left_title)).setText(leftTitle);
        ((TextView) view.findViewById(R.id.right_title)).setText(rightTile);
        ((TextView) view.findViewById(R.id.left_amount)).setText(
                BusinessHelper.formatAmountCent2Yuan(leftAmount));
        ((TextView) view.findViewById(R.id.right_amount)).setText(
                BusinessHelper.formatAmountCent2Yuan(rightAmount));
        return view;
    }

    @Override
    protected void updateListTitle(CalendarDay day) {
        boolean findCurrent = false;
        // A null day, or a day with no matching summary, falls through to the zero title.
        if (day != null) {
            for (ReceivedDaySummary daySummary : mDaySummaryList) {
                if (daySummary.getMonthString().equals(day.getMonthStr())) {
                    findCurrent = true;
                    mTotalAmountTextView.setText("当日已收回款" + BusinessHelper.formatAmountCent2Yuan(daySummary.getTotal()) +
                            "元");
                    setAmountList(daySummary.getAdvance(), daySummary.getNormal(),
                            daySummary.getDelay(), daySummary.getTransfer());
                    break;
                }
            }
        }
        if (!findCurrent) {
            setEmptyListTitle("当日已收回款0.00元");
        }
    }

    /**
     * Old rows are removed first, so repeated title updates replace the two rows instead of
     * stacking them; the first row shows normal and transfer, the second delay and advance, unlike
     * the parameter order.
     */
    private void setAmountList(long advance, long normal, long delay, long transfer) {
        mAmountDetailLayout.removeAllViews();
        mAmountDetailLayout.addView(makeAmountDetail("正常回款(元)", normal,
                "转让回款(元)", transfer));
        mAmountDetailLayout.addView(makeAmountDetail("逾期回款(元)", delay,
                "提前回款(元)", advance));
    }

    /**
     * Zero amounts go through setAmountList, so all four cells show the formatted zero value.
     */
    private void setEmptyListTitle(String title) {
        mTotalAmountTextView.setText(title);
        setAmountList(0, 0, 0, 0);
    }
}
