/*
 * Animates a row of five dots. A background thread steps a highlight index every mSpeed
 * milliseconds and requests a redraw. onDraw paints the highlighted bitmap at that position and
 * the plain bitmap at every other one. Attaching to a window or becoming visible resets the
 * highlight to the first dot and starts a new thread. Detaching or hiding clears the flag and the
 * thread reference, so the running loop ends at its next check. The loop and the UI thread share
 * mIndex, mMarginLeft, isAttach and mThread.
 */
package cn.caldetro.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.caldetro.util.SysUtils;
import cn.caldetro.view.R;

public class WaitView extends View {

    private Context mContext;

    /**
     * Both bitmaps are decoded once in init, and the background dot's width sets the spacing of
     * every position.
     */
    private Bitmap mBgitmap, mProgressBitmap;

    private Paint mPaint;

    private volatile Thread mThread = null;

    /**
     * 每个圆点移动的速度
     */
    private int mSpeed = 300;

    private volatile boolean isAttach = false;// 因为View可能被多个线程引用
    /**
     * Holds the highlight position in dot widths. It steps through 0, 1.5, 3, 4.5 and 6, the same
     * values the draw loop visits.
     */
    private float mIndex = 0;

    private int width; // 画第一个点的左边位置

    /**
     * Always the background dot width times mIndex, which gives the highlighted dot's x offset
     * from width.
     */
    private float mMarginLeft;

    private int height; // 画第一个点的top

    private int mProgressHeight;

    public WaitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public WaitView(Context context) {
        this(context, null);
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mBgitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.wait_1);
        mProgressBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.wait_2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        height = getLayoutParams().height / 2 - mBgitmap.getHeight() / 2; // 在控件中将第一个圆点垂直居中显示
        // Example: a 1080-pixel screen and a 20-pixel dot give 540 - 60 = 480, so the dots sit at
        // 480, 510, 540, 570 and 600. The cast requires mContext to be an Activity.
        width = SysUtils.getScreenSize((Activity) mContext)[0] / 2 - (mBgitmap.getWidth() * 6) / 2; // 在手机屏幕下将第一个点水平居中显示

        mProgressHeight = getLayoutParams().height / 2 - mProgressBitmap.getHeight() / 2; // 在控件中将第一个圆点垂直居中显示
        // 画灰色的点
        for (float i = 0; i <= 6; i += 1.5) {

            // Multiples of 1.5 are exact in float, so this equality test is reliable and only the
            // matching slot gets the progress bitmap.
            if (i == mIndex) {
                canvas.drawBitmap(mProgressBitmap, width + mMarginLeft, mProgressHeight, mPaint);
            } else {
                canvas.drawBitmap(mBgitmap, (width + mBgitmap.getWidth() * i), height, mPaint);
            }
        }
    }

    private void move() {
        mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Comparing with the current thread lets a newer move() call retire this loop
                // without interrupting it.
                while (isAttach && mThread == Thread.currentThread()) {
                    // Once the highlight reaches the last slot, six dot widths in, it wraps back
                    // to the first.
                    if (mMarginLeft >= mBgitmap.getWidth() * 6) {
                        mMarginLeft = 0;
                        mIndex = 0;
                    } else {
                        // 移动
                        mMarginLeft += mBgitmap.getWidth() * 1.5;
                        mIndex += 1.5;
                    }
                    try {
                        Thread.sleep(mSpeed);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // postInvalidate is used because this runs off the UI thread; onDraw then
                    // reads the new index.
                    postInvalidate();
                }
            }
        });
        mThread.setDaemon(true);
        mThread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        synchronized (this) {
            // Resets to the first dot and starts a new loop thread. The loop ends once isAttach is
            // false or a newer loop thread has replaced it.
            isAttach = true;
            mMarginLeft = 0;
            mIndex = 0;
            move();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (this) {
            isAttach = false;
            mThread = null;
        }
    }

    @Override
    public synchronized void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            isAttach = true;
            mMarginLeft = 0;
            mIndex = 0;
            move();
        } else {
            isAttach = false;
            mThread = null;
        }
    }

    public void setSpeed(int speed) {
        this.mSpeed = speed;
    }
}
