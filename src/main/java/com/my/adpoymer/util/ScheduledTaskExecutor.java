package com.my.adpoymer.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Singleton scheduled pool of twice the processor count. As TaskExecutor does, it rebuilds the pool
 * when scheduling after shutdown.
 */
public class ScheduledTaskExecutor {
	private static ScheduledTaskExecutor instance;
	private ScheduledExecutorService scheduler;


	private ScheduledTaskExecutor() {
		// Determine the number of threads to use based on the available processors
		int numThreads = Runtime.getRuntime().availableProcessors() * 2;
		scheduler = Executors.newScheduledThreadPool(numThreads);
	}

	// Get the singleton instance
	public synchronized static ScheduledTaskExecutor getInstance() {
		if (instance == null) {
			instance = new ScheduledTaskExecutor();
		}
		return instance;
	}

	// Shutdown the scheduler, cleaning up resources.
	public void shutdown() {
		// Under the default pool policy this also cancels pending periodic tasks.
		scheduler.shutdown();
	}

	/**
	 * The returned future is dropped. A task then ends only on shutdown or when it throws.
	 */
	public void scheduleAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
		if (scheduler.isShutdown()) {
			int numThreads = Runtime.getRuntime().availableProcessors() * 2;
			scheduler = Executors.newScheduledThreadPool(numThreads);
		}
		scheduler.scheduleAtFixedRate(task, initialDelay, period, unit);
	}
}
