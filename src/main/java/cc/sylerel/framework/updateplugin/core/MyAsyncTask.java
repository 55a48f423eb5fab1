/*
 * Runs a three-step task. onPrevious runs synchronously inside execute, onWorkThread runs on the
 * pool, and onPost is posted to the main looper only after onWorkThread returns. An exception
 * thrown in onWorkThread skips onPost.
 */
package cc.sylerel.framework.updateplugin.core;

import android.os.Handler;
import android.os.Looper;

/**
 * onPrevious 在调用线程执行，onWorkThread 在线程池执行，onPost 回到主线程
 */
public abstract class MyAsyncTask {

    public abstract void onPrevious();

    public abstract void onWorkThread();

    public abstract void onPost();

    public void execute() {
        onPrevious();
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                onWorkThread();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPost();
                    }
                });
            }
        });
    }
}
