/*
 * Records when push messages and red dots are shown, and on click logs how long after the show the
 * click came. Keys carry a prefix for their kind, so a push id and a dot name never share an
 * entry.
 */
package cc.sylerel.publicclass.calctime;

import cc.sylerel.framework.util.AKLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录事件发生的时间：1 展示时记下时间，0 点击时算出距展示的时长
 */
public class TimeDifferenceCls {

	private static final String TAG = "TimeDifferenceCls";
	/**
	 * Holds the show time per key; a click removes its entry.
	 */
	private static final Map<String, Long> sShowTimes = new HashMap<String, Long>();

	/**
	 * 推送消息展示/点击
	 */
	public static void calcPushMsgNotifyTime(int type, String msgId) {
		calc("push_" + msgId, type);
	}

	/**
	 * 红点展示/点击
	 */
	public static void calcRedPointTime(String name, int type) {
		calc("redpoint_" + name, type);
	}

	private static synchronized void calc(String key, int type) {
		long now = System.currentTimeMillis();
		if (type == 1) {
			sShowTimes.put(key, now);
			AKLogUtil.d(TAG, key + " 展示 " + now);
		} else {
			Long show = sShowTimes.remove(key);
			AKLogUtil.d(TAG, key + " 点击 " + now + (show == null ? "" : "，距展示 " + (now - show) + "ms"));
		}
	}
}
