package com.dorlarix.utils.server;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Thread helpers.
 */
public class ThreadPoolUtil {

   private ThreadPoolUtil() {
   }

   /**
    * Runs r on the Swing event dispatch thread: at once if already on it, otherwise queued.
    * @param wait true to wait until r has run
    */
   public static void guaranteeDispatchThread(Runnable r, boolean wait) {
      // Runs r directly on the dispatch thread because invokeAndWait throws an Error when called
      // from it.
      if (SwingUtilities.isEventDispatchThread()) {
         r.run();
      } else if (!wait) {
         SwingUtilities.invokeLater(r);
      } else {
         try {
            SwingUtilities.invokeAndWait(r);
         } catch (InterruptedException e) {
            // Keeps the interrupt flag. Here r may not have run yet.
            Thread.currentThread().interrupt();
         } catch (InvocationTargetException e) {
            // Unwrapped so that r's own exception is the cause.
            throw new IllegalStateException(e.getCause());
         }
      }
   }
}
