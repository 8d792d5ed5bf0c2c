/*
 * Stores named flow values in a map. The part of a name before its first dot selects a nested
 * FlowInfo that resolves the rest, so a.b.c looks up key a and passes it b.c.
 */
package com.quavifen.flow;

import com.quavifen.flow.message.MessageContext;

import java.util.HashMap;
import java.util.Map;

public class Variables implements MutableFlowInfo 
{    
    private Map<String, Object> map = new HashMap<String, Object>();    
    
    private String identifier;
    
    public Variables(String identifier) {
        this.identifier = identifier;
    }
    
    @Override
    public String getIdentifier() {
        return identifier;
    }
        
    @Override
    public <T> T getValue(String name, MessageContext messageContext) 
    {
        int dot = name.indexOf('.');
        if (dot == -1) {
            return (T)map.get(name);
        }
        else {    
            String key = name.substring(0, dot);
            Object info = map.get(key);
            if (info == null) {
                return null;
            }
            else if (info instanceof FlowInfo) {
                return ((FlowInfo) info).getValue(name.substring(dot+1), messageContext);
            }
        }
        // A dotted name whose key holds something other than a FlowInfo yields null.
        return null;
    }
    
    @Override
    public boolean setValue(String name, Object value, 
        MessageContext messageContext) 
    {
        int dot = name.indexOf('.');
        if (dot == -1) {
            map.put(name, value);
            return true;
        }
        else {
            // nested names are stored in child Variables created on demand
            String key = name.substring(0, dot);
            Object info = map.get(key);
            if (info == null) {
                // The child Variables takes the key as its identifier.
                map.put(key, info = new Variables(key));
            }
            else if (!(info instanceof MutableFlowInfo)) {
                // For example, after a is set to a String, setting a.b returns false and stores
                // nothing.
                return false;
            }
            return ((MutableFlowInfo) info).setValue(name.substring(dot+1), value, messageContext);
        }        
    }
    
    @Override
    public boolean removeValue(String name) 
    {
        // Only top-level keys are removed, because dotted names are not split here; a key mapped
        // to null also returns false.
        return map.remove(name) != null;
    }
            
}
