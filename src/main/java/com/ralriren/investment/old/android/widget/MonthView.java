package com.ralriren.investment.old.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.hack.Hack;
import com.ralriren.investment.old.android.ui.calendar.MonthViewManager;
import com.ralriren.investment.old.android.ui.calendar.entity.CalendarDay;
import com.ralriren.investment.old.android.utils.SimpleCalendar;

import java.util.ArrayList;
import java.util.List;

/**
 * The day grid of one month: 6 rows of 7 days, Monday first, starting with the last days of the
 * previous month and filled up with the first days of the next one. The MonthViewManager set with
 * the day summaries draws each cell and handles a tapped cell; until then the day numbers are
 * drawn plainly. The public fields are the geometry and state the managers draw and answer with.
 */
public class MonthView extends View {

    /**
     * A day's place relative to the shown month and today.
     */
    public enum State {
        /** A day of the previous month. */
        PAST_MONTH_DAY,
        /** A day of the shown month before today. */
        PAST_CURRENT_MONTH_DAY,
        TODAY,
        /** A day of the shown month after today. */
        UNREACH_DAY,
        /** A day of the next month. */
        NEXT_MONTH_DAY
    }

    /**
     * One day of the grid, in row i and column j.
     */
    public static class Cell {
        public SimpleCalendar date;
        public State state;
        public int i;
        public int j;
        public int mDayColor;

        Cell(SimpleCalendar date, State state, int i, int j) {
            this.date = date;
            this.state = state;
            this.i = i;
            this.j = j;
        }
    }

    private static final int NUM_ROWS = 6;
    private static final float ROW_HEIGHT_DIP = 44;
    private static final float TEXT_SIZE_SP = 14;
    private static final long SELECT_ANIM_DURATION = 200;
    // Same codes as BaseCalendarFragment.MSG_SHOW and MSG_SELECT_DAY.
    private static final int MSG_SHOW = 1;
    private static final int MSG_SELECT_DAY = 2;
    private static final int COLOR_DAY = 0xFF333333;
    private static final int COLOR_OTHER_MONTH_DAY = 0xFFBBBBBB;

    /** Columns per row. */
    public int mNumCells = 7;
    public int mWidth;
    /** Height of a row; a cell's centre is at (i + 0.5) * mCellSpace. */
    public float mCellSpace;
    /** Height of a row; row i's text baseline is mBaseline + mCellHeight * i. */
    public float mCellHeight;
    public float mBaseline;
    public float todayRadius;
    /** Radius of the selection circle; it grows from 0 after a tap. */
    public float selectedRadius;
    public final Paint mMonthNumDrawPaint = new Paint();
    public List<CalendarDay> mDaySummaryList = new ArrayList<>();
    public Handler mHandler;
    /** Page index of this month in the calendar pager. */
    public int mPosition;

