/*
 * STAND-IN for the vivo push SDK's receiver base (com.vivo.push.sdk.OpenClientPushMessageReceiver),
 * which cannot be had here. The vivo push service delivers to it a broadcast with the action
 * ACTION; this stand-in reads the push from the intent's extras, records it (android.util.Log),
 * and hands it on: an extra "reg_id" is a registration (onReceiveRegId), otherwise the extras
 * "msg_id" (long) and "skip_content" are a clicked notification (onNotificationMessageClicked).
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.vivo.pushclient.action.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getStringExtra("reg_id");
        if (regId != null) {
            Log.d("VivoPushStandIn", "reg_id " + regId);
            onReceiveRegId(context, regId);
            return;
        }
        long msgId = intent.getLongExtra("msg_id", 0);
        String skipContent = intent.getStringExtra("skip_content");
        Log.d("VivoPushStandIn", "clicked " + msgId + " " + skipContent);
        onNotificationMessageClicked(context, new UPSNotificationMessage(msgId, skipContent));
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage msg);

    public abstract void onReceiveRegId(Context context, String regId);
}
