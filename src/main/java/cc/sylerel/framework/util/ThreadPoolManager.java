/*
 * Runs background work on one shared thread pool. Callers get the single instance through
 * getInstance and hand Runnables to execute. cancel drops a task that has not started yet.
 */
package cc.sylerel.framework.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {


    //创建当前线程池，单例
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }




    private ThreadPoolExecutor mExecutor;

    private ThreadPoolManager() {
        //核心线程数量，大小，当线程数>核心线程，最大线程数可以被线程池执行的最大线程数大小  （程数>核心线程数>缓存队列），应用场景->缓存数据
        int corePoolSize = 15; // 核心容量
        int maximumPoolSize = 25; // 最大线程数
        long keepAliveTime = 1; //当前空间的 休息时间
        TimeUnit unit = TimeUnit.SECONDS;

        // Because the LinkedBlockingQueue has no bound, work beyond 15 busy threads waits in the
        // queue instead of adding threads.
        mExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
                unit, new LinkedBlockingQueue<Runnable>(),
                Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
    }


    public void execute(Runnable command) {
        try {
            mExecutor.execute(command);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 移除任务
     */
    public void cancel(Runnable command) {
        try {
            // Only tasks still in the queue are removed, matched by equals, so it needs the same
            // Runnable object that was passed to execute.
            mExecutor.getQueue().remove(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
