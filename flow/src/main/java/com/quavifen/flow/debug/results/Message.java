/*
 * Carries the fields of a message seen at a debug point, filled through setters and the live
 * header map, and shows them all in toString.
 */
package com.quavifen.flow.debug.results;

import com.quavifen.debug.spi.ActionResult;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The current message as seen at a debug point.
 */
public class Message implements ActionResult {

    private String verb;
    private String uri;
    private String statusCode;
    private String reasonPhrase;
    /**
     * Insertion order is kept, so toString lists headers as they were added.
     */
    private final Map<String, Object> headers = new LinkedHashMap<String, Object>();
    private String content;

    public void setVerb(String verb) {
        this.verb = verb;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setReasonPhrase(String reasonPhrase) {
        this.reasonPhrase = reasonPhrase;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Unset fields show as "null"; status and reason phrase are joined by a space.
        return "Message(verb=" + verb + ", uri=" + uri + ", status=" + statusCode + " " + reasonPhrase
                + ", headers=" + headers + ", content=" + content + ")";
    }
}