    private MonthViewManager mManager;
    private SimpleCalendar mShowDate;
    private SimpleCalendar mSelectedDay;
    private final Cell[][] mCells = new Cell[NUM_ROWS][];
    private ValueAnimator mSelectAnimator;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMonthNumDrawPaint.setAntiAlias(true);
        mMonthNumDrawPaint.setTextAlign(Paint.Align.CENTER);
        mMonthNumDrawPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                TEXT_SIZE_SP, getResources().getDisplayMetrics()));
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Shows the month of the given day.
     */
    public void setShowDate(SimpleCalendar showDate) {
        mShowDate = showDate;
        SimpleCalendar today = new SimpleCalendar();
        SimpleCalendar first = new SimpleCalendar(showDate.getYear(), showDate.getMonth(), 1);
        // Days before the 1st in its week: 0 for Monday ... 6 for Sunday.
        int offset = (first.getDayOfWeek() + 5) % 7;
        for (int i = 0; i < NUM_ROWS; i++) {
            mCells[i] = new Cell[mNumCells];
            for (int j = 0; j < mNumCells; j++) {
                // Days outside the month roll over into the previous or next month.
                SimpleCalendar date = new SimpleCalendar(first.getYear(), first.getMonth(),
                        1 - offset + i * mNumCells + j);
                mCells[i][j] = new Cell(date, getState(date, first, today), i, j);
            }
        }
        invalidate();
    }

    private static State getState(SimpleCalendar date, SimpleCalendar shown, SimpleCalendar today) {
        int month = date.getYear() * 12 + date.getMonth();
        int shownMonth = shown.getYear() * 12 + shown.getMonth();
        if (month < shownMonth) {
            return State.PAST_MONTH_DAY;
        } else if (month > shownMonth) {
            return State.NEXT_MONTH_DAY;
        }
        int day = dayKey(date);
        int todayKey = dayKey(today);
        return day < todayKey ? State.PAST_CURRENT_MONTH_DAY : day == todayKey ? State.TODAY : State.UNREACH_DAY;
    }

    private static int dayKey(SimpleCalendar date) {
        return (date.getYear() * 100 + date.getMonth()) * 100 + date.getDay();
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * The manager draws the cells with these summaries and handles taps from now on.
     */
    public void setDaySummaryList(List<CalendarDay> daySummaryList, MonthViewManager manager) {
        mDaySummaryList = daySummaryList != null ? daySummaryList : new ArrayList<CalendarDay>();
        mManager = manager;
        invalidate();
    }

    /**
     * Null clears the selection.
     */
    public void setSelectedDay(SimpleCalendar selectedDay) {
        mSelectedDay = selectedDay;
        invalidate();
    }

    public SimpleCalendar getSelectedDay() {
        return mSelectedDay;
    }

    /**
     * The day's cell in screen coordinates, with the day; only the day is set when it isn't in the
     * grid.
     */
    public CalendarView.Point getDayCoordinate(SimpleCalendar date) {
        CalendarView.Point point = new CalendarView.Point();
        point.setCal(date);
        Cell cell = findCell(date);
        if (cell != null && mWidth > 0) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            int cellWidth = mWidth / mNumCells;
            point.setX(location[0] + cell.j * mWidth / mNumCells);
            point.setY(location[1] + (int) (cell.i * mCellHeight));
            point.setWidth(cellWidth);
            point.setHeight((int) mCellHeight);
        }
        return point;
    }

    private Cell findCell(SimpleCalendar date) {
        for (Cell[] row : mCells) {
            if (row == null) {
                continue;
            }
            for (Cell cell : row) {
                if (cell.date.equals(date)) {
                    return cell;
                }
            }
        }
        return null;
    }

    /**
     * Selects the tapped day with a growing circle and has the handler select it (MSG_SELECT_DAY).
     * Returns the MSG_SHOW message for the day's point, for the caller to send.
     */
    public Message onDateTappAnim(SimpleCalendar date, CalendarView.Point point) {
        mSelectedDay = date;
        cancelAnim();
        mSelectAnimator = ValueAnimator.ofFloat(0, todayRadius);
        mSelectAnimator.setDuration(SELECT_ANIM_DURATION);
        mSelectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                selectedRadius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSelectAnimator.start();
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SELECT_DAY, date));
        return mHandler.obtainMessage(MSG_SHOW, point);
    }

    /**
     * Stops the selection animation with the circle at full size.
     */
    public void cancelAnim() {
        if (mSelectAnimator != null) {
            mSelectAnimator.cancel();
            mSelectAnimator = null;
        }
        selectedRadius = todayRadius;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_HEIGHT_DIP,
                getResources().getDisplayMetrics());
        int height = resolveSize((int) (rowHeight * NUM_ROWS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mCellHeight = h / (float) NUM_ROWS;
        mCellSpace = mCellHeight;
        todayRadius = Math.min(w / (float) mNumCells, mCellHeight) * 0.4f;
        selectedRadius = todayRadius;
        Paint.FontMetrics fm = mMonthNumDrawPaint.getFontMetrics();
        // Centres the text vertically in the first row.
        mBaseline = mCellHeight / 2 - (fm.ascent + fm.descent) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowDate == null) {
            return;
        }
        for (Cell[] row : mCells) {
            for (Cell cell : row) {
                if (mManager != null) {
                    mManager.onDraw(canvas, cell, this);
                } else {
                    boolean inMonth = cell.state != State.PAST_MONTH_DAY && cell.state != State.NEXT_MONTH_DAY;
                    mMonthNumDrawPaint.setColor(inMonth ? COLOR_DAY : COLOR_OTHER_MONTH_DAY);
                    float x = (cell.j * 2 + 1) * mWidth / (mNumCells * 2f);
                    canvas.drawText(String.valueOf(cell.date.getDay()), x, mBaseline + mCellHeight * cell.i,
                            mMonthNumDrawPaint);
                }
            }
        }
    }

    /**
     * A tap (a touch that doesn't move beyond the touch slop) on a day goes to the manager.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    performClick();
                    Cell cell = getCell(event.getX(), event.getY());
                    if (cell != null && mManager != null) {
                        mManager.onDateTapped(cell, this);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private Cell getCell(float x, float y) {
        if (mShowDate == null || mWidth <= 0 || mCellHeight <= 0) {
            return null;
        }
        int j = (int) (x * mNumCells / mWidth);
        int i = (int) (y / mCellHeight);
        if (i < 0 || i >= NUM_ROWS || j < 0 || j >= mNumCells) {
            return null;
        }
        return mCells[i][j];
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSelectAnimator != null) {
            mSelectAnimator.cancel();
            mSelectAnimator = null;
        }
    }
}
