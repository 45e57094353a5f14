package com.dorlarix.utils.ui;

import java.beans.PropertyChangeListener;

/**
 * A PropertyChangeListener that keeps the object it acts for; subclasses implement propertyChange.
 *
 * @param <O> the owner's type
 */
public abstract class OwnedPropertyChangeListener<O> implements PropertyChangeListener {

   private final O owner;

   /**
    * @param owner the owner this listener acts for
    */
   public OwnedPropertyChangeListener(O owner) {
      this.owner = owner;
   }

   /** @return the owner this listener acts for */
   public O getListener() {
      // Returns the owner given to the constructor, never another object; the field is final.
      return owner;
   }
}
