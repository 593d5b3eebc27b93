/*
 * Animates bursts of bitmap particles on a transparent SurfaceView drawn above the window.
 * startExplode resets the state, spawns the first burst through addBlock and starts a
 * java.util.Timer. Each time the timer fires, it advances a simulated clock by REFRESH_INTERVAL
 * and calls resetBlocks. resetBlocks adds another burst each time the clock crosses a multiple of
 * TIME_ADD_BLOCK, applies drag, gravity and fading to every Block, removes fully faded ones and
 * redraws. Once all bursts are spawned and no Block remains, the timer is cancelled and
 * ExplodeListener.onExplodeEnd runs on the timer thread. The timer thread and other callers share
 * mBlocks, so the methods that touch it are synchronized on the view.
 */
package com.ralriren.investment.old.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BirthdayExplodeView extends SurfaceView implements SurfaceHolder.Callback {

    private static final int MESSAGE_TIME = 2;
    /**
     * Simulated milliseconds added per timer firing and the time step of every speed and position
     * update, so speeds are in pixels per second.
     */
    private static final long REFRESH_INTERVAL = 16;

    /**
     * 每次块炸开间隔时间
     */
    private static final long TIME_ADD_BLOCK = 1000;

    private int mWidth;
    private int mHeight;

    /**
     * overlap area offset and area.
     */
    private int mStartX;
    private int mStartY;
    private int mOffsetX;
    private int mOffsetY;

    private float mBaseSpeed;
    private float mSpeedOffset;
    private float mXAcceleratedSpeed;
    private float mYAcceleratedSpeed;

    /**
     * Number of bursts spawned plus one; addBlock spawns only while it is at most mMaxNum, so with
     * mMaxNum 2 exactly two bursts occur.
     */
    private int mAddBlockNum = 1;
    private int mMaxNum = 0;

    private List<Block> mBlocks = new ArrayList<>();

    private Paint mPaint;
    private SurfaceHolder mHolder;
    /**
     * Nine particle images, indexed by Block.bitmapIndex from 0 to 8.
     */
    private Bitmap[] mExplodeBitmap = new Bitmap[9];
    /**
     * Gates the clock: the timer keeps firing, but time advances and Blocks move only while this
     * is true.
     */
    private boolean isStart;
    private ExplodeListener mListener;
    /**
     * Simulated clock, not reset by startExplode; resetBlocks subtracts TIME_ADD_BLOCK at each
     * burst, so it stays near the 0 to 1000 range.
     */
    private long mCurrentTime;

    public void setExplodeListener(ExplodeListener listener) {
        mListener = listener;
    }

    public interface ExplodeListener {
        void onExplodeEnd();
    }
    /**
     * java.util.Timer starts its thread when constructed, so a thread exists from view creation
     * even before any explosion.
     */
    private Timer timer = new Timer();
    private TimerTask task = new TimerTask() {
        {
            // Reference Hack on pre-Lollipop runtimes
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void run() {
            // Runs on the Timer thread, so resetBlocks, its drawing and the listener callback all
            // run off the UI thread.
            if (isStart) {
                mCurrentTime += REFRESH_INTERVAL;
                resetBlocks();
            }
        }
    };

    public BirthdayExplodeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        // Reference Hack on pre-Lollipop runtimes
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public BirthdayExplodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Speeds and accelerations are read as pixel sizes from dimension resources, so the motion
        // scales with screen density.
        mBaseSpeed = getDimen(R.dimen.dimen_149_dip);
        mSpeedOffset = getDimen(R.dimen.dimen_200_dip);
        mYAcceleratedSpeed = getDimen(R.dimen.dimen_386_dip);
        mXAcceleratedSpeed = getDimen(R.dimen.dimen_80_dip);

        for(int i=1; i<=9; i++){
            // Images are looked up by name, birthday_explode_1 to birthday_explode_9, and stored
            // one index lower.
            int id = getContext().getResources().getIdentifier("birthday_explode_" + i , "drawable", getContext().getPackageName());
            mExplodeBitmap[i - 1] = BitmapFactory.decodeResource(getResources(), id);
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mHolder = this.getHolder();
        mHolder.addCallback(this);
        // Putting the surface on top with a translucent format lets the cleared canvas show the
        // views beneath it between particles.
        this.setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for the no-argument startExplode, which centres the spawn area on mWidth; before
        // the first measure the width is 0.
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();
    }

    public void startExplode() {
        int dottedWidth = getDimen(R.dimen.dimen_54_dip);
        // Example: with mWidth 1080 and dottedWidth 162, startX is 540 - 81 = 459, so bursts
        // originate between x 459 and 621.
        int offsetX = dottedWidth/2;

        startExplode(mWidth / 2 - offsetX, getDimen(R.dimen.dimen_116_dip), dottedWidth,
                getDimen(R.dimen.dimen_21_dip), 2);
    }

    /**
     * 重设动画参数
     * @param offsetX :在x 轴方向上的偏移
     * @param offsetY ：在y 轴方向上的偏移
     * @param maxNum ：覆盖该范围内的最大值个数
     */
    public synchronized void startExplode(int startX, int startY, int offsetX, int offsetY, int maxNum) {
        this.mBlocks.clear();
        this.mAddBlockNum = 1;
        this.mStartX = startX;
        this.mStartY = startY;
        this.mOffsetX = offsetX;
        this.mOffsetY = offsetY;
        this.mMaxNum = maxNum;
        this.isStart = true;
        // The first burst is added at once; with maxNum 0 or less nothing spawns, and the first
        // timer step ends the run.
        addBlock();
        // A TimerTask can be scheduled only once, and a cancelled Timer accepts no new tasks, so
        // each run gets a fresh Timer and a fresh task that delegates to the shared one.
        timer.cancel();
        timer = new Timer();
        // Fires every MESSAGE_TIME real milliseconds with no initial delay, while each firing adds
        // REFRESH_INTERVAL to the simulated clock.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, 0L, MESSAGE_TIME);
    }

    /**
     * 提前停止动画
     */
    public synchronized void end() {
        mBlocks.clear();
        timer.cancel();
    }

    public synchronized void addBlock() {
        if (mAddBlockNum <= mMaxNum) {
            mAddBlockNum++;
            float speedX;
            float speedY;
            // All Blocks of one burst share this origin, chosen uniformly in the rectangle from
            // (mStartX, mStartY) with size mOffsetX by mOffsetY.
            float x = (float) (Math.random() * mOffsetX + mStartX);
            float y = (float) (Math.random() * mOffsetY + mStartY);
            // 一个色块的角度往向外扩散
            /*
             *   90
             * 180  0
             *  270
             */
            for (int i = 90; i < 180; i=i+4) {
                // Each loop steps by 4 over 23 angles, so a burst adds 46 Blocks; each angle gets
                // 0 to 5 degrees of random jitter.
                double speedSum = Math.random() * 5 + i;
                // With x from sine and y from cosine, the first fan moves right and the second
                // left, nearly all with negative y, so Blocks start upward; getSpeed is drawn
                // separately per component.
                speedX = (float) (Math.sin(Math.toRadians(speedSum)) * getSpeed());
                speedY = (float) (Math.cos(Math.toRadians(speedSum)) * getSpeed());
                // Math.random() is below 1, so the index is uniform over 0 to 8.
                mBlocks.add(new Block(speedX, speedY, x, y, (int) (Math.random() * 9)));
            }

            for (int i = -180; i < -90; i=i+4) {
                double speedSum = Math.random() * 5 + i;
                speedX = (float) (Math.sin(Math.toRadians(speedSum)) * getSpeed());
                speedY = (float) (Math.cos(Math.toRadians(speedSum)) * getSpeed());
                mBlocks.add(new Block(speedX, speedY, x, y, (int) (Math.random() * 9)));
            }
        }
    }

    private synchronized void resetBlocks() {
        // True once per crossing of a TIME_ADD_BLOCK multiple: going from 992 to 1008 gives 1 - 0
        // = 1, the clock drops to 8, and the next burst comes 62 firings later.
        if ((mCurrentTime)/TIME_ADD_BLOCK - (mCurrentTime - REFRESH_INTERVAL)/TIME_ADD_BLOCK == 1) {
            mCurrentTime -= TIME_ADD_BLOCK;
            addBlock();
        }

        // Both conditions are needed, so a run cannot end while the list is empty between two
        // bursts.
        if (mAddBlockNum > mMaxNum && mBlocks.isEmpty()) {
            isStart = false;
            timer.cancel();
            if (mListener != null) {
                mListener.onExplodeEnd();
            }
        } else {
            Iterator<Block> iterator = mBlocks.iterator();
            while (iterator.hasNext()) {
                Block block = iterator.next();
                // Blocks stay hidden until the clock passes 100; since the clock drops at each
                // burst, newly spawned Blocks show after a short delay.
                if (mCurrentTime > 100 && !block.enable) {
                    block.enable = true;
                }

                if (block.speedX < 0) {
                    // Drag pulls speedX toward 0 by mXAcceleratedSpeed per second squared and
                    // clamps it at 0 rather than reversing direction.
                    block.speedX = block.speedX - (-mXAcceleratedSpeed) / (float) 1000 * REFRESH_INTERVAL;
                    block.speedX = block.speedX > 0 ? 0 : block.speedX;
                } else if (block.speedX > 0) {
                    block.speedX = block.speedX - (mXAcceleratedSpeed) / (float) 1000 * REFRESH_INTERVAL;
                    block.speedX = block.speedX < 0 ? 0 : block.speedX;
                }

                // Gravity adds mYAcceleratedSpeed * 16 / 1000 per step; once a Block moves
                // downward it loses 0.008 alpha per step, reaching 0 after 125 steps.
                block.speedY = block.speedY + (mYAcceleratedSpeed) / (float) 1000 * REFRESH_INTERVAL;
                if (block.speedY > 0) {
                    float alpha = block.alpha - 0.008f;
                    // Clamping to 0 lets the equality test below succeed despite float rounding in
                    // the repeated subtraction.
                    alpha = alpha < 0 ? 0 : alpha;
                    block.alpha = alpha;
                }

                // Each step moves by speed * 16 / 1000, so a speedX of 500 moves 8 pixels.
                block.x = block.x + block.speedX / (float) 1000 * REFRESH_INTERVAL;
                block.y = block.y + block.speedY / (float) 1000 * REFRESH_INTERVAL;

                if (block.alpha == 0) {
                    iterator.remove();
                }
            }
            // Because drawing follows removal, the step that removes the last Block posts a
            // cleared, empty frame before the next step ends the run.
            draw();
        }
    }

    private void draw() {
        // lockCanvas returns null while the surface is unavailable; that frame is skipped, but the
        // simulation has already advanced.
        Canvas canvas = mHolder.lockCanvas();
        if (canvas != null) {
            // CLEAR mode wipes the canvas to transparent so earlier particle positions do not
            // remain.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            for (Block block : mBlocks) {
                if (block.enable) {
                    // Maps alpha from 0 to 1 onto the Paint's 0 to 255 range; one Paint is reused
                    // for every Block.
                    mPaint.setAlpha((int) (block.alpha * 255));
                    canvas.drawBitmap(mExplodeBitmap[block.bitmapIndex], block.x, block.y, mPaint);
                }
            }
            mHolder.unlockCanvasAndPost(canvas);
        }
    }
    
    private int getDimen(int id) {
        return getContext().getResources().getDimensionPixelSize(id);
    }

    /**
     * Particle state mutated in place by resetBlocks: position in pixels, speed in pixels per
     * second, alpha from 1 down to 0.
     */
    class Block {
        private float speedX;
        private float speedY;
        private float x;
        private float y;
        private float alpha = 1;
        private int bitmapIndex;
        private boolean enable = false;

        Block(float speedX, float speedY, float x, float y, int bitmapIndex) {
            this.speedX = speedX;
            this.speedY = speedY;
            this.x = x;
            this.y = y;
            this.bitmapIndex = bitmapIndex;
            // Reference Hack on pre-Lollipop runtimes
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public float getSpeed() {
        // Lies from mSpeedOffset up to mSpeedOffset plus mBaseSpeed.
        return (float) (Math.random() * mBaseSpeed + mSpeedOffset);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only isStart is toggled; the timer keeps running, so the animation pauses while the
        // surface is gone and resumes when it returns.
        isStart = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isStart = false;
    }
}
