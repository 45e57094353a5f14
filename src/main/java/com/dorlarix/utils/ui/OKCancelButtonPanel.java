package com.dorlarix.utils.ui;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A right-aligned row with an OK and a Cancel button that call an {@link OKCancelButtonListener}.
 */
public class OKCancelButtonPanel extends JPanel {

   private static final long serialVersionUID = 1L;

   /**
    * Kept as a field so setOKButtonString can relabel it; the Cancel button stays local.
    */
   private final JButton okButton = new JButton("OK");

   /**
    * @param listener called when a button is pressed
    */
   public OKCancelButtonPanel(final OKCancelButtonListener listener) {
      super(new FlowLayout(FlowLayout.RIGHT));
      JButton cancelButton = new JButton("Cancel");
      // The listener is only called when a button is clicked; a null listener fails then, not
      // here.
      okButton.addActionListener(e -> listener.doOK());
      cancelButton.addActionListener(e -> listener.doCancel());
      add(okButton);
      add(cancelButton);
   }

   /**
    * @param text the new text of the OK button (e.g. "Apply")
    */
   public void setOKButtonString(String text) {
      okButton.setText(text);
   }
}
