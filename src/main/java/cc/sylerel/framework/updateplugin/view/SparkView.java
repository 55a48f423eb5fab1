/*
 * Draws a spark trail. While running, a background thread requests a redraw about every 40 ms, and
 * each draw lets SparkManager spawn sparks at its origin, move the existing ones and fade them
 * out. setOrigin and draw are synchronized on the manager, so a position set from another thread
 * is never read half-written.
 */
package cc.sylerel.framework.updateplugin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 进度条头部的火花效果，火花从 SparkManager 的起点飞散
 */
public class SparkView extends View {

    private final SparkManager mSparkManager = new SparkManager();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile boolean mRunning;

    public SparkView(Context context) {
        super(context);
        mPaint.setColor(Color.parseColor("#FFE37A"));
    }

    public SparkManager getSparkManager() {
        return mSparkManager;
    }

    /**
     * 开启/停止刷新线程
     */
    public void isRunningThread(boolean run) {
        // Starting while already running does nothing, so only one refresh thread runs at a time;
        // stopping clears the flag that the thread checks on each loop.
        if (run && !mRunning) {
            mRunning = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (mRunning) {
                        postInvalidate();
                        try {
                            Thread.sleep(40);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }).start();
        } else if (!run) {
            mRunning = false;
            // This extra redraw moves the remaining sparks one more step after the loop stops.
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mSparkManager.draw(canvas, mPaint);
    }

    public static class SparkManager {
        // 是否产生新的火花
        public boolean isActive;
        private final List<float[]> mSparks = new ArrayList<float[]>(); // x, y, vx, vy, life
        private final Random mRandom = new Random();
        private float mX, mY;

        public synchronized void setOrigin(float x, float y) {
            mX = x;
            mY = y;
        }

        synchronized void draw(Canvas canvas, Paint paint) {
            // While active, each frame adds three sparks at the origin with x speed in [-4, 2) and
            // y speed in [-3, 3), each starting with a life of 20.
            if (isActive) {
                for (int i = 0; i < 3; i++) {
                    mSparks.add(new float[]{mX, mY, mRandom.nextFloat() * 6 - 4, mRandom.nextFloat() * 6 - 3, 20});
                }
            }
            Iterator<float[]> it = mSparks.iterator();
            while (it.hasNext()) {
                float[] s = it.next();
                s[0] += s[2];
                s[1] += s[3];
                s[4]--;
                if (s[4] <= 0) {
                    it.remove();
                } else {
                    // Alpha falls with the remaining life; for example, life 10 of 20 gives 127.
                    // Life is decremented before the check, so a spark is drawn for 19 frames,
                    // roughly 0.76 s at 40 ms per frame.
                    paint.setAlpha((int) (255 * s[4] / 20));
                    canvas.drawCircle(s[0], s[1], 3, paint);
                }
            }
        }
    }
}
