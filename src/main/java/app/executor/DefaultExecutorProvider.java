/*
 * Builds the executors once per provider: a fixed-size priority pool for background jobs, a
 * single-thread executor, and a main-thread executor. Only the pool and the main-thread executor
 * are exposed through ExecutorProvider.
 */
package app.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DefaultExecutorProvider implements ExecutorProvider {

    /**
     * For example, 4 processors give 4 * 2 + 1 = 9 threads, fixed for the life of the pool.
     */
    public final static int poolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;

    public final PriorityThreadPool backgroundExecutor;
    public final Executor singleExecutor;
    public final Executor mainExecutor;

    public DefaultExecutorProvider() {
        this.backgroundExecutor = new PriorityThreadPool(poolSize, new PriorityThreadFactory(Thread.MAX_PRIORITY));
        this.singleExecutor = Executors.newSingleThreadExecutor();
        this.mainExecutor = new MainThreadExecutor();
    }

    @Override
    public PriorityThreadPool getBackgroundExecutor() {
        return backgroundExecutor;
    }

    @Override
    public Executor getMainExecutor () {
        return mainExecutor;
    }

}
