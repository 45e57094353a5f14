package com.dorlarix.utils.datamodels;

import java.beans.PropertyChangeListener;

/**
 * A data model that reports changes of its properties to PropertyChangeListeners.
 */
public interface PCSPercDataModel extends PercDataModel {

   /** Adds a listener of all property changes. */
   void addPropertyChangeListener(PropertyChangeListener l);

   /** Removes a listener added by addPropertyChangeListener. */
   void removePropertyChangeListener(PropertyChangeListener l);
}
