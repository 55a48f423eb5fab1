/*
 * Reacts to connectivity-change broadcasts by reading the current network state and passing it to
 * networkChange, and ignores any other action. Subclasses decide what each state does.
 */
package cc.sylerel.framework.updateplugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cc.sylerel.framework.updateplugin.utils.ToolsUtils;

/**
 * 网络变化监听，网络状态：无网 0  wifi 1  手机 2
 */
public abstract class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            networkChange(ToolsUtils.getNetWorkState());
        }
    }

    public abstract void networkChange(int state);
}
