package com.quavifen.flow.execution;

import com.quavifen.flow.Fault;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import org.slf4j.Marker;

/**
 * Supplies runtime context to Execution objects
 */
public interface ExecutionContext {

  /**
   * @return provides marker that can be used to identify the entities in the log files
   */
  Marker getMarker();

  /**
   * False only in response states; every other state counts as request flow.
   */
  boolean isRequestFlow();

  boolean isErrorFlow();

  void submitTask(Runnable task);

  void scheduleTask(Runnable runnable, long delay, TimeUnit timeUnit);

  /**
   * The callback receives the same task and handback once the task completes.
   */
  void submitTask(Runnable task, Callback callback, Object handback);

  /**
   * Notifies the framework to move ahead in the execution since there is some response available
   * for processing.
   */
  void resume();

  /**
   * Notifies the framework to move ahead with fault.
   *
   * @param fault The fault to be thrown
   */
  void resume(Fault fault);

  Collection<Fault> getFaults();

  Fault getFault();

  void addFault(Fault fault);
}
