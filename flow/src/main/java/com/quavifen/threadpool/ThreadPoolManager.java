/*
 * Keeps one process-wide pair of pools whose threads are all daemons: a cached pool for submitted
 * and executed tasks, and a single-thread scheduler for delayed ones. execute wraps a Callable in
 * a FutureTask whose done hook tells a Callback whether the task returned, threw or was cancelled.
 * submit with a callback adapts a Runnable to that same path. Callers reach the pools only through
 * getInstance.
 */
package com.quavifen.threadpool;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the flow's background tasks on daemon threads.
 */
public final class ThreadPoolManager {

    /**
     * Created when the class loads, so getInstance needs no locking and every caller shares the
     * same two pools.
     */
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    /**
     * A cached pool reuses an idle thread or starts a new one, so concurrent tasks do not queue
     * behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(daemonThreads("flow-task-"));
    /**
     * One thread runs every scheduled task, so a long-running one delays the tasks scheduled after
     * it.
     */
    private final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor(daemonThreads("flow-scheduler-"));

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    /**
     * Executors.callable turns the Runnable into a Callable that yields null, so onSuccess
     * receives null.
     */
    public Future<Object> submit(Runnable task, Callback<Object> callback) {
        return execute(Executors.callable(task), callback);
    }

    public ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit timeUnit) {
        return scheduler.schedule(task, delay, timeUnit);
    }

    /**
     * Runs the task and tells the callback its result, its failure, or that it was cancelled.
     */
    public <T> Future<T> execute(Callable<T> task, final Callback<T> callback) {
        // FutureTask calls done once the future completes: after the task returns or throws, or
        // when cancel is called.
        FutureTask<T> future = new FutureTask<T>(task) {
            @Override
            protected void done() {
                // On a cancelled future get would throw CancellationException, which is not caught
                // below, so this check must come first.
                if (isCancelled()) {
                    callback.cancelled();
                    return;
                }
                Throwable error;
                try {
                    // get returns at once here because done runs only after the future has
                    // completed.
                    callback.onSuccess(get());
                    return;
                } catch (ExecutionException ex) {
                    // Passes on the task's own exception rather than the ExecutionException
                    // wrapper, which is what the callback test compares against.
                    error = ex.getCause();
                } catch (InterruptedException ex) {
                    error = ex;
                }
                callback.onError(error);
            }
        };
        // The returned FutureTask lets the caller cancel the task, which reaches the callback's
        // cancelled.
        executor.execute(future);
        return future;
    }

    /**
     * Each factory has its own counter, so one pool's threads are named flow-task-1, flow-task-2
     * and so on.
     */
    private static ThreadFactory daemonThreads(final String prefix) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, prefix + count.incrementAndGet());
                // Daemon threads do not keep the JVM running after main ends.
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
