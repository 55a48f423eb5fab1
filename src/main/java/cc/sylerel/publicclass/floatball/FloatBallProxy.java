/*
 * Draws SDK overlays on the game Activity held by AkSDK: a red dot whose requested visibility is
 * kept in a static flag, and a timed text bubble. Both are plain views added at the top-left
 * through addContentView. Each view is removed from its parent when it is no longer needed.
 */
package cc.sylerel.publicclass.floatball;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.openapi.AkSDK;
import cc.sylerel.publicclass.callback.IPublicCallback;
import cc.sylerel.publicclass.config.FloatBallConstant;

/**
 * 悬浮球：红点状态与气泡
 */
public class FloatBallProxy {

	private static final String TAG = "FloatBallProxy";
	/**
	 * Keeps the requested state even when no Activity could show the dot.
	 */
	private static boolean sShowDot = false;
	/**
	 * Only one dot view is kept. Each call removes the previous one before possibly adding a new
	 * one.
	 */
	private static ImageView sDot = null;

	public static boolean isShowDot() {
		return sShowDot;
	}

	public static void setDotVis(boolean visible, IPublicCallback callback) {
		sShowDot = visible;
		AKLogUtil.d(TAG, "红点 " + visible);
		// Removing first means repeated calls with true never stack several dots.
		if (sDot != null && sDot.getParent() != null) {
			((ViewGroup) sDot.getParent()).removeView(sDot);
		}
		Activity activity = AkSDK.getInstance().getActivity();
		// The dot is drawn only when requested and the Activity exists and is not finishing. The
		// callback reports success either way.
		if (visible && activity != null && !activity.isFinishing()) {
			sDot = new ImageView(activity);
			sDot.setImageResource(ResourcesUtil.getDrawableId(activity, "dkm_float_red_dot"));
			activity.addContentView(sDot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
		}
		if (callback != null) {
			callback.onResult(IPublicCallback.CALLBACK_SUCCESS);
		}
	}

	public static void showBubbleView(String content, int showTime, int msgId, IPublicCallback callback) {
		showBubbleView(content, showTime, msgId, FloatBallConstant.BUBBLE_OPEN_TYPE_DEFAULT, callback);
	}

	/**
	 * 在游戏界面上显示气泡showTime毫秒：显示了回调1，显示不了回调0，点击气泡回调3
	 */
	public static void showBubbleView(String content, int showTime, int msgId, int openType, final IPublicCallback callback) {
		Activity activity = AkSDK.getInstance().getActivity();
		AKLogUtil.d(TAG, "showBubbleView msgId=" + msgId + " openType=" + openType);
		if (activity == null || activity.isFinishing()) {
			callback.onResult(IPublicCallback.CALLBACK_FAIL);
			return;
		}
		// The bubble's text is set once. Clicking the bubble removes it early and reports code 3.
		final TextView bubble = new TextView(activity);
		bubble.setText(content);
		final Runnable remove = new Runnable() {
			@Override
			public void run() {
				// The parent check makes removal harmless when a click has already removed the
				// bubble before the timer fires.
				if (bubble.getParent() != null) {
					((ViewGroup) bubble.getParent()).removeView(bubble);
				}
			}
		};
		bubble.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remove.run();
				callback.onResult(3);
			}
		});
		activity.addContentView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
		// showTime is in milliseconds; for example, 3000 removes the bubble after three seconds.
		bubble.postDelayed(remove, showTime);
		callback.onResult(IPublicCallback.CALLBACK_SUCCESS);
	}
}
