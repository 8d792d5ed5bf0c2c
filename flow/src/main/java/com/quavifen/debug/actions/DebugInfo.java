package com.quavifen.debug.actions;

import com.quavifen.debug.spi.ActionResult;

import java.util.Properties;

/**
 * Debug information as named text values.
 */
public class DebugInfo implements ActionResult {

    /**
     * Properties rejects null values, which is why setProperty skips them.
     */
    private final Properties properties = new Properties();

    /**
     * A null value is not stored.
     */
    public void setProperty(String name, String value) {
        if (value != null) {
            properties.setProperty(name, value);
        }
    }

    /**
     * Returns the live object, so a caller's changes show up here.
     */
    public Properties getProperties() {
        return properties;
    }
}
