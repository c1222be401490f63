/*
 * Lazily creates one shared AppExecutors that holds a ThreadPool.
 */
package executor;

import androidx.arch.core.executor.TaskExecutor;

public final class AppExecutors extends TaskExecutor {

    public final ThreadPool threads = new ThreadPool();
    public static volatile AppExecutors instance = null;

    /** Retrieves this singleton's instance. */
    public static AppExecutors getInstance() {
        if (instance != null) return instance;
        synchronized (AppExecutors.class) {
            // Rechecking under the lock stops racing threads from creating two instances; volatile
            // lets the unlocked check see a fully built one.
            if (instance == null) instance = new AppExecutors();
        }
        return instance;
    }

}
