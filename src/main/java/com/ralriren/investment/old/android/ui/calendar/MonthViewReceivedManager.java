/*
 * Draws month cells in the received view and handles taps on them; TODAY and
 * PAST_CURRENT_MONTH_DAY cells are the active ones. onDraw paints in layers (today background,
 * selection disc, day number, investment dot) with colors and paints prepared once in the
 * constructor. A cell gets a dot when its date appears in the MonthView's day summary list.
 * onDateTapped turns a tap into a Handler message: an animation message for active days, a
 * page-change message for neighbouring months, or a cancel message otherwise. getDayColor maps
 * each cell state to its base text color.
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

/**
 * 已回款项目绘制器
 */
public class MonthViewReceivedManager implements MonthViewManager{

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
     * The outer value is used as half of the ring's stroke width, so the ring starts at the dot's
     * edge; for example, inner 3 and outer 1 give a ring covering radius 3 to 5.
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

    public MonthViewReceivedManager(Context context) {
        mResources = context.getResources();
        mInvestedInnerRadius = mResources.getDimension(R.dimen.dimen_3_dip);
        mInvestedOuterRadius = mResources.getDimension(R.dimen.dimen_1_dip);
        mOverDueTextColor = mResources.getColor(R.color.orange_default);
        mOverDueColor = mResources.getColor(R.color.fourth_orange);
        mAfterColor = mResources.getColor(R.color.horizontal_divider);
        // The before and after colors come from the same resource, so past-month and next-month
        // days look alike; the normal text color likewise reuses the week number color.
        mBeforeColor = mAfterColor;
        mWeekNumberColor = mResources.getColor(R.color.second_text);
        mNormalColor = mWeekNumberColor;
        mInvestColor = mResources.getColor(R.color.main_blue);

        // Its color is overwritten with main_blue before each selected draw in onDraw, so the
        // third_blue set here never shows.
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
        mInvestOuterDrawPaint.setStrokeWidth(mInvestedOuterRadius* 2);
        mInvestOuterDrawPaint.setColor(mResources.getColor(R.color.gray_bg_second));

        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onDraw(Canvas canvas, MonthView.Cell cell, MonthView monthView) {
        // 绘制坐标
        int x = (cell.j * 2 + 1) * monthView.mWidth / (monthView.mNumCells * 2);
        // x, on the line above, centres the cell in column j using integer arithmetic; for
        // example, a width of 700 with 7 cells and j = 2 gives 5 * 700 / 14 = 250. y is the
        // vertical middle of row i, spaced by mCellSpace.
        float y = (float)((cell.i + 0.5) * monthView.mCellSpace);
        int size = monthView.mDaySummaryList.size();
        boolean hasInvestment = false;
        boolean isSelected = cell.date.equals(monthView.getSelectedDay());
        // 查找是否有项目
        for (int i = 0; i < size; i++) {
            // The scan stops at the first matching summary, and a match counts only for TODAY or
            // PAST_CURRENT_MONTH_DAY cells, so summaries on days borrowed from other months get no
            // dot.
            CalendarDay calendarDay = monthView.mDaySummaryList.get(i);
            SimpleCalendar simpleCalendar = calendarDay.getDay();
            if (cell.date.equals(simpleCalendar)) {
                // 当前是本月的天才去绘制项目
                if (cell.state == MonthView.State.PAST_CURRENT_MONTH_DAY ||
                        cell.state == MonthView.State.TODAY) {
                    hasInvestment = true;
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
                cell.state == MonthView.State.PAST_CURRENT_MONTH_DAY)) {
            // The color is reset on every selected draw, so the constructor's color for this paint
            // is never used in this drawer.
            mSelectedDrawPaint.setColor(mResources.getColor(R.color.main_blue));
            canvas.drawCircle(x, y, monthView.selectedRadius, mSelectedDrawPaint);
        }
        String content = String.valueOf(cell.date.getDay());
        cell.mDayColor = getDayColor(cell.state);
        if (cell.state == MonthView.State.TODAY) {
            // Today's number is replaced by the label 今. The white override below applies to any
            // selected cell, including states that got no disc above.
            content = "今";
        }
        if (isSelected) {
            cell.mDayColor = Color.WHITE;
        }
        monthView.mMonthNumDrawPaint.setColor(cell.mDayColor);
        // The number is drawn after the discs so it sits on top; the shared number paint gets its
        // color set right before each draw.
        canvas.drawText(content, x, monthView.mBaseline + monthView.mCellHeight * cell.i, monthView.mMonthNumDrawPaint);
        // 最后绘制项目小圆点
        if (hasInvestment) {
            // The dot is centred todayRadius below the cell centre, at the lower edge of the today
            // circle, and the ring is drawn after it so it frames the dot.
            canvas.drawCircle(x, monthView.todayRadius + y, mInvestedInnerRadius, mInvestInnerDrawPaint);
            canvas.drawCircle(x, monthView.todayRadius + y, mInvestedInnerRadius + mInvestedOuterRadius,
                    mInvestOuterDrawPaint);
        }
    }

    @Override
    public void onDateTapped(MonthView.Cell cell, MonthView monthView) {
        SimpleCalendar simpleCalendar = cell.date;
        final CalendarView.Point coordinate = monthView.getDayCoordinate(simpleCalendar);
        Message msg;
        // TODAY and PAST_CURRENT_MONTH_DAY let MonthView build the animation message.
        // Adjacent-month days send code 6 with the tap coordinate and arg1 set to the neighbouring
        // page, position - 1 or + 1. Remaining states, UNREACH_DAY among them, cancel the
        // animation and send code 3.
        if (cell.state == MonthView.State.TODAY || cell.state == MonthView.State.PAST_CURRENT_MONTH_DAY) {
            msg = monthView.onDateTappAnim(simpleCalendar, coordinate);
        } else if (cell.state == MonthView.State.PAST_MONTH_DAY) {
            // 上个月
            msg = monthView.mHandler.obtainMessage(6, coordinate);
            msg.arg1 = monthView.mPosition - 1;
        } else if (cell.state == MonthView.State.NEXT_MONTH_DAY) {
            // 下个月
            msg = monthView.mHandler.obtainMessage(6, coordinate);
            msg.arg1 = monthView.mPosition + 1;
        } else {
            monthView.cancelAnim();
            msg = monthView.mHandler.obtainMessage(3);
        }
        monthView.mHandler.sendMessage(msg);
    }

    /**
     * UNREACH_DAY and NEXT_MONTH_DAY share the after color, while past current-month days and
     * every state without a case, such as TODAY, use the normal color.
     */
    public int getDayColor(MonthView.State state) {
        switch (state) {
            case UNREACH_DAY:
                return mAfterColor;
            case PAST_MONTH_DAY:
                return mBeforeColor;
            case PAST_CURRENT_MONTH_DAY:
                return mNormalColor;
            case NEXT_MONTH_DAY:
                return mAfterColor;
            default:
                return mNormalColor;
        }
    }
}
