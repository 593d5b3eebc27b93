/*
 * Draws month cells in the unreceived view and handles taps on them. A summary dated before the
 * current moment is marked overdue in orange instead of getting a dot. onDraw reads the current
 * time on each call, scans the MonthView's summary list for the cell's date, then paints the today
 * background, a selection disc tinted by overdue state, the day number and finally the investment
 * dot. onDateTapped accepts taps on TODAY and UNREACH_DAY cells, and on PAST_CURRENT_MONTH_DAY
 * cells only when a summary exists; other-month days page to the adjacent month. Paints and colors
 * are fixed at construction, apart from the selection paint's color.
 */
package com.ralriren.investment.old.android.ui.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Message;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.ui.calendar.entity.CalendarDay;
import com.ralriren.investment.old.android.utils.SimpleCalendar;
import com.ralriren.investment.old.android.widget.CalendarView;
import com.ralriren.investment.old.android.widget.MonthView;

import java.util.Calendar;

public class MonthViewUnreceivedManager implements MonthViewManager {

    private final Resources mResources;
    // 未到期颜色
    private int mAfterColor;
    // 已到期颜色
    private int mBeforeColor;
    private int mNormalColor;
    private int mWeekNumberColor;
    private int mInvestColor;
    private int mOverDueColor;
    private int mOverDueTextColor;

    /**
     * As in the received drawer, the ring's stroke is twice the outer value and is centred at
     * inner plus outer, so for 3 and 1 it covers radius 3 to 5.
     */
    private float mInvestedInnerRadius;
    private float mInvestedOuterRadius;

    private final Paint mTodayDrawPaint = new Paint();
    // 当日日期选中的填充颜色
    private final Paint mSelectedDrawPaint;
    // 当日项目内圆填充颜色
    private final Paint mInvestInnerDrawPaint = new Paint();
    // 当日项目外圆填充颜色
    private final Paint mInvestOuterDrawPaint = new Paint();

