package com.dorlarix.utils.ui.properties;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor composed of sub-editors (IPropertiesEditorComponents shown inside it) that all edit the
 * same object: setting the object hands it to each sub-editor, and updateProperties updates each
 * sub-editor before this panel's own entries.
 */
public class MultiPropertiesEditorPanel<T> extends PropertiesEditorPanel<T> {

   private static final long serialVersionUID = 1L;

   /**
    * Creates an editor with nothing to edit.
    */
   public MultiPropertiesEditorPanel() {
      super();
   }

   /**
    * Shows the object in this panel's entries, then hands it to every sub-editor.
    */
   @Override
   protected void updateObjectChanged() {
      // Own entries come first; then every sub-editor gets the same object.
      super.updateObjectChanged();
      for (IPropertiesEditorComponent<T> editor : getSubEditors()) {
         editor.setEditedObject(getEditedObject());
      }
   }

   /**
    * Updates every sub-editor, then this panel's own entries and listener.
    */
   @Override
   public void updateProperties() {
      // Sub-editors write first, so this panel's own entries are written last where both bind the
      // same property. This panel's listener runs only after all writes, and each sub-editor also
      // notifies its own listener.
      for (IPropertiesEditorComponent<T> editor : getSubEditors()) {
         editor.updateProperties();
      }
      super.updateProperties();
   }

   /**
    * The sub-editors currently shown, in component order.
    */
   protected List<IPropertiesEditorComponent<T>> getSubEditors() {
      List<IPropertiesEditorComponent<T>> editors = new ArrayList<IPropertiesEditorComponent<T>>();
      // collect does not look inside a found editor. A sub-editor's own sub-editors are left to
      // it, so none is updated twice.
      collect(this, IPropertiesEditorComponent.class, editors);
      return editors;
   }
}
