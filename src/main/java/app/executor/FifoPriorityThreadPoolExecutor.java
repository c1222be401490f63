/*
 * Runs tasks on a fixed number of worker threads, taking queued work by priority and then by
 * submission order. newTaskFor stamps each task with the next value of sequenceCounter inside a
 * PrioritizedFutureTask, and the priority queue orders those through compareTo. afterExecute then
 * unwraps each finished future so that a failure captured inside it reaches r_2.a.
 */
package app.executor;

import com.stripe.android.view.r_2;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class FifoPriorityThreadPoolExecutor extends ThreadPoolExecutor implements AutoCloseable {

	public final AtomicInteger sequenceCounter = new AtomicInteger();
	public final int errorCode;

	public FifoPriorityThreadPoolExecutor(int corePoolSize) {
		// Core and maximum sizes are equal and keep-alive is zero, so the pool never grows past or
		// shrinks below corePoolSize.
		super(corePoolSize, corePoolSize, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue(),
				new FifoThreadFactory());
		this.errorCode = 2;
	}

	@Override
	public final void afterExecute(Runnable runnable, Throwable th) {
		super.afterExecute(runnable, th);
		// A FutureTask catches its task's exception itself, so th stays null and the failure can
		// only be read back through get().
		if (th == null && (runnable instanceof Future)) {
			Future future = (Future) runnable;
			if (future.isDone() && !future.isCancelled()) {
				try {
					// The future is already done, so get() returns at once; it rethrows a captured
					// failure as ExecutionException.
					future.get();
				} catch (InterruptedException e) {
					r_2.a(e, this.errorCode);
				} catch (ExecutionException e2) {
					r_2.a(e2, this.errorCode);
				}
			}
		}
	}

	@Override
	public final void close() {
		compat.ExecutorCompat.close(this);
	}

	@Override
	public final RunnableFuture newTaskFor(Runnable runnable, Object obj) {
		// getAndIncrement gives each wrapped task a distinct, rising sequence, which is what lets
		// equal priorities run first-in first-out.
		return new PrioritizedFutureTask(runnable, obj, this.sequenceCounter.getAndIncrement());
	}
}
