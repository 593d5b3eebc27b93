/*
 * Turns touches into an ordered list of grid dots and paints them. onTouchEvent passes each touch
 * point to detectAndAddHit, which asks checkForNewHit for an undrawn dot under the point, fills in
 * a dot jumped over, and records both through addCellToPattern. mPattern (drawing order) and
 * mPatternDrawLookup (membership) are shared state that addCellToPattern and resetPattern change
 * together, and onDraw reads both plus the last finger position. Hit tests and drawing use the
 * square sizes set in onSizeChanged, which are zero until the first layout.
 */
package com.ralriren.investment.old.android.component.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots the user joins with a finger to draw a pattern. The listener hears when a
 * drawing starts, each dot added, the finished pattern (cells in drawing order) and a touch that
 * starts outside the dots. The drawing keeps its colour until setDisplayMode changes it or
 * clearPattern wipes it.
 */
public class LockPatternView extends View {
    private static final int SIZE = 3;

    private static final int COLOR_REGULAR = 0xFF9E9E9E;
    private static final int COLOR_CORRECT = 0xFF2196F3;
    private static final int COLOR_WRONG = 0xFFF44336;

    /**
     * Part of a square's height or width around a dot's centre that counts as a hit.
     */
    private static final float HIT_FACTOR = 0.35f;
    /**
     * Ring radius as a part of the smaller square side: with 180 px squares the ring is 54 px, an
     * idle dot 8.1 px and a selected dot 21.6 px.
     */
    private static final float CIRCLE_FACTOR = 0.3f;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    /**
     * Dots in drawing order; nine fit because checkForNewHit lets each dot in only once.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<>(SIZE * SIZE);
    /**
     * Indexed [row][column]; true exactly for the dots in mPattern, for quick membership checks.
     */
    private final boolean[][] mPatternDrawLookup = new boolean[SIZE][SIZE];

    private OnPatternListener mOnPatternListener;
    private DisplayMode mPatternDisplayMode = DisplayMode.CORRECT;
    private boolean mInStealthMode;
    private boolean mEnableHapticFeedback = true;
    /**
     * True from the first dot hit until the finger lifts or a reset; while true onDraw runs the
     * line on to the finger.
     */
    private boolean mPatternInProgress;
    private float mInProgressX = -1;
    private float mInProgressY = -1;
    /**
     * One of the nine squares inside the padding, set by onSizeChanged.
     */
    private float mSquareWidth;
    private float mSquareHeight;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
        float density = getResources().getDisplayMetrics().density;
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(2 * density);
        mDotPaint.setStyle(Paint.Style.FILL);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeWidth(6 * density);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        // onDraw's setColor overwrites this alpha, so onDraw sets 128 again afterwards.
        mPathPaint.setAlpha(128);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    /**
     * In stealth mode the dots and lines of a drawing stay hidden, except when it is shown as
     * wrong.
     */
    public void setInStealthMode(boolean inStealthMode) {
        mInStealthMode = inStealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        mEnableHapticFeedback = tactileFeedbackEnabled;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mPatternDisplayMode = displayMode;
        invalidate();
    }

    /**
     * Wipes the drawing and goes back to the correct display mode.
     */
    public void clearPattern() {
        resetPattern();
    }

