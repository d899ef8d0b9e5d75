/*
 * An immutable step in an asynchronous pipeline. Each combinator returns a new TaskChain with the
 * same owner, input, tag, trigger future and dependencies, but with the pending result wrapped in
 * one more FutureUtils stage. Nothing is tracked until start, which packages the pending result
 * into a ChainedTask, reports it to the owner's tracker, and attaches listeners to the trigger
 * future and to the task. Transform stages run on the owner's executor unless an executor is
 * given, and timeouts use the owner's scheduler.
 */
package app.media2;

import app.concurrent.PendingResult;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class TaskChain {
    public final PendingResult future;
    public final List dependencies;
    public final Object input;
    public final PendingResult pending;

    public final TaskChainFactory owner;
    public final String tag;

    public TaskChain(TaskChainFactory owner, Object input, String tag, PendingResult future, List dependencies, PendingResult pending) {
        this.owner = owner;
        this.input = input;
        this.tag = tag;
        this.future = future;
        this.dependencies = dependencies;
        this.pending = pending;
    }

    public TaskChain(TaskChainFactory owner, Object input, String tag, PendingResult future, List dependencies, PendingResult pending, ChainToken token) {
        // The token only selects this overload. The tag is passed as null, so start will ask the
        // owner for one.
        this(owner, input, null, future, dependencies, pending);
    }

    public final TaskChain catchException(Class exceptionClass, AsyncTransform fallback) {
        return new TaskChain(owner, input, tag, future, dependencies, FutureUtils.catching(pending, exceptionClass, fallback, TaskChainFactory.getExecutor(owner)));
    }

    /**
     * Starts this chain and hands the resulting task to the owner as the upstream of a new chain
     * for the given input.
     */
    public final TaskChain chainWith(Object input) {
        return owner.then(input, start());
    }

    public final TaskChain mapFailure(ResultMapper mapper) {
        return transform(new MapperTransform(mapper));
    }

    public final ChainedTask start() {
        // An explicit tag wins; otherwise the owner derives one from the input.
        String tagString = tag == null ? owner.tagFor(input) : tag;
        ChainedTask chainedTask = new ChainedTask(input, tagString, pending);
        TaskChainFactory.getTracker(owner).onStarted(chainedTask);
        future.addListener(new ChainStartListener(this, chainedTask), TaskExecutors.LIGHTWEIGHT);
        FutureUtils.addCallback(chainedTask, new ChainCallback(this, chainedTask), TaskExecutors.LIGHTWEIGHT);
        return chainedTask;
    }

    public final TaskChain transform(AsyncTransform transform) {
        return transformWith(transform, TaskChainFactory.getExecutor(owner));
    }

    public final TaskChain transformWith(AsyncTransform transform, Executor executor) {
        return new TaskChain(owner, input, tag, future, dependencies, FutureUtils.transform(pending, transform, executor));
    }

    public final TaskChain withFallback(PendingResult fallback) {
        // Runs on the lightweight executor rather than the owner's executor.
        return transformWith(new FallbackTransform(fallback), TaskExecutors.LIGHTWEIGHT);
    }

    public final TaskChain withTimeout(long timeout, TimeUnit timeUnit) {
        return new TaskChain(owner, input, tag, future, dependencies, FutureUtils.withTimeout(pending, timeout, timeUnit, TaskChainFactory.getScheduler(owner)));
    }

    /**
     * Returns a copy, so this instance keeps its old tag.
     */
    public final TaskChain setTag(String newTag) {
        return new TaskChain(owner, input, newTag, future, dependencies, pending);
    }
}
