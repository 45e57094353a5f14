package com.dorlarix.utils.ui;

import com.dorlarix.utils.properties.PropertiesUpdatedListener;
import com.dorlarix.utils.ui.properties.PropertiesEditorDialog;
import com.dorlarix.utils.ui.properties.PropertiesEditorDialogCreator;

import java.awt.Component;

/**
 * Opens a modal edit dialog for a value, made by a {@link PropertiesEditorDialogCreator}; the
 * listener is told when the dialog applies the edits.
 *
 * @param <T> the type of the values edited
 */
public class BaseGuiEditor<T> {

   private final PropertiesEditorDialogCreator<T> dialogCreator;
   private final Component parent;

   /**
    * @param dialogCreator makes the edit dialogs
    * @param parent the default parent of the dialogs (may be null)
    */
   public BaseGuiEditor(PropertiesEditorDialogCreator<T> dialogCreator, Component parent) {
      this.dialogCreator = dialogCreator;
      this.parent = parent;
   }

   /**
    * Shows the edit dialog for the value and returns when it is closed.
    *
    * @param value the value to edit
    * @param listener told when the edits are applied
    * @param parent the dialog's parent (null for the default one)
    * @param title the dialog's title
    */
   public void showEditGUI(T value, PropertiesUpdatedListener listener, Component parent, String title) {
      // A null parent falls back to the constructor's parent, which may itself be null.
      Component owner = parent != null ? parent : this.parent;
      PropertiesEditorDialog<T> dialog = dialogCreator.createDialog(owner, value);
      // If the dialog has no editor, the listener is never set and so is never told of edits.
      if (dialog.getEditor() != null) {
         dialog.getEditor().setPropertiesUpdatedListener(listener);
      }
      dialog.setTitle(title);
      // pack runs first so the dialog has its size when setLocationRelativeTo centres it.
      dialog.pack();
      dialog.setLocationRelativeTo(owner);
      // This blocks until the dialog closes only if the dialog is modal.
      dialog.setVisible(true);
   }
}
