/*
 * Holds the single update screen. init inflates a layout looked up by resource name, collects its
 * views, adds a SparkView to the container frame, links it to the progress bar and forwards button
 * clicks to callbacks supplied by the caller. Callers then drive the screen through setProgress,
 * setProgressText, setCurrentState and setSpecialEffects. mState records the download state, and
 * setCurrentState maps it to the start button's image and tag. init must run first, because most
 * methods dereference views it assigns and the getters return null until then.
 */
package cc.sylerel.framework.updateplugin.core;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.sylerel.framework.updateplugin.inter.IButtonCallback;
import cc.sylerel.framework.updateplugin.inter.ICloseViewCallback;
import cc.sylerel.framework.updateplugin.utils.ToolsUtils;
import cc.sylerel.framework.updateplugin.view.PictureProgressBar;
import cc.sylerel.framework.updateplugin.view.SparkView;
import cc.sylerel.framework.util.ResourcesUtil;

public class UpdateUIOperateCls {
    /**
     * Eagerly created singleton; the private constructor leaves getInstance as the only way to
     * obtain it.
     */
    private static final UpdateUIOperateCls INSTANCE = new UpdateUIOperateCls();
    private Activity mActivity;
    private PictureProgressBar  mPictureProgressBar;
    private TextView mProgressText, mContentView;
    private View mRootView,mDownloadView, mPrepareView;
    private ImageButton mIbStart, mCloseView;
    private SparkView sparkView;
    private IButtonCallback mButtonCallback;
    private ICloseViewCallback mCloseViewCallback;
    /**
     * Selectors for refreshButtonState; BUTTON_PAUSE, value 0, is also written into mState by the
     * prepare button.
     */
    private static final int BUTTON_PAUSE = 0, BUTTON_START = 1;
    /**
     * Starts at 4, which setCurrentState treats like 0 and shows the pause icon for.
     */
    private int mState = 4;

    public static UpdateUIOperateCls getInstance() {
        return INSTANCE;
    }

    private UpdateUIOperateCls() {

    }

    /**
     * Every view is found by resource name through ResourcesUtil, so the layout must define each
     * name with the type it is cast to, or the cast or a later call fails.
     */
    public void init(Activity activity) {
        mActivity = activity;
        int id =  ResourcesUtil.getLayoutId(mActivity,"dkm_activity_update");
        mRootView = View.inflate(mActivity,id, null);
        id =  ResourcesUtil.getViewID(mActivity,"fl_container_activity_update");
        FrameLayout frameLayout = (FrameLayout) mRootView.findViewById(id);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // In landscape the spark view gets 85dp margins on the left and right; in portrait it
        // fills the frame.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.leftMargin = ToolsUtils.dp2px(activity, 85);
            params.rightMargin = ToolsUtils.dp2px(activity, 85);
        }

        sparkView = new SparkView(activity);
        frameLayout.addView(sparkView, params);

        id =  ResourcesUtil.getViewID(mActivity,"layout_page_update_prepare");
        mPrepareView =  mRootView.findViewById(id);

        id =  ResourcesUtil.getViewID(mActivity,"layout_page_update_download");
        mDownloadView =  mRootView.findViewById(id);

        id =  ResourcesUtil.getViewID(mActivity,"tv_content_activity_update");
        mContentView = (TextView) mRootView.findViewById(id);
        mContentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        id =  ResourcesUtil.getViewID(mActivity,"ib_start_activity_update");
        mIbStart = (ImageButton) mRootView.findViewById(id);

        id =  ResourcesUtil.getViewID(mActivity,"pb_activity_update");
        mPictureProgressBar = (PictureProgressBar) mRootView.findViewById(id);
        mPictureProgressBar.setSparkView(sparkView);

        // Five drawables are passed to the bar as its frame set.
        mPictureProgressBar.setDrawableIds(new int[]{
                ResourcesUtil.getDrawableId(mActivity,"dkm_update_progress_flicker_one"),
                ResourcesUtil.getDrawableId(mActivity,"dkm_update_progress_flicker_two"),
                ResourcesUtil.getDrawableId(mActivity,"dkm_update_progress_flicker_three"),
                ResourcesUtil.getDrawableId(mActivity,"dkm_update_progress_flicker_four"),
                ResourcesUtil.getDrawableId(mActivity,"dkm_update_progress_flicker_five")});

