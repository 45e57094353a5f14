package com.dorlarix.utils.ui;

/**
 * Callbacks of the buttons of an {@link OKCancelButtonPanel}.
 */
public interface OKCancelButtonListener {

   /** Called when OK is pressed. */
   void doOK();

   /** Called when Cancel is pressed. */
   void doCancel();
}
