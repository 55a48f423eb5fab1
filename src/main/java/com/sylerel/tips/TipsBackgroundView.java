/*
 * Shows a banner as an extra window along the top of the SDK's current activity, sliding and
 * fading in, then hiding itself after a timeout, on an upward fling, or when its close icon is
 * tapped. A single shared instance builds the view lazily in init the first time
 * getTipsBackgroundView finds it missing. showTipForSecond stores the tip's URL, type and download
 * details, and HideControl shows the banner and posts a delayed hide. A tap on the banner reports
 * the message id and then acts on the stored URL according to the stored type.
 */
package com.sylerel.tips;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.framework.util.StringUtil;
import cc.sylerel.framework.util.ToastUtil;
import cc.sylerel.framework.util.dkmHttp;
import cc.sylerel.framework.utils.x;
import cc.sylerel.openapi.AkSDK;
import cc.sylerel.publicclass.download.DownloadManagerProxy;
import cc.sylerel.publicclass.publicutils.Utils;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class TipsBackgroundView {
	/**
	 * Created on the first getInstance call and shared afterwards.
	 */
	private static TipsBackgroundView instance;
	/**
	 * Stays null until init succeeds, and every accessor goes through getTipsBackgroundView, which
	 * retries init while it is null.
	 */
	private View mTipsView;
	private WindowManager mWindowManager;
	private HideControl mHideControl;
	private MarqueeTextView showtipsTv;
	private ImageView hornIv;
	private ImageView arrowIv;
	private ImageView closeIv;
	private Context context;
	//推送地址
	private String mTipsUrl = "";
	//推送msg_id
	private int mMsgId = 0;
	//Tip类型
	private int mTipsType = 1;
	//下载游戏的包名
	private String mPackageName = "";
	//下载游戏的游戏名称
	private String mGameDownLoadTitle = "";
	//游戏大小
	private int mSize = 0;
	private LinearLayout showtipslayout;
	/**
	 * Set false by an upward fling so the fling is not also treated as a tap. It is set back to
	 * true on the next ACTION_DOWN and after every click.
	 */
	private boolean isClick = true;

	private TipsBackgroundView() {
	}

	public static TipsBackgroundView getInstance() {
		if (instance == null) {
			instance = new TipsBackgroundView();
		}
		return instance;
	}

	public void init() {
		try {
			// The SDK's current activity is kept and used for inflation, resource lookup and the
			// window manager, including later in remove.
			context = AkSDK.getInstance().getActivity();
			final GestureDetector gesture = new GestureDetector(new TipsGestListener());
			mHideControl = new HideControl();

			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int id = ResourcesUtil.getLayoutId(context, "raltato_tips_topview");
			mTipsView = View.inflate(context, id, null);
			// The view starts invisible, so adding the window shows nothing until show runs its
			// animation.
			mTipsView.setVisibility(View.INVISIBLE);

			showtipsTv = (MarqueeTextView) mTipsView.findViewById(ResourcesUtil.getViewID(context, "showtipsTv"));
			showtipslayout = (LinearLayout) mTipsView.findViewById(ResourcesUtil.getViewID(context, "showtipslayout"));
			hornIv = (ImageView) mTipsView.findViewById(ResourcesUtil.getViewID(context, "hornIv"));
			arrowIv = (ImageView) mTipsView.findViewById(ResourcesUtil.getViewID(context, "arrowIv"));
			closeIv = (ImageView) mTipsView.findViewById(ResourcesUtil.getViewID(context, "closeIv"));

			getTipsBackgroundView().setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						isClick = true; // 新的触摸重新允许点击（上划关闭后可能没有点击事件来重置）
					}
					gesture.onTouchEvent(event);
					// Returning false lets the view go on to its own click handling, so taps still
					// reach the click listener.
					return false;
				}
			});
			closeIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hide();
				}
			});
			getTipsBackgroundView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every accepted tap is reported with type 12. An empty mTipsUrl stops after
					// the report, and otherwise mTipsType picks the action.
					if (isClick == true) {
						SortedMap<String, String> sdkParam = new TreeMap<String, String>();
						sdkParam.put("msg_id", mMsgId + "");
						sdkParam.put("type", "12");
						dkmHttp.SdkPush(sdkParam,AkSDKConfig.sUid,AkSDKConfig.sUserName, null, new dkmHttp.HttpCallback(){
							@Override
							public void onSuccess(JSONObject json) {
								AKLogUtil.d("tips success");
							}
							@Override
							public void onMessage(String msg) {
								
							}
							@Override
							public void onFail(JSONObject json) {
								
							}
							@Override
							public void onComplete() {
								
							}
						});
						
						if(!StringUtil.isEmpty(mTipsUrl)){
							switch (mTipsType) {
							case 2:
								//普通的跳转
								try {
									Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mTipsUrl));
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									v.getContext().startActivity(i);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 1:
								//跳转到广告页面webvie中
								try {
									// The activity is looked up by name at run time, and if the
									// class is absent the exception is printed and nothing opens.
									Class clazz = Class.forName("com.dkm.sdk.activity.DkmGoWebsiteActivity");
									Intent webIntent = new Intent();
									webIntent.setClass(v.getContext(), clazz);
									webIntent.putExtra("url",mTipsUrl);
									v.getContext().startActivity(webIntent);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							case 3:
								//跳转到下载界面中
								ToastUtil.showToast(AkSDK.getInstance().getActivity(), "开始下载.....");
								// Downloads with its notification shown and type 3, using the
								// size, title and package saved by showTipForSecond.
								DownloadManagerProxy.startDownload(mTipsUrl, true, 3, mSize, mGameDownLoadTitle, mPackageName);
								break;
							default:
								//普通的跳转
								try {
									Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mTipsUrl));
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									v.getContext().startActivity(i);
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;
							}
						}
					}
					isClick = true;
				}

			});

			hornIv.setBackgroundResource(ResourcesUtil.getDrawableId(context, "dkm_tips_horn_anim"));
			arrowIv.setBackgroundResource(ResourcesUtil.getDrawableId(context, "dkm_tips_arrow_anim"));

			final AnimationDrawable hornAnimation = (AnimationDrawable) hornIv.getBackground();
			final AnimationDrawable arrowAnimation = (AnimationDrawable) arrowIv.getBackground();

			// One listener starts both frame animations before drawing and returns true so the
			// draw goes ahead. It stays registered, so it runs before every draw pass.
			ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					hornAnimation.start();
					arrowAnimation.start();
					return true;
				}
			};
			hornIv.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
			arrowIv.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);

			// Not focusable, so key input and focus stay with the activity underneath. The banner
			// sits at the top at full width and content height.
			WindowManager.LayoutParams paramsto = new WindowManager.LayoutParams(WindowManager.LayoutParams.LAST_APPLICATION_WINDOW);

			paramsto.format = PixelFormat.RGBA_8888;
			paramsto.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			paramsto.gravity = Gravity.TOP;
			paramsto.width = WindowManager.LayoutParams.MATCH_PARENT;
			paramsto.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mWindowManager.addView(mTipsView, paramsto);
		} catch (Exception e) {
			// Any failure is only printed, which can leave mTipsView null, so the next
			// getTipsBackgroundView call runs init again.
			e.printStackTrace();
		}
	}

	public View getTipsBackgroundView() {
		View view = null;
		if (this.mTipsView != null) {
			view = this.mTipsView;
		} else {
			init();
			view = this.mTipsView;
		}
		return view;
	}

	public void hide() {
		try {
			// Animates only from the visible state, so calling hide while the banner is already
			// invisible does nothing.
			if (getTipsBackgroundView() != null && getTipsBackgroundView().getVisibility() == View.VISIBLE) {
				// Slides from 0 to minus 28.5 dp in pixels (57 px at density 2) while fading from
				// 1 to 0.
				tipsAnimator(0, -Utils.dpToPx(x.app(),28.5f), 1, 0, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets only the URL and message id, while the type and download fields keep the values from
	 * the last showTipForSecond. With an empty message both are still updated but nothing is
	 * shown.
	 */
	public void show(String tipsMsg, String tipsUrl, int tipsMsgId) {
		try {
			mTipsUrl = tipsUrl;
			mMsgId = tipsMsgId;
			if (getTipsBackgroundView() != null && !StringUtil.isEmpty(tipsMsg)) {
				if (showtipsTv != null) {
					showtipsTv.setText(tipsMsg);
				}
				tipsAnimator(-Utils.dpToPx(x.app(),28.5f), 0, 0, 1, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void remove() {
		try {
			if(getTipsBackgroundView() != null){
				// Fetches the window manager again from the stored context, and removes the view
				// synchronously rather than waiting for the next frame.
				mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				mWindowManager.removeViewImmediate(mTipsView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A non-positive duration falls back to 10 seconds. An empty message changes nothing and
	 * starts no timer. flag shows the arrow and close shows the close icon, with INVISIBLE still
	 * keeping their space.
	 */
	public void showTipForSecond(int second, String tipsMsg, String tipsUrl, int tipsMsgId, int tipsType, String packagename, String gameDownLoadTitle, int size, boolean flag, boolean close) {
		AKLogUtil.d("showTipForSecond second = " + second);
		if (second <= 0) {
			second = 10;
			AKLogUtil.d("showTipForSecond second <=  0 重新赋值=" + (second));
		}
		if (mHideControl == null) {
			mHideControl = new HideControl();
		}
		if (!StringUtil.isEmpty(tipsMsg)) {
			if (showtipsTv != null) {
				showtipsTv.setText(tipsMsg);
			}
			if(arrowIv != null){
				if (flag == true) {
					arrowIv.setVisibility(View.VISIBLE);
				} else {
					arrowIv.setVisibility(View.INVISIBLE);
				}
			}
			if(closeIv != null){
				if (close == true) {
					closeIv.setVisibility(View.VISIBLE);
				} else {
					closeIv.setVisibility(View.INVISIBLE);
				}
			}
			mTipsUrl = tipsUrl;
			mMsgId = tipsMsgId;
			mTipsType = tipsType;
			mPackageName = packagename;
			mGameDownLoadTitle = gameDownLoadTitle;
			mSize = size;
			// Shows the banner and schedules a hide after second times 1000 ms, so the fallback of
			// 10 gives 10000 ms.
			mHideControl.startHideTimer(second, tipsMsg, tipsUrl, tipsMsgId);
		}
	}

	/**
	 * Only an upward fling whose start Y exceeds its end Y by more than 50 px hides the banner.
	 * From 300 to 200 gives 100, which hides it, while a downward fling goes to the default
	 * handling.
	 */
	class TipsGestListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean value = false;
			if ((e1.getY() - e2.getY()) > 50) {
				isClick = false;
				hide();
				value = true;
			} else {
				value = super.onFling(e1, e2, velocityX, velocityY);
			}
			return value;
		}
	}

	/**
	 * Runs translationY and alpha together for 1000 ms. The view is made visible at the start so a
	 * show is seen, and is made invisible at the end only when hiding, while a cancel leaves it as
	 * it is.
	 */
	private void tipsAnimator(float from, float to, float fromalpha, float toalpha, final boolean isHide) {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(getTipsBackgroundView(), "translationY", from, to);
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(getTipsBackgroundView(), "alpha", fromalpha, toalpha);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				getTipsBackgroundView().setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (isHide) {
					getTipsBackgroundView().setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		animatorSet.play(objectAnimator).with(alphaAnimator);
		animatorSet.setDuration(1000);
		animatorSet.start();
	}

	public class HideControl {
		public static final int MSG_HIDE = 1;
		/**
		 * The runnable does not call hide directly but sends MSG_HIDE through the handler, which
		 * calls hide in handleMessage.
		 */
		private Runnable hideRunnable = new Runnable() {
			@Override
			public void run() {
				mHideHandler.obtainMessage(MSG_HIDE).sendToTarget();
			}

		};
		/**
		 * With no looper passed, the Handler binds to the looper of the thread that creates
		 * HideControl.
		 */
		private HideHandler mHideHandler = new HideHandler();

		public void startHideTimer(int time, String tipsMsg, String tipsUrl, int tipsMsgId) {
			// Removing any pending hide first means repeated calls restart the countdown, so only
			// the latest tip's timer remains.
			mHideHandler.removeCallbacks(hideRunnable);
			show(tipsMsg, tipsUrl, tipsMsgId);
			mHideHandler.postDelayed(hideRunnable, time * 1000);
		}

		public void endHideTimer() {
			mHideHandler.removeCallbacks(hideRunnable);
		}

		/**
		 * Restarts the countdown without showing the banner again.
		 */
		public void resetHideTimer(int time) {
			mHideHandler.removeCallbacks(hideRunnable);
			mHideHandler.postDelayed(hideRunnable, time * 1000);
		}

		public class HideHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_HIDE:
					hide();
					break;
				default:
					break;
				}
			}
		}
	}
}
