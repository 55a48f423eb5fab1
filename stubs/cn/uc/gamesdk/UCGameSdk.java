/*
 * STAND-IN for the UC (九游) game SDK, which cannot be had here. Sign-in and billing are not
 * rebuilt: it records each call (android.util.Log and the static list `calls`) and answers
 * through the registered receivers' @Subscribe methods on the main thread, as the SDK does:
 * initSdk -> 1; login -> 4 with a sid made for this login (5 after failNextLogin);
 * logout -> 13; pay -> 7 then 8 (the user left, nothing paid); exit -> 16 (cancelled).
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

public class UCGameSdk {

    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk sInstance = new UCGameSdk();

    /** Each call the SDK was given, e.g. "pay {...}". */
    public static final List<String> calls = new ArrayList<String>();

    private final List<SDKEventReceiver> mReceivers = new ArrayList<SDKEventReceiver>();
    private int mGameId;
    private int mSeq;
    private String mFailNextLogin;

    public static UCGameSdk defaultSdk() {
        return sInstance;
    }

    /** Test's own call: the next login fails with this description (event 5). */
    public synchronized void failNextLogin(String desc) {
        mFailNextLogin = desc;
    }

    public synchronized void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!mReceivers.contains(receiver)) {
            mReceivers.add(receiver);
        }
    }

    public synchronized void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        mReceivers.remove(receiver);
    }

    public synchronized int receiverCount() {
        return mReceivers.size();
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        record("initSdk", activity, params);
        ParamInfo info = (ParamInfo) params.get("gameParams");
        mGameId = info == null ? 0 : info.getGameId();
        post(1, null);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException {
        record("login", activity, params);
        String fail;
        int seq;
        synchronized (this) {
            fail = mFailNextLogin;
            mFailNextLogin = null;
            seq = ++mSeq;
        }
        if (fail != null) {
            post(5, fail);
        } else {
            post(4, "ucsid" + mGameId + "-" + seq + "-" + System.currentTimeMillis());
        }
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException {
        record("logout", activity, params);
        post(13, null);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException {
        record("pay", activity, params);
        int seq;
        synchronized (this) {
            seq = ++mSeq;
        }
        OrderInfo order = new OrderInfo("UC" + seq, String.valueOf(params.get("cpOrderId")),
                String.valueOf(params.get("amount")));
        post(7, order);
        post(8, order);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException {
        record("submitRoleData", activity, params);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException {
        record("exit", activity, params);
        post(16, "cancelled");
    }

    private void record(String name, Activity activity, SDKParams params) throws AliLackActivityException {
        String call = params == null ? name : name + " " + params;
        synchronized (calls) {
            calls.add(call);
        }
        Log.i(TAG, call);
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    /** Hands the event to each receiver's @Subscribe(event) method on the main thread. */
    private void post(final int event, final Object arg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<SDKEventReceiver> receivers;
                synchronized (UCGameSdk.this) {
                    receivers = new ArrayList<SDKEventReceiver>(mReceivers);
                }
                for (SDKEventReceiver receiver : receivers) {
                    for (Method m : receiver.getClass().getDeclaredMethods()) {
                        Subscribe s = m.getAnnotation(Subscribe.class);
                        if (s == null || s.event() != event) {
                            continue;
                        }
                        Log.i(TAG, "event " + event + (arg == null ? "" : " " + arg));
                        try {
                            m.setAccessible(true);
                            if (m.getParameterTypes().length == 0) {
                                m.invoke(receiver);
                            } else {
                                m.invoke(receiver, arg);
                            }
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        });
    }
}
