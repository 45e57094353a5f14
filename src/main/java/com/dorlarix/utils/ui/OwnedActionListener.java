package com.dorlarix.utils.ui;

import java.awt.event.ActionListener;

/**
 * An ActionListener that keeps the object it acts for; subclasses implement actionPerformed.
 *
 * @param <O> the owner's type
 */
public abstract class OwnedActionListener<O> implements ActionListener {

   private final O listener;

   /**
    * @param listener the owner this listener acts for
    */
   public OwnedActionListener(O listener) {
      this.listener = listener;
   }

   /** @return the owner this listener acts for */
   public O getListener() {
      return listener;
   }
}
