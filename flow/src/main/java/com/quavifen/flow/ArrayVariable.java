/*
 * Holds a 1-indexed list of values addressed by numeric string keys, so key "1" maps to list slot
 * 0. setValue appends when the key is one past the end and overwrites an existing slot otherwise,
 * while getValue and removeValue read or null out a slot. Keys that are not integers give false or
 * null instead of an exception, but numeric keys out of range throw IndexOutOfBoundsException to
 * the caller.
 */
package com.quavifen.flow;

import com.quavifen.flow.message.MessageContext;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Class to represent Array variables (1-indexed) messageid,messageid.1,messageid.2,...messageid.N
 */
public class ArrayVariable implements MutableFlowInfo {

    private ArrayList<Object> values = new ArrayList<Object>();
    private String identifier;

    public ArrayVariable(String identifier) {
        this.identifier = identifier;
    }

    public ArrayVariable() {
        this.identifier = "";
    }

    @Override
    public boolean setValue(String key, Object value, MessageContext mc) {
        try {
            int index = Integer.parseInt(key);
            // Example with two stored values: key "3" appends, key "2" replaces slot 1, and key
            // "5" reaches the throw below.
            if ((values.isEmpty() && index == 1) || (values.size() + 1 == index)) {
                values.add(value);
            } else if (values.size() > (index - 1)) {
                values.set(index - 1, value);
            } else {
                throw new IndexOutOfBoundsException();
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
        //DO NOT Catch IndexOutOfBounds
    }

    @Override
    public boolean removeValue(String key) {
        try {
            int index = Integer.parseInt(key);
            // Sets the slot to null instead of removing it, so later entries keep their indexes.
            values.set(index - 1, null);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public <T> T getValue(String key, MessageContext mc) {
        try {
            int index = Integer.parseInt(key);
            // Unchecked cast, so a wrong T shows up as a ClassCastException where the caller
            // assigns the result.
            return (T) values.get(index - 1);
        } catch (NumberFormatException e) {
            return null;
        }
        //DO NOT Catch IndexOutOfBounds
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    public void addAll(Object[] values) {
        this.values.addAll(Arrays.asList(values));
    }

}
