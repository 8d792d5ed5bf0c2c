package com.quavifen.threadpool;

/**
 * Told how a task handed to {@link ThreadPoolManager} ended.
 */
public interface Callback<T> {

    /**
     * ThreadPoolManager.execute calls one of these per task, on the thread that finished or
     * cancelled it.
     */
    void onSuccess(T result);

    void onError(Throwable ex);

    void cancelled();
}
