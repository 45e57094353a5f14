package com.dorlarix.utils.ui;

import java.awt.event.ActionListener;

/**
 * An ActionListener that keeps the object it acts for; subclasses implement actionPerformed.
 *
 * @param <O> the owner's type
 */
public abstract class OwnedActionListener<O> implements ActionListener {

   private final O owner;

   /**
    * @param owner the owner this listener acts for
    */
   public OwnedActionListener(O owner) {
      this.owner = owner;
   }

   /** @return the owner this listener acts for */
   public O getListener() {
      // Returns the owner given to the constructor; the field is final, so it never changes.
      return owner;
   }
}
