/*
 * Creates pool workers as mode-0 PriorityWorkerThreads named fifo-pool-thread-0,
 * fifo-pool-thread-1, and so on.
 */
package app.executor;

import java.util.concurrent.ThreadFactory;

public final class FifoThreadFactory implements ThreadFactory {

	public int nextThreadId;

	@Override
  	public final Thread newThread(Runnable runnable) {
	  	PriorityWorkerThread thread = new PriorityWorkerThread(runnable, "fifo-pool-thread-" + nextThreadId);
	  	nextThreadId += 1;
	  	return thread;
	}
}
