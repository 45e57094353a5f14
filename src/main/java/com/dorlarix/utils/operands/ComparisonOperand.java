package com.dorlarix.utils.operands;

/**
 * Comparison operators.
 */
public enum ComparisonOperand {
   /** equal to */
   EQUALS,
   /** not equal to */
   NOT_EQUAL,
   /** greater than */
   GREATER_THAN,
   /** less than */
   LESS_THAN,
   /** greater than or equal to */
   GTE,
   /** less than or equal to */
   LTE
}
