/*
 * Draws one digit centered in the view that rolls vertically like an odometer. An ObjectAnimator
 * drives the "delta" property from 0 up to (mNumber + mRound * 10) row heights and calls
 * invalidate on each update. onDraw derives the shown digit and its scroll offset from delta. The
 * row height is the view height set in onSizeChanged, which also shrinks the text to fit and
 * computes the baseline, so the animation must start after sizing.
 */
package com.ralriren.investment.old.android.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.ralriren.investment.old.android.R;

/**名称：滚动数字动画
 * 
 */
public class NumberView extends View implements ValueAnimator.AnimatorUpdateListener, Runnable{

	private int mTextColor;
	private Paint mNumberPaint;
	private Paint.FontMetricsInt mFontMetricsInt;
	private int mInnerHeight;
	private int mTextSize;
	private int mNumber;
	private int delta;
	private int mRound;
	private int mBaseline;
	private View mCharacterDividerView;
	private long mDuration;
	private Resources mResources;
	private float mTextWidth;
	private static final String TAG = NumberView.class.getSimpleName();

	public NumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mNumberPaint = new Paint();
		mResources = getResources();
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.NumberView);
		// Styleable indexes as used here: 1 color, 0 text size, 4 final number, 5 extra rounds, 3
		// duration in seconds, multiplied by 1000 below because the animator takes milliseconds.
		mTextColor = ta.getColor(1,
				mResources.getColor(R.color.first_text));
		mTextSize = ta.getDimensionPixelSize(
				0,
				mResources.getDimensionPixelOffset(R.dimen.dimen_16_dip));
		mNumber = ta.getInt(4, 0);
		mRound = ta.getInt(5, 0);
		mDuration = ta.getInt(3, 3);
		mDuration *= 1000;
		ta.recycle();
		initNumberPaint();
	}

	private void initNumberPaint() {
		mNumberPaint.setColor(mTextColor);
		mNumberPaint.setFakeBoldText(true);
		mNumberPaint.setAntiAlias(true);
		mNumberPaint.setStyle(Paint.Style.FILL);
		mNumberPaint.setTextAlign(Paint.Align.CENTER);
		mNumberPaint.setTextSize(mTextSize);
		mFontMetricsInt = mNumberPaint.getFontMetricsInt();
		// The width of "8" serves as one digit's width when measuring.
		mTextWidth = mNumberPaint.measureText("8");
	}

	private void resizeText() {
		mTextSize = mInnerHeight;
		mNumberPaint.setTextSize(mTextSize);
		mFontMetricsInt = mNumberPaint.getFontMetricsInt();
		mTextWidth = mNumberPaint.measureText("8");
	}

	public NumberView(Context context) {
		this(context, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw || h != oldh) {
			mInnerHeight = h;
			// Text is only ever shrunk to the height here, never grown back.
			if (mInnerHeight < mTextSize) {
				resizeText();
			}
			// Centers the ascent-to-descent box vertically; ascent is negative, so subtracting it
			// moves from the box top to the baseline. With height 60, ascent -40 and descent 10:
			// (60 - 50) / 2 + 40 = 45.
			mBaseline = (mInnerHeight - (mFontMetricsInt.descent - mFontMetricsInt.ascent)) / 2 - mFontMetricsInt.ascent;

		}
		super.onSizeChanged(w, h, oldw, oldh);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		int x = getWidth() / 2;
		// With row height 50 and delta 130: move is 30, now = 130 / 50 % 10 = 2, before is 1 and
		// after is 3. Digit 2 has risen 30 px, 3 comes up from below and 1 sits a row above. A
		// delta of 0 shows mNumber as the resting value.
		int move = delta % mInnerHeight;
		int nowY = mBaseline - move;
		int beforeY = mBaseline - mInnerHeight - move;
		int afterY = mBaseline + mInnerHeight - move;
		int now = delta == 0 ? mNumber : delta / mInnerHeight % 10;
		int before = now == 0 ? 9 : now - 1;
		int after = now == 9 ? 0 : now + 1;
		canvas.drawText(String.valueOf(before), x, beforeY, mNumberPaint);
		canvas.drawText(String.valueOf(now), x, nowY, mNumberPaint);
		canvas.drawText(String.valueOf(after), x, afterY, mNumberPaint);
		super.onDraw(canvas);
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		invalidate();
	}

	public void startProcessAnimation() {
		// Posting defers run() to the message queue; run() reads mInnerHeight, which is 0 before
		// onSizeChanged, and that makes the end value 0.
		post(this);
	}

	@Override
	public void run() {
		if (mCharacterDividerView != null
				&& mCharacterDividerView.getVisibility() != View.VISIBLE) {
			mCharacterDividerView.setVisibility(View.VISIBLE);
		}
		if(getVisibility()!=View.VISIBLE)
		setVisibility(View.VISIBLE);
		// The final digit is (mNumber + mRound * 10) % 10 after mRound full cycles; for example,
		// mNumber 7 with mRound 2 gives 27 rows, and 27 % 10 = 7.
		ObjectAnimator animator = ObjectAnimator.ofInt(this, "delta", 0,
				(mNumber + mRound * 10) * mInnerHeight);
		animator.setDuration(mDuration);
		animator.addUpdateListener(this);
		animator.start();
		animator.setInterpolator(new DecelerateInterpolator());
	}

	/**
	 * The ObjectAnimator calls this setter through the property name "delta", so renaming it or
	 * making it non-public breaks the animation.
	 */
	public void setDelta(int delta) {
		this.delta = delta;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(calWidth(widthMode, widthSize),
				calHeight(heightMode, heightSize));
	}

	/**
	 * AT_MOST takes the smaller of the limit and one digit's width; an unspecified mode takes the
	 * digit width.
	 */
	private int calWidth(int widthMode, int widthSize) {
		int width;
		switch (widthMode) {
		case MeasureSpec.EXACTLY:
			width = widthSize;
			break;
		case MeasureSpec.AT_MOST:
			width = (int) (Math.min(widthSize, mTextWidth));
			break;
		default:
			width = (int) mTextWidth;
			break;
		}
		return width;
	}

	/**
	 * Same rule as the width, using the text size in pixels.
	 */
	private int calHeight(int heightMode, int heightSize) {
		int height;
		switch (heightMode) {
		case MeasureSpec.EXACTLY:
			height = heightSize;
			break;
		case MeasureSpec.AT_MOST:
			height = Math.min(heightSize, mTextSize);
			break;
		default:
			height = mTextSize;
			break;
		}
		return height;
	}

	public long getDuration() {
		return mDuration;
	}

	public void setDuration(long duration) {
		this.mDuration = duration;
	}

	public int getNumber() {
		return mNumber;
	}

	/**
	 * On screen this only shows while delta is 0; the animation's end value is fixed when run()
	 * starts.
	 */
	public void setNumber(int number) {
		this.mNumber = number;
		invalidate();
	}

	public int getTextColor() {
		return mTextColor;
	}

	public void setTextColor(int textColor) {
		this.mTextColor = textColor;
		mNumberPaint.setColor(textColor);
		invalidate();
	}

	public int getTextSize() {
		return (int) mNumberPaint.getTextSize();
	}

	/**
	 * Comparing with the paint's current size makes setting an equal size skip the redraw.
	 */
	public void setTextSize(int textSize) {
		if(textSize!=mNumberPaint.getTextSize()){
			mNumberPaint.setTextSize(textSize);
			mTextSize = textSize;
			mTextWidth = mNumberPaint.measureText("8");
			mFontMetricsInt = mNumberPaint.getFontMetricsInt();
			invalidate();
		}
	}

	public int getRound() {
		return mRound;
	}

	/**
	 * Read by the next run(); this does not redraw.
	 */
	public void setRound(int round) {
		this.mRound = round;
	}

	public View getCharacterDividerView() {
		return mCharacterDividerView;
	}

	/**
	 * run() makes this view visible when the animation starts.
	 */
	public void setCharacterDividerView(View characterDividerView) {
		this.mCharacterDividerView = characterDividerView;
	}
}
