package com.quavifen.flow.debug.points;

import com.quavifen.debug.spi.Point;

/**
 * Debug point corresponding to a state of message processing.
 */
public interface ControlPoint extends Point {
}