    public MonthViewUnreceivedManager(Context context) {
        mResources = context.getResources();
        mInvestedInnerRadius = mResources.getDimension(R.dimen.dimen_3_dip);
        mInvestedOuterRadius = mResources.getDimension(R.dimen.dimen_1_dip);
        mOverDueTextColor = mResources.getColor(R.color.orange_default);
        mOverDueColor = mResources.getColor(R.color.fourth_orange);
        mAfterColor = mResources.getColor(R.color.horizontal_divider);
        mBeforeColor = mAfterColor;
        mWeekNumberColor = mResources.getColor(R.color.second_text);
        mNormalColor = mWeekNumberColor;
        mInvestColor = mResources.getColor(R.color.main_blue);

        mSelectedDrawPaint = new Paint();
        mSelectedDrawPaint.setAntiAlias(true);
        mSelectedDrawPaint.setStyle(Paint.Style.FILL);
        mSelectedDrawPaint.setColor(mResources.getColor(R.color.third_blue));

        mTodayDrawPaint.setAntiAlias(true);
        mTodayDrawPaint.setStyle(Paint.Style.FILL);
        mTodayDrawPaint.setStrokeWidth(mResources.getDimensionPixelOffset(R.dimen.dimen_2_dip));
        mTodayDrawPaint.setColor(mResources.getColor(R.color.calendar_today_bg));

        mInvestInnerDrawPaint.setAntiAlias(true);
        mInvestInnerDrawPaint.setStyle(Paint.Style.FILL);
        mInvestInnerDrawPaint.setColor(mResources.getColor(R.color.main_blue));

        mInvestOuterDrawPaint.setAntiAlias(true);
        mInvestOuterDrawPaint.setStyle(Paint.Style.STROKE);
        mInvestOuterDrawPaint.setStrokeWidth(mInvestedOuterRadius * 2);
        mInvestOuterDrawPaint.setColor(mResources.getColor(R.color.gray_bg_second));

        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onDraw(Canvas canvas, MonthView.Cell cell, MonthView monthView) {
        // 当前时间
        Calendar calendar = Calendar.getInstance();
        long currTime = calendar.getTimeInMillis();
        // 绘制坐标
        int x = (cell.j * 2 + 1) * monthView.mWidth / (monthView.mNumCells * 2);
        float y = (float)((cell.i + 0.5) * monthView.mCellSpace);
        int size = monthView.mDaySummaryList.size();
        boolean hasInvestment = false;
        boolean isOverdue = false;
        boolean isSelected = cell.date.equals(monthView.getSelectedDay());
        // 查找是否有项目
        for (int i = 0; i < size; i++) {
            CalendarDay calendarDay = monthView.mDaySummaryList.get(i);
            SimpleCalendar simpleCalendar = calendarDay.getDay();
            if (cell.date.equals(simpleCalendar)) {
                // getMonth is treated as 1-based, so 1 is subtracted for Calendar's 0-based
                // months. Because the time of day is kept, a summary on day 14 when today is day
                // 15 lands one day before now and is overdue, while a summary on day 15 gives an
                // equal time and is not overdue.
                calendar.set(simpleCalendar.getYear(), simpleCalendar.getMonth() - 1, simpleCalendar.getDay());
                long dayTime = calendar.getTimeInMillis();
                // 如果到期时间小于当前时间则为已到期状态，不显示已到期小圆点
                if (dayTime < currTime) {
                    isOverdue = true;
                    hasInvestment = false;
                    break;
                }
                // A summary dated today or later gets a dot unless the cell is a past day of this
                // month or the previous month.
                hasInvestment = true;
                // 已过去的天数不显示项目小圆点
                if (cell.state == MonthView.State.PAST_CURRENT_MONTH_DAY ||
                        cell.state == MonthView.State.PAST_MONTH_DAY) {
                    hasInvestment = false;
                }
                break;
            }
        }

        // 单独绘制今天的背景圆点
        if (cell.state == MonthView.State.TODAY) {
            canvas.drawCircle(x, y, monthView.todayRadius, mTodayDrawPaint);
        }

        // 绘制选中状态圆点
        if (isSelected && (cell.state == MonthView.State.TODAY ||
                cell.state == MonthView.State.UNREACH_DAY ||
                isOverdue)) {
            // A disc is drawn for a selected cell that is TODAY, UNREACH_DAY or overdue; overdue
            // cells use mOverDueColor and the rest main_blue, which replaces the constructor's
            // third_blue.
            if (isOverdue) {
                mSelectedDrawPaint.setColor(mOverDueColor);
            } else {
                mSelectedDrawPaint.setColor(mResources.getColor(R.color.main_blue));
            }
            canvas.drawCircle(x, y, monthView.selectedRadius, mSelectedDrawPaint);
        }
        String content = String.valueOf(cell.date.getDay());
        cell.mDayColor = getDayColor(cell.state);
        if (cell.state == MonthView.State.TODAY) {
            content = "今";
        }
        // The overdue text color wins over the white selected color, so a selected overdue day
        // keeps mOverDueTextColor on its mOverDueColor disc.
        if (isOverdue) {
            cell.mDayColor = mOverDueTextColor;
        } else {
            if (isSelected) {
                cell.mDayColor = Color.WHITE;
            }
        }
        monthView.mMonthNumDrawPaint.setColor(cell.mDayColor);
        canvas.drawText(content, x, monthView.mBaseline + monthView.mCellHeight * cell.i, monthView.mMonthNumDrawPaint);
        // 最后绘制项目小圆点
        if (hasInvestment) {
            canvas.drawCircle(x, monthView.todayRadius + y, mInvestedInnerRadius, mInvestInnerDrawPaint);
            canvas.drawCircle(x, monthView.todayRadius + y, mInvestedInnerRadius + mInvestedOuterRadius,
                    mInvestOuterDrawPaint);
        }
    }

    @Override
    public void onDateTapped(MonthView.Cell cell, MonthView monthView) {
        SimpleCalendar simpleCalendar = cell.date;
        final CalendarView.Point coordinate = monthView.getDayCoordinate(simpleCalendar);
        // msg stays null when a PAST_CURRENT_MONTH_DAY cell has no summary, so such a tap sends
        // nothing.
        Message msg = null;
        if (cell.state == MonthView.State.TODAY || cell.state == MonthView.State.UNREACH_DAY) {
            msg = monthView.onDateTappAnim(simpleCalendar, coordinate);
        }
        // 上个月
        else if (cell.state == MonthView.State.PAST_MONTH_DAY) {
            msg = monthView.mHandler.obtainMessage(6, coordinate);
            msg.arg1 = monthView.mPosition - 1;
        }
        // 当月
        else if (cell.state == MonthView.State.PAST_CURRENT_MONTH_DAY) {
            //只有到期了的项目才有点击事件
            int size = monthView.mDaySummaryList.size();
            // This is the same date scan as in onDraw but without the overdue time check: any
            // summary on this day makes the cell tappable.
            boolean hasInvestment = false;
            // 查找是否有项目
            for (int i = 0; i < size; i++) {
                CalendarDay calendarDay = monthView.mDaySummaryList.get(i);
                SimpleCalendar simpleCalendar1 = calendarDay.getDay();
                if (simpleCalendar.equals(simpleCalendar1)) {
                    hasInvestment = true;
                    break;
                }
            }
            if (hasInvestment) {
                msg = monthView.onDateTappAnim(simpleCalendar, coordinate);
            }
        }
        // 下个月
        else {
            // The else covers every remaining state, NEXT_MONTH_DAY among them, and pages forward
            // to position + 1.
            msg = monthView.mHandler.obtainMessage(6, coordinate);
            msg.arg1 = monthView.mPosition + 1;
        }
        if (msg != null) {
            monthView.mHandler.sendMessage(msg);
        }
    }

    /**
     * Differs from the received drawer: UNREACH_DAY uses the normal color, and past current-month
     * days use the before color instead of the normal one.
     */
    private int getDayColor(MonthView.State state) {
        switch (state) {
            case UNREACH_DAY:
                return mNormalColor;
            case PAST_MONTH_DAY:
                return mBeforeColor;
            case PAST_CURRENT_MONTH_DAY:
                return mBeforeColor;
            case NEXT_MONTH_DAY:
                return mAfterColor;
            default:
                return mNormalColor;
        }
    }
}