        // If setting either bar drawable throws, the stack trace is printed and init continues,
        // leaving the bar with the drawables it already had.
        try {
            mPictureProgressBar.setBarBackgroundDrawableId(ResourcesUtil.getDrawableId(mActivity,"dkm_update_progress_empty"));
            mPictureProgressBar.setBarDrawableId(ResourcesUtil.getDrawableId(mActivity,"dkm_update_progress_full"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        id =  ResourcesUtil.getViewID(mActivity,"btn_prepare_activity_update");
        mRootView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is set to 0 before forwarding, so the callback already sees the pause
                // state.
                mState = BUTTON_PAUSE;
                if (mButtonCallback != null) {
                    mButtonCallback.onClick(v);
                }
            }
        });

        // mState is not changed here; the callback can read the button's tag, "pause" or "start",
        // which refreshButtonState keeps in step with the icon.
        mIbStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonCallback != null) {
                    mButtonCallback.onClick(v);
                }
            }
        });

        id =  ResourcesUtil.getViewID(mActivity,"ib_close_activity_update");
        mCloseView = (ImageButton) mRootView.findViewById(id);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCloseViewCallback != null) {
                    mCloseViewCallback.onClick(v);
                }
            }
        });

        id =  ResourcesUtil.getViewID(mActivity,"tv_percent_activity_update");
        mProgressText = (TextView) mRootView.findViewById(id);
    }
    public View getPrepareView(){
        return mPrepareView;
    }
    public View getDownloadView(){
        return mDownloadView;
    }
    public void refreshButtonState(int type) {
        // Values other than BUTTON_PAUSE and BUTTON_START leave the image and tag unchanged.
        switch (type) {
            case BUTTON_PAUSE:
                mIbStart.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(),
                        ResourcesUtil.getDrawableId(mActivity,"dkm_update_btn_pause")));
                mIbStart.setTag("pause");
                break;
            case BUTTON_START:
                mIbStart.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(),
                        ResourcesUtil.getDrawableId(mActivity,"dkm_update_btn_start")));
                mIbStart.setTag("start");
                break;
        }
    }

    public void setSpecialEffects(boolean flag){
            // Turns the spark manager's flag, its thread and the bar animation on or off together.
            sparkView.getSparkManager().isActive = flag;
            sparkView.isRunningThread(flag);
            mPictureProgressBar.setAnimRun(flag);
    }

    public View getRootView() {
        return mRootView;
    }

    public void setProgress(int progress) {
        // The guard tests the bar's current progress against its max, not the incoming value.
        if (mPictureProgressBar.getProgress() <= mPictureProgressBar.getMax())
            mPictureProgressBar.setProgress(progress);
    }

    public void setProgressText(String text) {
        if (mProgressText != null) {
            mProgressText.setText(text);
        }
    }

    public int getCurrentState() {
        return mState;
    }

    public void setCurrentState(int state) {
        mState = state;
        // States 0 and 4 show the pause icon and states 1 and 3 the start icon; other values, such
        // as 2, are only stored.
        switch (state) {
            case 0:
            case 4:
                refreshButtonState(BUTTON_PAUSE);
                break;
            case 1:
            case 3:
                refreshButtonState(BUTTON_START);
                break;
        }
    }

    public void setFirstCloseViewVisible(int type) {
        // The null check lets this be called before init without throwing.
        if (mCloseView != null) {
            mCloseView.setVisibility(type);
        }
    }

    public void setUpdateContent(String content, String color) {
        try {
            // Color.parseColor throws on an unrecognised string, which the catch turns into white
            // text, so "#FF0000" gives red and "not-a-color" gives white.
            mContentView.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
            mContentView.setTextColor(Color.parseColor("#FFFFFF"));
        }
        mContentView.setText(content);
    }

    public void setButtonClickCallback(IButtonCallback callback) {
        // Replaces any earlier callback; passing null stops clicks on either button from being
        // forwarded.
        this.mButtonCallback = callback;
    }

    public void setCloseViewCallback(ICloseViewCallback callback) {
        // Replaces any earlier callback; passing null makes the close button do nothing.
        this.mCloseViewCallback = callback;
    }
}
