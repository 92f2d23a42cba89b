package com.pellevia.Util;

/**
 * Marks the screens that QiblaCompassManager reports to.
 */
public interface ConstantUtilInterface {
}
