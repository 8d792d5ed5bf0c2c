/*
 * Describes a failure during flow processing as a FlowInfo, classified by category and a free-form
 * subcategory. Its name and reason are derived from the exception at construction. The static
 * factories fix the category and can attach attributes, given either as a map or as name-value
 * string pairs. getValue exposes the four classification fields by lowercase key and falls back to
 * the attribute map for any other key.
 */
package com.quavifen.flow;

import com.quavifen.flow.message.MessageContext;
import com.quavifen.kernel.exceptions.spi.UncheckedException;

import java.util.HashMap;
import java.util.Map;

public class Fault implements FlowInfo {


    /**
     * Every fault reports this same identifier, so faults are told apart by their fields rather
     * than by getIdentifier.
     */
    private static final String IDENTIFIER = "fault";
    private static final String UNEXPECTED = "Unexpected";
    
    public static enum Category {
        Messaging,
        Step,
        Transport,
        System
    }
    
    private final Throwable exception;
    private final Category category;
    private final String subCategory;
    private final String name;
    private final String reason;
    /**
     * Not final: setAttributes replaces it, addAttribute creates it on first use, and otherwise it
     * stays null.
     */
    private Map<String, Object> attributes;

    /**
     * The exception must be non-null, because its message is read here to form the reason.
     */
    public Fault(Category category, String subCategory, Throwable exception) {
        this.exception = exception;
        this.category = category;
        this.subCategory = subCategory;
        this.name = getFaultNameFromCause(exception);
        this.reason = getFaultReasonFromCause(exception);
    }
    
    /**
     * For an UncheckedException the name is the code's last dot-separated segment, and a code with
     * no dot is used whole. Any other throwable gets Unexpected.
     */
    private String getFaultNameFromCause(Throwable cause) {
        if (cause instanceof UncheckedException) {
            String errorCode = ((UncheckedException)cause).getCode();
            int indexOfLastDot = errorCode.lastIndexOf(".");
            return indexOfLastDot == -1 ? errorCode : errorCode.substring(indexOfLastDot+1);
        } else {
            return UNEXPECTED;
        }
    }
    
    private String getFaultReasonFromCause(Throwable cause) {
        return cause.getMessage();
    }
    
    @Override
    public String getIdentifier() {
       return IDENTIFIER;
    }

    public Category getCategory() {
        return this.category;
    }

    public String getSubCategory() {
        return this.subCategory;
    }

    public String getName() {
        return this.name;
    }

    public String getReason() {
        return this.reason;
    }

    public Throwable getException() {
        return this.exception;
    }

    /**
     * Returns the stored map itself, not a copy, or null when nothing was set or added.
     */
    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }
    
    /**
     * Writes straight into a map passed to setAttributes, so that map must accept put.
     */
    public void addAttribute(String name, Object value) {
        if (attributes == null) {
            attributes = new HashMap<>();
        }
        attributes.put(name, value);
    }

    /**
     * Keys are case-sensitive, and category, subcategory, name and reason shadow attributes with
     * the same key. Other keys read the attributes, giving null when absent or when there is no
     * map. The unchecked cast means a wrong T fails only at the caller's assignment.
     */
    @Override
    public <T> T getValue(String name, MessageContext messageContext) {
        Object value;
        if ("category".equals(name)) {
            value = category;
        } else if ("subcategory".equals(name)) {
            value = subCategory;
        } else if ("name".equals(name)) {
            value = this.name;
        } else if ("reason".equals(name)) {
            value = reason;
        } else {
            value = attributes != null ? attributes.get(name) : null;
        }
        return (T) value;
    }
    
    public static Fault newFault(Category category, String subcategory, Throwable ex, Map<String, Object> attributes) {
        Fault fault = new Fault(category, subcategory, ex);
        fault.setAttributes(attributes);
        return fault;
    }
    
    public static Fault newFault(Category category, String subcategory, Throwable ex) {
        return newFault(category, subcategory, ex, null);
    }

    public static Fault newTransportFault(String subcategory, Throwable ex) {
        return newFault(Category.Transport, subcategory, ex, null);
    }

    public static Fault newTransportFault(String subcategory, Throwable ex, Map<String, Object> attributes) {
        return newFault(Category.Transport, subcategory, ex, attributes);
    }
    
    /**
     * The strings are read as name, value pairs; see getAsMap.
     */
    public static Fault newTransportFault(String subcategory, Throwable ex, String... attributes) {
        return newFault(Category.Transport, subcategory, ex, getAsMap(attributes));
    }
    
    public static Fault newStepFault(String subcategory, Throwable ex) {
        return newFault(Category.Step, subcategory, ex, null);
    }

    public static Fault newStepFault(String subcategory, Throwable ex, Map<String, Object> attributes) {
        return newFault(Category.Step, subcategory, ex, attributes);
    }
    
    public static Fault newStepFault(String subcategory, Throwable ex, String... attributes) {
        return newFault(Category.Step, subcategory, ex, getAsMap(attributes));
    }

    public static Fault newMessagingFault(String subcategory, Throwable ex) {
        return newFault(Category.Messaging, subcategory, ex, null);
    }

    public static Fault newMessagingFault(String subcategory, Throwable ex, Map<String, Object> attributes) {
        return newFault(Category.Messaging, subcategory, ex, attributes);
    }
    
    public static Fault newMessagingFault(String subcategory, Throwable ex, String... attributes) {
        return newFault(Category.Messaging, subcategory, ex, getAsMap(attributes));
    }

    /**
     * Pairs consecutive strings as name then value. For a,1,b the bound length-1 stops the loop
     * before b, giving {a=1}. A null array gives null and an empty array an empty map. A repeated
     * name keeps its last value.
     */
    private static Map<String, Object> getAsMap(String[] attributes) {
        Map<String, Object> attributesAsMap = null;
        if (attributes != null) {
            attributesAsMap = new HashMap<>();
            //if varargs not in pairs, ignore the orphan name.
            for (int i = 0; i < attributes.length - 1; i+=2) {
                attributesAsMap.put(attributes[i], attributes[i+1]);
            }
        }
        return attributesAsMap;
    }


}
