/*
 * Wraps a Prioritized runnable as a future whose natural order is by priority value and then by
 * sequence, so a priority queue hands out tasks in that order.
 */
package app.executor;

import com.bumptech.glide.load.engine.executor.Prioritized;

import java.util.concurrent.FutureTask;

public final class PrioritizedFutureTask extends FutureTask implements Comparable {

	public final int priority;
	public final int sequence;

  	public PrioritizedFutureTask(Runnable runnable, Object obj, int sequence) {
    	super(runnable, obj);
    	// Any runnable that is not Prioritized is rejected here, before it can be queued.
    	if (!(runnable instanceof Prioritized)) {
      		throw new IllegalArgumentException("FifoPriorityThreadPoolExecutor must be given Runnables that implement Prioritized");
    	} else {
      		this.priority = ((Prioritized)runnable).getPriority();
      		this.sequence = sequence;
		}
	}

	@Override
  	public final int compareTo(Object obj) {
    	PrioritizedFutureTask other = (PrioritizedFutureTask)obj;
		// Lower values sort first: priority 0 against 2 gives -2; with both at 1, sequences 5 and
		// 3 give 2, so sequence 3 runs first.
		int priorityDiff = this.priority - other.priority;
		return priorityDiff == 0 ? this.sequence - other.sequence : priorityDiff;
	}

	@Override
  	public final boolean equals(Object o) {
    	if (o instanceof PrioritizedFutureTask) {
      		PrioritizedFutureTask other = (PrioritizedFutureTask)o;
        	if (this.sequence == other.sequence && this.priority == other.priority) {
       			return true;
			}
		}
    	return false;
	}

	@Override
  	public final int hashCode() {
    	// Priority 2 with sequence 7 hashes to 2*31+7 = 69.
    	return this.priority * 31 + this.sequence;
	}
}
