package com.dorlarix.utils.ui;

import java.beans.PropertyChangeListener;

/**
 * A PropertyChangeListener that keeps the object it acts for; subclasses implement propertyChange.
 *
 * @param <O> the owner's type
 */
public abstract class OwnedPropertyChangeListener<O> implements PropertyChangeListener {

   private final O listener;

   /**
    * @param listener the owner this listener acts for
    */
   public OwnedPropertyChangeListener(O listener) {
      this.listener = listener;
   }

   /** @return the owner this listener acts for */
   public O getListener() {
      return listener;
   }
}
