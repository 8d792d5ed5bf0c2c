/*
 * Defines access to a flow message's headers, query parameters, content and variables. Headers and
 * query parameters are reached by name, and by index when a name repeats. Their setters and
 * removers, like setVariable and removeVariable, return a boolean, while setContent returns
 * nothing. The transport-level message underneath stays reachable.
 */
package com.quavifen.flow.message;

import java.io.InputStream;
import java.util.List;
import java.util.Set;

public interface Message {
	public Set<String> getHeaderNames ();
	public String getHeader (String name);
	public String getHeader (String name, int index);
	public List<String> getHeaders (String name);

	public String getHeadersAsString (String name);
	public Object getHeadersAsObject (String name);

	public boolean setHeader (String name, Object value);
	public boolean setHeader (String name, int index, Object value);

	public boolean removeHeader (String name);
	public boolean removeHeader (String name, int index);

	public String getContent ();
	public InputStream getContentAsStream();

	public void setContent (InputStream payload);
    public void setContent(String constant);

	/**
	 * The caller's expected type fixes T, so a stored value of another type fails with
	 * ClassCastException at the call site, not inside this method.
	 */
	public <T> T getVariable (String name);
	public boolean setVariable (String name, Object value);
	public boolean removeVariable (String name);

    public Set<String> getQueryParamNames();
    public int getQueryParamsCount();    
    public String getQueryParam(String name);
	public int getQueryParamValuesCount(String name);    
	public String getQueryParam(String name, int index);
	public List<String> getQueryParams(String name);
	public String getQueryParamsAsString(String name);        
	public boolean setQueryParam(String name, Object value);
	public boolean setQueryParam(String name, int index, Object value);
	public boolean removeQueryParam(String name);
	public boolean removeQueryParam(String name, int index);

	public TransportMessage getTransportMessage ();
}
