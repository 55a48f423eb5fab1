/*
 * STAND-IN for the channel's app protection library (Protector.init), which cannot be had here:
 * it only records what it is given.
 */
package com.quarirex.cat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Protector {

    /** What init was given, one entry per call. */
    public static final List<String> calls = new ArrayList<String>();

    public static void init(Context context, int appId, String configSign) {
        String call = "init appId=" + appId + " configSign=" + configSign;
        calls.add(call);
        Log.i("Protector", call);
    }
}
