/*
 * Singleton entry point that forwards a server-sent tip to the TipsBackgroundView singleton,
 * posting the work to the main looper so callers on any thread can request it.
 */
package com.sylerel.tips;

import android.os.Handler;
import android.os.Looper;

import cc.sylerel.framework.util.AKLogUtil;

/**
 * 顶部提示条：把服务端下发的提示交给TipsBackgroundView在主线程显示
 */
public class TipsManager {

	private static TipsManager instance;

	private TipsManager() {
	}

	public static TipsManager getInstance() {
		if (instance == null) {
			instance = new TipsManager();
		}
		return instance;
	}

	public void showTipsViewForSecond(final int second, final String tipsMsg, final String tipsUrl, final int msgId,
			final int tipsType, final String packageName, final String gameDownLoadTitle, final int size,
			final boolean effect, final boolean close) {
		AKLogUtil.d("TipsManager", "showTipsViewForSecond msgId=" + msgId);
		// A new Handler bound to the main looper is created on each call, so the tip is shown
		// later, after this method has already returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				TipsBackgroundView view = TipsBackgroundView.getInstance();
				// 先创建顶部视图，箭头与关闭按钮的设置才对第一条提示生效
				view.getTipsBackgroundView();
				view.showTipForSecond(second, tipsMsg, tipsUrl, msgId, tipsType, packageName, gameDownLoadTitle,
						size, effect, close);
			}
		});
	}
}
