package com.dorlarix.utils.ui.properties;

import com.dorlarix.utils.ui.OKCancelButtonListener;
import com.dorlarix.utils.ui.OKCancelButtonPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Modal dialog around an IPropertiesEditorComponent; its OK button applies the edits
 * (updateProperties) and closes, Cancel closes without applying.
 */
public class PropertiesEditorDialog<T> extends JDialog {

   private static final long serialVersionUID = 1L;

   private IPropertiesEditorComponent<T> editor;

   /**
    * Creates an empty dialog; the caller sets its content.
    */
   public PropertiesEditorDialog() {
      super();
   }

   /**
    * Creates a modal dialog showing editor (which must be a Component), owned by the window of
    * parent, with or without the OK/Cancel row.
    */
   public PropertiesEditorDialog(Component parent, IPropertiesEditorComponent<T> editor, boolean showConfirmPanel) {
      // The owner is parent itself when it is a window, otherwise its window ancestor, and none
      // for null. APPLICATION_MODAL blocks the application's other windows while this dialog is
      // shown.
      super((parent instanceof Window) ? (Window) parent : (parent != null ? SwingUtilities.getWindowAncestor(parent) : null),
            ModalityType.APPLICATION_MODAL);
      this.editor = editor;
      // Closing from the window frame acts like Cancel: the dialog is disposed without applying.
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      // An editor that is not a Component fails this cast with ClassCastException.
      getContentPane().add((Component) editor, BorderLayout.CENTER);
      if (showConfirmPanel) {
         getContentPane().add(new OKCancelButtonPanel(new OKCancelButtonListener() {
            @Override
            public void doOK() {
               // Edits are applied before disposing; if updateProperties throws, the dialog stays
               // open.
               getEditor().updateProperties();
               dispose();
            }

            @Override
            public void doCancel() {
               dispose();
            }
         }), BorderLayout.SOUTH);
      }
   }

   /**
    * The editor shown, or null for a dialog made with the no-argument constructor.
    */
   public IPropertiesEditorComponent<T> getEditor() {
      return editor;
   }
}
