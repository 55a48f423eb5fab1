/*
 * Small helpers: a network state code and dp-to-pixel conversion.
 */
package cc.sylerel.publicclass.publicutils;

import android.content.Context;

import cc.sylerel.framework.utils.DeviceUtil;

public class Utils {

	/**
	 * 网络状态：0 无网络，1 wifi，2 移动网络
	 */
	public static int getNetWorkState() {
		String network = DeviceUtil.getNetWork(null);
		if ("wifi".equals(network)) {
			return 1;
		}
		return "mobile".equals(network) ? 2 : 0;
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel; for example, 3dp at density 1.5
		// gives 4.5 + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
