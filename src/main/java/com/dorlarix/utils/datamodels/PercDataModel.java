package com.dorlarix.utils.datamodels;

import java.awt.Color;
import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * A named data model with the texts, colour and icon it is displayed with.
 */
public interface PercDataModel extends Comparable<PercDataModel>, Serializable {

   /** @return the name */
   String getName();

   /** @return the text to display */
   String getDisplayText();

   /** @return the description */
   String getDescription();

   /** @return the colour to display with, or null */
   Color getDisplayColor();

   /** @return the icon to display with, or null */
   ImageIcon getDisplayIcon();

   /** @return the file name of the display icon, or null */
   String getDisplayIconFileName();
}
