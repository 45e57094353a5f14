package com.dorlarix.utils.reflection;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reflection helpers; failures are logged and give null.
 */
public class ReflectionHelper {

   private static final Log logger = LogFactory.getLog(ReflectionHelper.class);

   /**
    * Class.forName cannot load primitive names such as "int", so they are matched here. "void" is
    * not in the list.
    */
   private static final Class<?>[] PRIMITIVES = {boolean.class, byte.class, char.class, short.class,
         int.class, long.class, float.class, double.class};

   private ReflectionHelper() {
   }

   /** @return the class of that name (primitive names such as "int" included), or null */
   public static Class<?> loadClass(String className) {
      // A null className matches no primitive name and falls through to the null check below.
      for (Class<?> p : PRIMITIVES) {
         if (p.getName().equals(className)) {
            return p;
         }
      }
      try {
         return className != null ? Class.forName(className) : null;
      } catch (ClassNotFoundException e) {
         logger.warn("Class not found: " + className);
         return null;
      }
   }

   /**
    * Calls a static method whose parameters fit the arguments; for a primitive class the method of
    * its wrapper class is called (e.g. int: Integer.valueOf(String)).
    * @return the result, or null
    */
   public static Object callMethod(Class<?> cls, String methodName, Object... args) {
      // Primitive classes become their wrappers and other classes stay as they are. For example,
      // int.class with "valueOf" and "5" calls Integer.valueOf(String).
      Class<?> owner = wrap(cls);
      // The first fitting method in getMethods order is used, and that order is not defined.
      for (Method m : owner.getMethods()) {
         if (m.getName().equals(methodName) && fits(m.getParameterTypes(), args)) {
            try {
               // Invoked with no target, so an instance method fails with a RuntimeException here
               // and gives null. The called method's own exception arrives as
               // InvocationTargetException, so null can mean failure as well as a null result.
               return m.invoke(null, args);
            } catch (ReflectiveOperationException | RuntimeException e) {
               logger.warn("Unable to call " + owner.getName() + "." + methodName, e);
               return null;
            }
         }
      }
      logger.warn("No method " + methodName + " in " + owner.getName() + " fits the arguments");
      return null;
   }

   /** @return a new instance of cls, made by the constructor that fits the arguments, or null */
   public static <T> T initializeObject(Class<T> type, Class<?> cls, Object... args) {
      if (cls != null) {
         for (Constructor<?> c : cls.getConstructors()) {
            if (fits(c.getParameterTypes(), args)) {
               try {
                  // A created object that is not a T fails the cast with ClassCastException, which
                  // is logged and gives null.
                  return type.cast(c.newInstance(args));
               } catch (ReflectiveOperationException | RuntimeException e) {
                  logger.warn("Unable to create " + cls.getName(), e);
                  return null;
               }
            }
         }
         logger.warn("No constructor of " + cls.getName() + " fits the arguments");
      }
      return null;
   }

   /** @return a new instance of the named class, or null */
   public static <T> T initializeObject(Class<T> type, String className, Object... args) {
      return initializeObject(type, loadClass(className), args);
   }

   /** @return the value of the bean property (read through getX() or isX()), or null */
   public static Object get(Object obj, String propertyName) {
      if (obj == null || propertyName == null || propertyName.isEmpty()) {
         return null;
      }
      // For "name" the getters tried are getName() and then isName().
      String cap = Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
      for (String name : new String[] {"get" + cap, "is" + cap}) {
         try {
            Method m = obj.getClass().getMethod(name);
            // Lets a public getter declared in a non-public class be called. It returns false
            // instead of throwing when access is refused.
            m.trySetAccessible();
            return m.invoke(obj);
         } catch (NoSuchMethodException e) {
            // try the next getter form
         } catch (ReflectiveOperationException | RuntimeException e) {
            logger.warn("Unable to read " + propertyName + " of " + obj.getClass().getName(), e);
            return null;
         }
      }
      logger.warn("No property " + propertyName + " in " + obj.getClass().getName());
      return null;
   }

   private static Class<?> wrap(Class<?> cls) {
      return MethodType.methodType(cls).wrap().returnType();
   }

   private static boolean fits(Class<?>[] params, Object[] args) {
      // A null varargs array counts as no arguments.
      int count = args != null ? args.length : 0;
      if (params.length != count) {
         return false;
      }
      for (int i = 0; i < count; ++i) {
         // A null argument fits any reference parameter but no primitive one. Other arguments are
         // checked against the wrapped type, so an Integer fits int.
         if (args[i] == null ? params[i].isPrimitive() : !wrap(params[i]).isInstance(args[i])) {
            return false;
         }
      }
      return true;
   }
}
