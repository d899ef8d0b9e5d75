/*
 * Wraps a PrioritizedJob in a FutureTask that the priority pool's PriorityBlockingQueue can order
 * by job priority and insertion order.
 */
package app.executor;

import java.util.concurrent.FutureTask;

import app.job.PrioritizedJob;
import app.priority.Priority;

public class PriorityFutureTask extends FutureTask<PrioritizedJob> implements Comparable<PriorityFutureTask> {
    public final PrioritizedJob task;

    public PriorityFutureTask( PrioritizedJob task) {
        super(task, null);
        this.task = task;
    }

    @Override
    public int compareTo(PriorityFutureTask another) {
        // First compare by priority, then by insertion id
        Priority lhsPriority = task.priority;
        Priority rhsPriority = another.task.priority;
        // A higher ordinal sorts first: an lhs ordinal of 2 against an rhs ordinal of 1 gives 1 -
        // 2 = -1. Equal priorities fall back to insertionId, so the smaller id runs first.
        return lhsPriority == rhsPriority ? task.insertionId - another.task.insertionId
                : rhsPriority.ordinal() - lhsPriority.ordinal();
    }
}
