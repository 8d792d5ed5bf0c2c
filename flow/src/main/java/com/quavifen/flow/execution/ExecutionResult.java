/*
 * Outcome of an Execution: an Action telling the flow to continue, pause or abort, a success flag,
 * and an optional cause, properties, and error response body and headers. Three shared constants
 * cover the common outcomes and reject property changes. Other results are built per call and
 * filled in with the setters.
 */
package com.quavifen.flow.execution;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ExecutionResult {

  /**
   * Shared instance, so setProperties and addProperty throw UnsupportedOperationException instead
   * of changing state seen by every caller; toString prints just the action name, here CONTINUE.
   */
  public static final ExecutionResult SUCCESS = new ExecutionResult(true, Action.CONTINUE) {

    @Override
    public void setProperties(Properties properties) {
      throw new UnsupportedOperationException("Cannot update this constant.");
    }

    @Override
    public void addProperty(String name, String value) {
      throw new UnsupportedOperationException("Cannot update this constant.");
    }

    @Override
    public String toString() {
      return getAction().name();
    }
  };
  /**
   * Reports success true with action PAUSE, so AsyncExecutionStrategy's result handler does not
   * turn it into an error.
   */
  public static final ExecutionResult PAUSE = new ExecutionResult(true, Action.PAUSE) {

    @Override
    public void setProperties(Properties properties) {
      throw new UnsupportedOperationException("Cannot update this constant.");
    }

    @Override
    public void addProperty(String name, String value) {
      throw new UnsupportedOperationException("Cannot update this constant.");
    }

    @Override
    public String toString() {
      return getAction().name();
    }
  };
  /**
   * The only constant with success false; when it is handled asynchronously, setError turns it
   * into a fault.
   */
  public static final ExecutionResult ABORT = new ExecutionResult(false, Action.ABORT) {

    @Override
    public void setProperties(Properties properties) {
      throw new UnsupportedOperationException("Cannot update this constant.");
    }

    @Override
    public void addProperty(String name, String value) {
      throw new UnsupportedOperationException("Cannot update this constant.");
    }

    @Override
    public String toString() {
      return getAction().name();
    }
  };
  private Action action = Action.CONTINUE;
  private boolean success;
  private Properties properties;
  private Throwable cause;
  private Map<String, String> errorResponseHeaders;
  private String errorResponse;

  public ExecutionResult(boolean isSuccess, Action action) {
    this.success = isSuccess;
    this.action = action;
  }

  /**
   * A cause always means failure, whatever action is passed; for example, new ExecutionResult(ex,
   * Action.CONTINUE) still reports isSuccess false.
   */
  public ExecutionResult(Throwable cause, Action action) {
    this.success = false;
    this.cause = cause;
    this.action = action;
  }

  public Action getAction() {
    return action;
  }

  public boolean isSuccess() {
    return success;
  }

  public Throwable getCause() {
    return cause;
  }

  public Properties getProperties() {
    return properties;
  }

  public void setProperties(Properties properties) {
    this.properties = properties;
  }

  /**
   * Properties are created on the first add, and a repeated name replaces the earlier value.
   */
  public void addProperty(String name, String value) {
    if (properties == null) {
      properties = new Properties();
    }
    properties.put(name, value);
  }

  public Map<String, String> getErrorResponseHeaders() {
    return errorResponseHeaders;
  }

  public void setErrorResponseHeaders(Map<String, String> errorResponseHeaders) {
    this.errorResponseHeaders = errorResponseHeaders;
  }

  /**
   * The headers map is created lazily as a HashMap, so insertion order is not kept and a repeated
   * name overwrites the earlier value.
   */
  public void addErrorResponseHeader(String name, String value) {
    if (errorResponseHeaders == null) {
      errorResponseHeaders = new HashMap<String, String>();
    }
    errorResponseHeaders.put(name, value);
  }

  public String getErrorResponse() {
    return this.errorResponse;
  }

  public void setErrorResponse(String errorResponse) {
    this.errorResponse = errorResponse;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("ExecutionResult(");
    sb.append("action=").append(action);
    sb.append(", success=").append(success);
    sb.append(", properties=").append(properties);
    sb.append(", cause=").append(cause);
    sb.append(", errorResponseHeaders=").append(errorResponseHeaders);
    sb.append(", errorResponse='").append(errorResponse).append('\'');
    sb.append(')');
    return sb.toString();
  }
}