    private void resetPattern() {
        mPattern.clear();
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                mPatternDrawLookup[i][j] = false;
            }
        }
        mPatternInProgress = false;
        // Since each touch-down calls this, a new drawing also drops a WRONG colour.
        mPatternDisplayMode = DisplayMode.CORRECT;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the view square so rows and columns get equal room: 600x900 becomes 600x600.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // With w of 600 and 30 px padding on each side, a square is 540 / 3 = 180 px wide.
        mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
        mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float getCenterXForColumn(int column) {
        // For column 2 with 30 px padding and 180 px squares: 30 + 360 + 90 = 480.
        return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
    }

    private float getCenterYForRow(int row) {
        return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch-down that lands off every dot reports onPatternCleared instead of
                // onPatternStart.
                resetPattern();
                if (detectAndAddHit(event.getX(), event.getY()) == null && mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                mInProgressX = event.getX();
                mInProgressY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Batched points are tested first, in order, so a fast swipe still picks up dots
                // it crossed between frames.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                detectAndAddHit(event.getX(), event.getY());
                mInProgressX = event.getX();
                mInProgressY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap that hit no dot reports nothing. The finished drawing stays on screen
                // without the trailing line, and the listener gets a copy.
                if (!mPattern.isEmpty()) {
                    mPatternInProgress = false;
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternDetected(new ArrayList<>(mPattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Only a started drawing is wiped and reported; an earlier cancel is consumed
                // quietly.
                if (mPatternInProgress) {
                    resetPattern();
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternCleared();
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * Adds the dot under (x, y) if it is not in the drawing yet. A dot skipped over in a straight
     * line (say from the first to the third of a row) is added before it.
     */
    private Cell detectAndAddHit(float x, float y) {
        Cell cell = checkForNewHit(x, y);
        if (cell == null) {
            return null;
        }
        if (!mPatternInProgress) {
            mPatternInProgress = true;
            if (mOnPatternListener != null) {
                mOnPatternListener.onPatternStart();
            }
        }
        // A step of two along a row, column or diagonal skips a middle dot: from (0,0) to (0,2)
        // the fill-in is (0,1), and from (0,0) to (2,2) it is (1,1). From (0,0) to (2,1) dColumn
        // is 1, so the fill-in stays (0,0).
        if (!mPattern.isEmpty()) {
            Cell lastCell = mPattern.get(mPattern.size() - 1);
            int dRow = cell.row - lastCell.row;
            int dColumn = cell.column - lastCell.column;
            int fillInRow = lastCell.row;
            int fillInColumn = lastCell.column;
            if (Math.abs(dRow) == 2 && Math.abs(dColumn) != 1) {
                fillInRow = lastCell.row + (dRow > 0 ? 1 : -1);
            }
            if (Math.abs(dColumn) == 2 && Math.abs(dRow) != 1) {
                fillInColumn = lastCell.column + (dColumn > 0 ? 1 : -1);
            }
            // When nothing was skipped the fill-in is the last cell, already marked, so nothing
            // extra is added; a middle dot drawn earlier is not added twice.
            if (!mPatternDrawLookup[fillInRow][fillInColumn]) {
                addCellToPattern(Cell.of(fillInRow, fillInColumn));
            }
        }
        addCellToPattern(cell);
        // These flags override the device settings, so only setTactileFeedbackEnabled turns this
        // off.
        if (mEnableHapticFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        return cell;
    }

    private void addCellToPattern(Cell cell) {
        mPatternDrawLookup[cell.row][cell.column] = true;
        mPattern.add(cell);
        if (mOnPatternListener != null) {
            mOnPatternListener.onPatternCellAdded(new ArrayList<>(mPattern));
        }
    }

    private Cell checkForNewHit(float x, float y) {
        int row = getRowHit(y);
        if (row < 0) {
            return null;
        }
        int column = getColumnHit(x);
        if (column < 0) {
            return null;
        }
        // Rejecting drawn dots keeps each cell in mPattern at most once.
        if (mPatternDrawLookup[row][column]) {
            return null;
        }
        return Cell.of(row, column);
    }

    private int getRowHit(float y) {
        // With 180 px squares and 30 px padding, row 0's centre is 120, so y from 57 to 183 hits
        // it; y of 200 falls in the gap and gives -1. Because 0.35 is under half a square, zones
        // never overlap.
        float hitSize = mSquareHeight * HIT_FACTOR;
        for (int i = 0; i < SIZE; i++) {
            if (Math.abs(y - getCenterYForRow(i)) <= hitSize) {
                return i;
            }
        }
        return -1;
    }

    private int getColumnHit(float x) {
        float hitSize = mSquareWidth * HIT_FACTOR;
        for (int i = 0; i < SIZE; i++) {
            if (Math.abs(x - getCenterXForColumn(i)) <= hitSize) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean wrong = mPatternDisplayMode == DisplayMode.WRONG;
        // Stealth hides the line and selection unless shown as wrong; the rings still draw.
        boolean showDrawing = !mInStealthMode || wrong;
        int drawingColor = wrong ? COLOR_WRONG : COLOR_CORRECT;

        if (showDrawing && !mPattern.isEmpty()) {
            mPath.rewind();
            for (int i = 0; i < mPattern.size(); i++) {
                Cell cell = mPattern.get(i);
                float x = getCenterXForColumn(cell.column);
                float y = getCenterYForRow(cell.row);
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            if (mPatternInProgress) {
                mPath.lineTo(mInProgressX, mInProgressY);
            }
            mPathPaint.setColor(drawingColor);
            mPathPaint.setAlpha(128);
            canvas.drawPath(mPath, mPathPaint);
        }

        float radius = Math.min(mSquareWidth, mSquareHeight) * CIRCLE_FACTOR;
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                float x = getCenterXForColumn(j);
                float y = getCenterYForRow(i);
                // A hidden drawing leaves every dot in the regular colour.
                boolean selected = showDrawing && mPatternDrawLookup[i][j];
                int color = selected ? drawingColor : COLOR_REGULAR;
                mCirclePaint.setColor(color);
                canvas.drawCircle(x, y, radius, mCirclePaint);
                mDotPaint.setColor(color);
                canvas.drawCircle(x, y, selected ? radius * 0.4f : radius * 0.15f, mDotPaint);
            }
        }
    }

    /**
     * A dot of the grid; there is one shared instance for each row and column.
     */
    public static class Cell {
        /**
         * Cell.of hands out only these instances, so cells can be compared with ==; an index
         * outside 0 to 2 throws ArrayIndexOutOfBoundsException.
         */
        private static final Cell[][] sCells = new Cell[SIZE][SIZE];

        static {
            for (int i = 0; i < SIZE; i++) {
                for (int j = 0; j < SIZE; j++) {
                    sCells[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
            this.row = row;
            this.column = column;
        }

        static Cell of(int row, int column) {
            return sCells[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /**
     * How the current drawing is shown.
     */
    public enum DisplayMode {
        CORRECT,
        WRONG
    }

    /**
     * In one gesture onPatternStart comes before the first onPatternCellAdded, each added dot
     * (filled-in ones too) gets its own call, and onPatternDetected follows on lift when a dot was
     * hit.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }
}
