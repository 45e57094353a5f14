package com.dorlarix.utils.ui.properties;

import java.awt.Component;

/**
 * Factory of the dialog that edits a value (used by BaseGuiEditor).
 */
public interface PropertiesEditorDialogCreator<T> {

   /**
    * Creates a dialog, owned by the window of parent, already editing value.
    */
   public PropertiesEditorDialog<T> createDialog(Component parent, T value);
}
