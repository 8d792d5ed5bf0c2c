package com.quavifen.statistics;

/**
 * A statistic kept by a module.
 */
public interface Statistic {
}
