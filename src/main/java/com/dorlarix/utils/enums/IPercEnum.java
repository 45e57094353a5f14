package com.dorlarix.utils.enums;

/**
 * An enum with a display text.
 */
public interface IPercEnum {

   /** @return the display text of the constant */
   String getText();
}
