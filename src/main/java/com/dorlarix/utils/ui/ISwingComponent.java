package com.dorlarix.utils.ui;

import java.beans.PropertyChangeListener;

import javax.swing.border.Border;

/**
 * The JComponent methods that code reaching a Swing panel through an interface needs; any JPanel
 * implements it as it is.
 */
public interface ISwingComponent {

   /** @return the component's name */
   String getName();

   /** @param name the component's name */
   void setName(String name);

   /** @return whether the component is visible */
   boolean isVisible();

   /** @param visible whether the component is shown */
   void setVisible(boolean visible);

   /** @param enabled whether the component is enabled */
   void setEnabled(boolean enabled);

   /** Lays the component out again. */
   void validate();

   /** @return the component's border */
   Border getBorder();

   /** @param border the component's border */
   void setBorder(Border border);

   /** Adds a listener for one property. */
   void addPropertyChangeListener(String propertyName, PropertyChangeListener l);

   /** Removes a listener for one property. */
   void removePropertyChangeListener(String propertyName, PropertyChangeListener l);
}
