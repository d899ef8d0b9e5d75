/*
 * Creates threads whose runnable first sets an Android process-level thread priority and then runs
 * the submitted work.
 */
package app.executor;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {
    public final int priority;

    public PriorityThreadFactory( int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Runnable wrapperRunnable = new Runnable() {
            @Override
            public void run() { try {
                // setThreadPriority applies to the calling thread, so it runs inside the new
                // thread. Any failure is ignored and the runnable still runs.
                android.os.Process.setThreadPriority(priority);
            } catch (Throwable ignored) {}
                runnable.run();
            }
        };
        return new Thread(wrapperRunnable);
    }
}
