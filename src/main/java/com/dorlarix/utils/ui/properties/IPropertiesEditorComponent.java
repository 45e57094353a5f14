package com.dorlarix.utils.ui.properties;

import com.dorlarix.utils.properties.IPropertiesUpdateSupport;

/**
 * A component that edits the properties of one object: it shows the object's values, and
 * updateProperties() writes the edited values back and then tells the PropertiesUpdatedListener.
 */
public interface IPropertiesEditorComponent<T> extends IPropertiesUpdateSupport {

   /**
    * The object being edited, or null.
    */
   public T getEditedObject();

   /**
    * Starts editing obj (null: nothing) and shows its values.
    */
   public void setEditedObject(T obj);

   /**
    * Writes the edited values into the edited object, then notifies the listener.
    */
   public void updateProperties();
}
