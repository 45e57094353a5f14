package com.dorlarix.utils.datamodels.coord;

/**
 * Marks a coordinate object that may be shared with, or come from, external systems.
 */
public interface ExternalCoordinateObj extends CoordinateObj {
}
