package executor;

import androidx.arch.core.executor.TaskExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPool extends TaskExecutor {

    /** Object used as a lock. */
    public final Object lock = new Object();
    /** Fixed pool of four threads. */
    public final ExecutorService executor = Executors.newFixedThreadPool(4, new WorkerThreadFactory());

}
