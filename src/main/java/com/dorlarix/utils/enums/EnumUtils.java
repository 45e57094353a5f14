package com.dorlarix.utils.enums;

import com.dorlarix.utils.string.StringUtils;

/**
 * Look-ups over the constants of IPercEnum enums.
 */
public class EnumUtils {

   private EnumUtils() {
   }

   /**
    * @return the constant whose name or display text equals the text (ignoring case), or null
    */
   public static IPercEnum getValueOf(Class<? extends IPercEnum> enumClass, String text) {
      // enumClass must be an enum type; otherwise getEnumConstants() gives null and this loop
      // throws.
      for (IPercEnum value : enumClass.getEnumConstants()) {
         // The first constant in declaration order whose name or text matches wins.
         if (StringUtils.equalsOneOf(text, true, ((Enum<?>) value).name(), value.getText())) {
            return value;
         }
      }
      return null;
   }

   /** @return the display texts of all constants, in declaration order */
   public static String[] getDisplayValues(Class<? extends IPercEnum> enumClass) {
      // enumClass must be an enum type, or values is null.
      IPercEnum[] values = enumClass.getEnumConstants();
      String[] rtn = new String[values.length];
      for (int i = 0; i < values.length; ++i) {
         rtn[i] = values[i].getText();
      }
      return rtn;
   }
}
