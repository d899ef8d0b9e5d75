/*
 * Keeps a deque of pending results, each created by submitting the factory to the executor, so
 * acquire can hand out work that has already started. fill tops the pool up to a count, and
 * acquire first ensures one entry exists, then removes the head. recycle pushes a result back onto
 * the front so it is reused first. All three methods synchronize on the pool.
 */
package app.media2;

import app.concurrent.PendingResult;

import java.util.Deque;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingDeque;

public final class ObjectPool {

    public final Deque pool = new LinkedBlockingDeque<>();

    public final Callable factory;
    public final TaskExecutor executor;

    public ObjectPool(Callable callable, TaskExecutor taskExecutor) {
        this.factory = callable;
        this.executor = taskExecutor;
    }

    public final synchronized PendingResult acquire() {
        fill(1);
        return (PendingResult) this.pool.poll();
    }

    public final synchronized void fill(int count) {
        // Example: a count of 3 with 1 entry pooled submits 2 tasks; a count at or below the pool
        // size submits none.
        int missing = count - this.pool.size();
        for (int i = 0; i < missing; i++) {
            TaskExecutor taskExecutor = this.executor;
            this.pool.add(taskExecutor.submit(this.factory));
        }
    }

    public final synchronized void recycle(PendingResult result) {
        this.pool.addFirst(result);
    }
}
