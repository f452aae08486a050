package com.my.adpoymer.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide fixed pool of twice the processor count; extra tasks wait in an unbounded queue.
 * As ScheduledTaskExecutor does, it rebuilds the pool when a task comes after shutdown.
 */
public class TaskExecutor {
	private static TaskExecutor instance;
	private ExecutorService executor;

	/**
	 * private constructor to enforce singleton pattern
	 */
	private TaskExecutor() {
		this.executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);
	}

	/**
	 * get the singleton instance.
	 *
	 * @return TaskExecutor instance
	 */
	public synchronized static TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	/**
	 * shutdown the executor, cleaning up resources.
	 */
	public void shutdown() {
		if (this.executor != null) {
			this.executor.shutdown();
		}
	}

	/**
	 * add a task to the executor queue.
	 *
	 * @param r the Runnable task to execute.
	 */
	public synchronized void execute(Runnable r) {
		if (this.executor.isShutdown()) {
			this.executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);
		}
		this.executor.execute(r);
	}
}
