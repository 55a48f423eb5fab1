/*
 * Keeps one shared thread pool behind a static singleton. execute hands tasks to the pool, or to a
 * new thread when the pool is null. cancel drops a task still waiting in the pool's queue. Both
 * methods swallow any exception.
 */
package cc.sylerel.framework.updateplugin.core;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ThreadPoolManager {
	private static final  ThreadPoolManager INSTANCE = new ThreadPoolManager();

	private ThreadPoolExecutor mExecutor;
	public static ThreadPoolManager getInstance() {
		return INSTANCE;
	}

	private ThreadPoolManager(){
		try {
			// The queue is unbounded, so threads past the 15 core ones are never created and any
			// extra tasks wait.
			mExecutor = new ThreadPoolExecutor(15, 25, 1, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>(),
			Executors.defaultThreadFactory(),
			new ThreadPoolExecutor.AbortPolicy());
		} catch (Exception e) {
			mExecutor = null;
		}
	}
	
	/** 执行runnable */
	public void execute(Runnable runnable) {
		try {
			if (mExecutor != null) {
				mExecutor.execute(runnable);
			} else {// 线程池创建失败时直接新建线程执行
				new Thread(runnable).start();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 将某一个任务从等待执行队列里移除
	 */
	public void cancel(Runnable runnable){
		try {
			if(mExecutor != null){
				// This only removes a task that has not started yet; a running task keeps going.
				mExecutor.getQueue().remove(runnable);
			}
		} catch (Exception e) {
		}
	}
}
