/*
 * Receives a completed submitted task together with the caller's handback object.
 */
package com.quavifen.flow.execution;

public interface Callback {

  void callback(Runnable task, Object handback);
}
