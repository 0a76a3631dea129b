/*
 * Bundles the executors the controllers use: a single-thread executor, a worker pool for blocking
 * work and a main executor that posts each command to a Handler on the main Looper, so listener
 * callbacks run on the main thread.
 */
package app.mediation;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ExecutorProvider {
    private final Executor singleThreadExecutor;
    private final Executor workerPool;
    private final Executor mainExecutor;

    public ExecutorProvider(Executor singleThreadExecutor, Executor workerPool, Executor mainExecutor) {
        this.singleThreadExecutor = singleThreadExecutor;
        this.workerPool = workerPool;
        this.mainExecutor = mainExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }

    public Executor getWorkerPool() {
        return workerPool;
    }

    public ExecutorProvider() {
        // Default wiring: a fixed pool of six worker threads, and a main executor backed by the
        // main Looper.
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(6), new MainThreadExecutor());
    }

    private static class MainThreadExecutor implements Executor {
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }
}
