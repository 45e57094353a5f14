package com.dorlarix.utils.events;

import com.dorlarix.utils.server.ThreadPoolUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * Keeps listeners by type and fires events to them by calling a named listener method.
 *
 * @param <S> the type of the object owning the listeners
 * @param <L> the common listener type
 */
public class EventListenerSupport<S, L extends EventListener> {

   private final EventListenerList listeners = new EventListenerList();

   private final boolean onDispatchThread;

   /**
    * @param source the object owning the listeners (events carry their own source)
    * @param onDispatchThread true to notify listeners on the Swing event dispatch thread
    */
   public EventListenerSupport(S source, boolean onDispatchThread) {
      this.onDispatchThread = onDispatchThread;
   }

   /** Adds a listener of the given type. */
   public <X extends L> void addListener(Class<X> type, X listener) {
      listeners.add(type, listener);
   }

   /** Removes a listener of the given type. */
   public <X extends L> void removeListener(Class<X> type, X listener) {
      listeners.remove(type, listener);
   }

   /** @return the listeners of the given type */
   public <X extends L> X[] getListeners(Class<X> type) {
      return listeners.getListeners(type);
   }

   /**
    * Calls the one-argument method of that name on every listener of the given type.
    * @throws IllegalArgumentException if the type has no such method for the event
    */
   public void fireEvent(Class<? extends L> type, String methodName, final Object event) {
      // Picks a public one-parameter method of that name whose parameter type accepts the event.
      // If several fit, the last one returned by getMethods wins, and that order is not defined.
      Method method = null;
      for (Method m : type.getMethods()) {
         if (m.getName().equals(methodName) && m.getParameterCount() == 1
               && m.getParameterTypes()[0].isInstance(event)) {
            method = m;
         }
      }
      if (method == null) {
         throw new IllegalArgumentException("No method " + methodName + " in " + type.getName());
      }
      final Method target = method;
      // The listeners are read before any is called, so listeners added or removed during
      // notification do not affect this round.
      final EventListener[] current = listeners.getListeners(type);
      Runnable fire = new Runnable() {
         public void run() {
            for (EventListener l : current) {
               try {
                  target.invoke(l, event);
               } catch (InvocationTargetException e) {
                  // A listener's exception ends the loop, so later listeners are not notified. The
                  // listener's own exception is passed on as the cause, not the reflection
                  // wrapper.
                  throw new IllegalStateException(e.getCause());
               } catch (IllegalAccessException e) {
                  throw new IllegalStateException(e);
               }
            }
         }
      };
      if (onDispatchThread) {
         // Waits until every listener has run. Called from another thread, a listener failure
         // arrives wrapped once more in IllegalStateException.
         ThreadPoolUtil.guaranteeDispatchThread(fire, true);
      } else {
         fire.run();
      }
   }
}
