/*
 * A fixed-size thread pool that orders waiting jobs by priority, wrapping each submitted
 * PrioritizedJob in a comparable PriorityFutureTask.
 */
package app.executor;

import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.job.PrioritizedJob;

public class PriorityThreadPool extends ThreadPoolExecutor {

    public PriorityThreadPool(int poolSize, ThreadFactory priorityThreadFactory) {
        // Core and maximum sizes are equal, so the pool grows to poolSize threads before jobs
        // wait. Only jobs waiting in the unbounded queue are ordered by priority.
        super(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<>(), priorityThreadFactory);
    }

    @Override
    public Future<?> submit(Runnable task) {
        // Each task passed to submit must be a PrioritizedJob. Any other Runnable makes this cast
        // throw ClassCastException.
        PriorityFutureTask futureTask = new PriorityFutureTask((PrioritizedJob) task);
        execute(futureTask);
        return futureTask;
    }
}
