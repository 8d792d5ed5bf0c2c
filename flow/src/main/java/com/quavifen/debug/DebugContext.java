package com.quavifen.debug;

/**
 * Identifies the debug session that a message is traced for.
 */
public interface DebugContext {
}
