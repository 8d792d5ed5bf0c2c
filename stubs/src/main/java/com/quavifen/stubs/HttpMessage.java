/*
 * Stand-in for the gateway transport's HTTP message: the transport's own message and the flow's
 * Message in one object, holding a request line or a status, headers, query parameters and content.
 */
package com.quavifen.stubs;

import com.quavifen.flow.message.Message;
import com.quavifen.flow.message.TransportMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class HttpMessage implements Message, TransportMessage {

    private String verb;
    private String uri;
    private String version = "1.1";
    private Integer statusCode;
    private String reasonPhrase;
    private final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, List<String>> queryParams = new LinkedHashMap<>();
    private String content;

    /**
     * A request as read off the wire; the query string of the uri fills the query parameters.
     */
    public static HttpMessage request(String verb, String uri) {
        HttpMessage request = new HttpMessage();
        request.verb = verb;
        request.uri = uri;
        int query = uri.indexOf('?');
        if (query >= 0) {
            for (String pair : uri.substring(query + 1).split("&")) {
                String[] nameValue = pair.split("=", 2);
                add(request.queryParams, nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
            }
        }
        return request;
    }

    public long contentLength() {
        return content == null ? 0 : content.getBytes(StandardCharsets.UTF_8).length;
    }

    /**
     * Answers verb, uri, path, version, status.code, reason.phrase, content, headers.count,
     * headers.names, header.{name}[.values[.count|.string|.{index}]] and the same for queryparams.
     */
    @Override
    public <T> T getVariable(String name) {
        Object value;
        switch (name) {
            case "verb": value = verb; break;
            case "uri": value = uri; break;
            case "path": value = uri == null ? null : uri.split("\\?", 2)[0]; break;
            case "version": value = version; break;
            case "status.code": value = statusCode; break;
            case "reason.phrase": value = reasonPhrase; break;
            case "content": value = content; break;
            case "headers.count": value = headers.size(); break;
            case "headers.names": value = new ArrayList<>(headers.keySet()); break;
            case "queryparams.count": value = queryParams.size(); break;
            case "queryparams.names": value = new ArrayList<>(queryParams.keySet()); break;
            default:
                value = name.startsWith("header.") ? entry(headers, name.substring("header.".length()))
                        : name.startsWith("queryparam.") ? entry(queryParams, name.substring("queryparam.".length()))
                        : null;
        }
        return (T) value;
    }

    private static Object entry(Map<String, List<String>> entries, String rest) {
        int at = rest.indexOf(".values");
        List<String> values = entries.get(at < 0 ? rest : rest.substring(0, at));
        if (values == null || at < 0) {
            return values == null ? null : values.get(0);
        }
        String part = rest.substring(at + ".values".length());
        if (part.isEmpty()) {
            return new ArrayList<>(values);
        } else if (part.equals(".count")) {
            return values.size();
        } else if (part.equals(".string")) {
            return String.join(",", values);
        }
        return get(entries, rest.substring(0, at), Integer.parseInt(part.substring(1)));
    }

    @Override
    public boolean setVariable(String name, Object value) {
        String text = value == null ? null : String.valueOf(value);
        switch (name) {
            case "verb": verb = text; return true;
            case "uri": uri = text; return true;
            case "version": version = text; return true;
            case "status.code": statusCode = text == null ? null : Integer.valueOf(text); return true;
            case "reason.phrase": reasonPhrase = text; return true;
            case "content": content = text; return true;
            default:
                return name.startsWith("header.") ? setHeader(name.substring("header.".length()), value)
                        : name.startsWith("queryparam.") && setQueryParam(name.substring("queryparam.".length()), value);
        }
    }

    @Override
    public boolean removeVariable(String name) {
        if (name.equals("content")) {
            content = null;
            return true;
        }
        return name.startsWith("header.") ? removeHeader(name.substring("header.".length()))
                : name.startsWith("queryparam.") && removeQueryParam(name.substring("queryparam.".length()));
    }

    // Headers and query parameters hold several values a name; indexes count from 1.

    private static void add(Map<String, List<String>> entries, String name, String value) {
        entries.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
    }

    private static String get(Map<String, List<String>> entries, String name, int index) {
        List<String> values = entries.get(name);
        return values == null || index < 1 || index > values.size() ? null : values.get(index - 1);
    }

    private static boolean set(Map<String, List<String>> entries, String name, int index, Object value) {
        List<String> values = entries.computeIfAbsent(name, key -> new ArrayList<>());
        if (index == values.size() + 1) {
            values.add(String.valueOf(value));
        } else if (index >= 1 && index <= values.size()) {
            values.set(index - 1, String.valueOf(value));
        } else {
            return false;
        }
        return true;
    }

    private static boolean remove(Map<String, List<String>> entries, String name, int index) {
        List<String> values = entries.get(name);
        if (values == null || index < 1 || index > values.size()) {
            return false;
        }
        values.remove(index - 1);
        return true;
    }

    private static List<String> all(Map<String, List<String>> entries, String name) {
        return new ArrayList<>(entries.getOrDefault(name, List.of()));
    }

    private static String joined(Map<String, List<String>> entries, String name) {
        return entries.containsKey(name) ? String.join(",", entries.get(name)) : null;
    }

    @Override
    public Set<String> getHeaderNames() {
        return headers.keySet();
    }

    @Override
    public String getHeader(String name) {
        return get(headers, name, 1);
    }

    @Override
    public String getHeader(String name, int index) {
        return get(headers, name, index);
    }

    @Override
    public List<String> getHeaders(String name) {
        return all(headers, name);
    }

    @Override
    public String getHeadersAsString(String name) {
        return joined(headers, name);
    }

    @Override
    public Object getHeadersAsObject(String name) {
        return all(headers, name);
    }

    @Override
    public boolean setHeader(String name, Object value) {
        headers.remove(name);
        return set(headers, name, 1, value);
    }

    @Override
    public boolean setHeader(String name, int index, Object value) {
        return set(headers, name, index, value);
    }

    @Override
    public boolean removeHeader(String name) {
        return headers.remove(name) != null;
    }

    @Override
    public boolean removeHeader(String name, int index) {
        return remove(headers, name, index);
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public InputStream getContentAsStream() {
        return content == null ? null : new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void setContent(InputStream payload) {
        try {
            content = new String(payload.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void setContent(String constant) {
        content = constant;
    }

    @Override
    public Set<String> getQueryParamNames() {
        return queryParams.keySet();
    }

    @Override
    public int getQueryParamsCount() {
        return queryParams.size();
    }

    @Override
    public String getQueryParam(String name) {
        return get(queryParams, name, 1);
    }

    @Override
    public int getQueryParamValuesCount(String name) {
        return all(queryParams, name).size();
    }

    @Override
    public String getQueryParam(String name, int index) {
        return get(queryParams, name, index);
    }

    @Override
    public List<String> getQueryParams(String name) {
        return all(queryParams, name);
    }

    @Override
    public String getQueryParamsAsString(String name) {
        return joined(queryParams, name);
    }

    @Override
    public boolean setQueryParam(String name, Object value) {
        queryParams.remove(name);
        return set(queryParams, name, 1, value);
    }

    @Override
    public boolean setQueryParam(String name, int index, Object value) {
        return set(queryParams, name, index, value);
    }

    @Override
    public boolean removeQueryParam(String name) {
        return queryParams.remove(name) != null;
    }

    @Override
    public boolean removeQueryParam(String name, int index) {
        return remove(queryParams, name, index);
    }

    @Override
    public TransportMessage getTransportMessage() {
        return this;
    }
}
