package com.dorlarix.mitpas.adi.map.ui;

import com.dorlarix.mitpas.adi.common.ILocationAware;
import com.dorlarix.utils.ui.ISwingComponent;

/**
 * Interface to specifie that the Object implementing this Interface is a Swing type
 * UI Component that also maintains a location as a ILocation and is Location aware.
 */
public interface ILocationAwareComponent extends ISwingComponent, ILocationAware {

	
} // end interface ILocationAwareComponent
