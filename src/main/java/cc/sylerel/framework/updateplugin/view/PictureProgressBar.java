package cc.sylerel.framework.updateplugin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图片进度条：背景图上按进度显示进度图，动画开启时头部轮播闪光图片并带动火花
 */
public class PictureProgressBar extends View {

    private int mMax = 100;
    private int mProgress;
    private Drawable mBarBackground, mBar;
    private Drawable[] mFlickers = new Drawable[0];
    private int mFlickerIndex;
    private boolean mAnimRun;
    private SparkView mSparkView;
    private final int[] mLocation = new int[2], mSparkLocation = new int[2];

    /**
     * Moves to the next flicker frame every 100 ms while mAnimRun is set. Clearing mAnimRun stops
     * the rescheduling.
     */
    private final Runnable mFlickerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAnimRun) {
                mFlickerIndex++;
                invalidate();
                postDelayed(this, 100);
            }
        }
    };

    public PictureProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSparkView(SparkView sparkView) {
        mSparkView = sparkView;
    }

    public void setDrawableIds(int[] ids) {
        mFlickers = new Drawable[ids.length];
        for (int i = 0; i < ids.length; i++) {
            mFlickers[i] = getResources().getDrawable(ids[i]);
        }
    }

    public void setBarBackgroundDrawableId(int id) {
        mBarBackground = getResources().getDrawable(id);
    }

    public void setBarDrawableId(int id) {
        mBar = getResources().getDrawable(id);
    }

    public void setAnimRun(boolean run) {
        mAnimRun = run;
        // Removing first keeps at most one runnable pending, so calling setAnimRun(true) twice
        // does not double the flicker rate.
        removeCallbacks(mFlickerRunnable);
        if (run) {
            post(mFlickerRunnable);
        }
        invalidate();
    }

    public int getMax() {
        return mMax;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // Integer pixel x of the progress head, e.g. width 300 and progress 40 of 100 give 120.
        // mMax must not be 0.
        int head = w * mProgress / mMax;
        if (mBarBackground != null) {
            mBarBackground.setBounds(0, 0, w, h);
            mBarBackground.draw(canvas);
        }
        if (mBar != null) {
            canvas.save();
            // The bar keeps full-width bounds and only the clip grows, so the image is revealed
            // rather than stretched.
            canvas.clipRect(0, 0, head, h);
            mBar.setBounds(0, 0, w, h);
            mBar.draw(canvas);
            canvas.restore();
        }
        if (mAnimRun && mFlickers.length > 0) {
            Drawable flicker = mFlickers[mFlickerIndex % mFlickers.length];
            // The flicker is an h-by-h square centred on the head.
            flicker.setBounds(head - h / 2, 0, head + h / 2, h);
            flicker.draw(canvas);
        }
        if (mSparkView != null) {
            getLocationInWindow(mLocation);
            mSparkView.getLocationInWindow(mSparkLocation);
            // Subtracting both window positions turns the head into SparkView coordinates, so
            // sparks follow the head even across different parents.
            mSparkView.getSparkManager().setOrigin(mLocation[0] - mSparkLocation[0] + head,
                    mLocation[1] - mSparkLocation[1] + h / 2f);
        }
    }
}
