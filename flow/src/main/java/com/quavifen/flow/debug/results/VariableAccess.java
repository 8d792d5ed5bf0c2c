/*
 * Collects variable accesses as get, set and remove entries in the order callers append them to
 * the live list; toString is the list's text, for example "[get a=1, set b=2 (refused), remove
 * c]".
 */
package com.quavifen.flow.debug.results;

import com.quavifen.debug.spi.ActionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The variables read, written and removed at a debug point, in order.
 */
public class VariableAccess implements ActionResult {

    /**
     * Mutable and returned as is; entries stay in the order they were appended.
     */
    private final List<Access> accessList = new ArrayList<Access>();

    public List<Access> getAccessList() {
        return accessList;
    }

    @Override
    public String toString() {
        return accessList.toString();
    }

    /**
     * Subclasses supply the rendering; the base keeps only the variable name.
     */
    public abstract static class Access {
        protected final String name;

        protected Access(String name) {
            this.name = name;
        }
    }

    public static class GetAccess extends Access {
        private final String value;

        public GetAccess(String name, String value) {
            super(name);
            this.value = value;
        }

        @Override
        public String toString() {
            return "get " + name + "=" + value;
        }
    }

    public static class SetAccess extends Access {
        private final String value;
        private final boolean success;

        public SetAccess(String name, String value, boolean success) {
            super(name);
            this.value = value;
            this.success = success;
        }

        @Override
        public String toString() {
            // A refused set still shows the value it tried to write, followed by " (refused)".
            return "set " + name + "=" + value + (success ? "" : " (refused)");
        }
    }

    public static class RemoveAccess extends Access {
        private final boolean success;

        public RemoveAccess(String name, boolean success) {
            super(name);
            this.success = success;
        }

        @Override
        public String toString() {
            // A remove shows no value, only the name and whether it was refused.
            return "remove " + name + (success ? "" : " (refused)");
        }
    }
}
