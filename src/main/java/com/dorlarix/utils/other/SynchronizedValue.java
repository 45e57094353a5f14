package com.dorlarix.utils.other;

/**
 * A thread-safe holder of one value.
 */
public class SynchronizedValue<T> {

   /**
    * Both accessors lock this object, so a value set on one thread is seen by getValue on another.
    */
   private T value;

   /** @param value the initial value */
   public SynchronizedValue(T value) {
      this.value = value;
   }

   /** @return the value */
   public synchronized T getValue() {
      return value;
   }

   /** @param value the new value */
   public synchronized void setValue(T value) {
      this.value = value;
   }
}
