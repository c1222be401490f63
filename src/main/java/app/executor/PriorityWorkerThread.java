/*
 * Provides one thread type with three run behaviours fixed by its constructor. The Runnable
 * constructor gives a background-priority worker that runs its task, the ThreadGroup one parks
 * until interrupted, and the name-only one loops over okio AsyncTimeout, firing each expired
 * timeout.
 */
package app.executor;

import android.os.Process;

import okio.AsyncTimeout;

public final class PriorityWorkerThread extends Thread {

	// Selects what run() does: 0 runs the given task, 1 parks the thread, 2 runs the okio timeout watchdog.
	public final int mode;

    public PriorityWorkerThread(Runnable runnable, String str) {
      	super(runnable, str);
      	mode = 0;
    }

    private final void waitForever() {
    	// 19 is Android's lowest thread priority; the loop below ends only on interruption.
    	Process.setThreadPriority(19);
      	synchronized (this) {
      	  	try {
      	  		while (true) {
        	  		wait();
        		}
      	  	} catch (InterruptedException unused) {
			}
		}
    }

	@Override
	public final void run() {
		switch (mode) {
			case 0:
    			// 10 is Android's background priority, applied before the task runs.
    			Process.setThreadPriority(10);
    			super.run();
    			return;
			case 1:
				waitForever();
				return;
			default:
				while (true) {
					try {
						while (true) {
							AsyncTimeout timedOut;
							synchronized (AsyncTimeout.class) {
								// Waiting happens under the AsyncTimeout class lock, but
								// timedOut() is called after releasing it.
								timedOut = AsyncTimeout.awaitTimeout();
								if (timedOut == null) {
									continue;
								}
								// Getting head back means no timeouts are pending, so the watchdog
								// clears head and exits.
								if (timedOut == AsyncTimeout.head) {
									AsyncTimeout.head = null;
									return;
								}
							}
							timedOut.timedOut();
						}
					} catch (InterruptedException unused) {
					}
				}
		}
	}

	public PriorityWorkerThread(String str) {
    	super(str);
    	mode = 2;
	}

	public PriorityWorkerThread(ThreadGroup threadGroup, String str) {
    	super(threadGroup, str);
    	mode = 1;
	}
}
