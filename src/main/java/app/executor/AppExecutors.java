/*
 * Lazily creates one shared AppExecutors that holds a DefaultExecutorProvider, so every caller
 * reaches the same executors through getInstance and getExecutorProvider.
 */
package app.executor;

public class AppExecutors {

    public static AppExecutors instance;

    public final ExecutorProvider executorProvider = new DefaultExecutorProvider();

    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                // The second check inside the lock stops a thread that waited on the lock from
                // creating another instance.
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public ExecutorProvider getExecutorProvider() {
        return executorProvider;
    }

}
