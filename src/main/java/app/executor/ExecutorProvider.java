/*
 * Declares the background priority pool and the main-thread executor that a provider must expose.
 */
package app.executor;

import java.util.concurrent.Executor;

public interface ExecutorProvider {

    PriorityThreadPool getBackgroundExecutor();
    Executor getMainExecutor ();
}
