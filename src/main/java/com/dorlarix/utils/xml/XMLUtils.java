package com.dorlarix.utils.xml;

import com.dorlarix.utils.reflection.ReflectionHelper;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * XML helpers: tag building, DOM reading, and the generic writer/reader of objects.
 * <p>
 * convertToXMLUsingGetters writes every getter of an object as an element named after its
 * property, with an xmlObjectClassType attribute naming the class of the value. Simple values
 * (strings, numbers, booleans, enums, UUIDs...) are written as text, XMLable values as their own
 * toXML(), collections as value elements, maps as entry elements holding a key and a value, and
 * other objects through their getters. autoBuildFromXML reads that form back through the setters.
 */
public final class XMLUtils {

   /** Header of a saved XML file. */
   public static final String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

   /** Attribute naming the class of a written value. */
   private static final String CLASS_ATTR = "xmlObjectClassType";

   private static final String VALUE = "value";

   private static final String ENTRY = "entry";

   private static final String KEY = "key";

   /** How deep plain objects (neither simple, XMLable, collections nor maps) are written. */
   private static final int MAX_BEAN_DEPTH = 8;

   /**
    * Counts nested plain objects separately per thread; the one-slot array lets the count change
    * without setting the ThreadLocal again.
    */
   private static final ThreadLocal<int[]> beanDepth = ThreadLocal.withInitial(() -> new int[1]);

   private static final Log logger = LogFactory.getLog(XMLUtils.class);

   private XMLUtils() {
   }

   /** @return &lt;tag&gt;content&lt;/tag&gt;; content is taken as XML and not escaped */
   public static String dataTag(String tag, String content) {
      return startTag(tag) + (content != null ? content : "") + endTag(tag);
   }

   /** @return &lt;tag&gt; */
   public static String startTag(String tag) {
      return "<" + tag + ">";
   }

   /** @return &lt;/tag&gt; */
   public static String endTag(String tag) {
      return "</" + tag + ">";
   }

   /** @return the first child element of the node (the root element of a Document), or null */
   public static Node getFirstChildElement(Node node) {
      for (Node child = node != null ? node.getFirstChild() : null; child != null; child = child.getNextSibling()) {
         if (child.getNodeType() == Node.ELEMENT_NODE) {
            return child;
         }
      }
      return null;
   }

   /** @return the first child element whose name matches, ignoring case, or null */
   public static Node getFirstChildElementByName(Node node, String name) {
      for (Node child = node != null ? node.getFirstChild() : null; child != null; child = child.getNextSibling()) {
         if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equalsIgnoreCase(name)) {
            return child;
         }
      }
      return null;
   }

   /** @return the attribute node of that name, or null */
   public static Node getAttributeByName(Node node, String name) {
      NamedNodeMap attrs = node != null ? node.getAttributes() : null;
      return attrs != null ? attrs.getNamedItem(name) : null;
   }

   /** @return the trimmed text of the node (the value of an attribute), or null for no node */
   public static String getTextValueFromNode(Node node) {
      String text = node != null ? node.getTextContent() : null;
      return text != null ? text.trim() : null;
   }

   /** @return the text of the node as a number of the given type, or null if empty or not a number */
   public static <N extends Number> N getNumberValueFromNode(Class<N> type, Node node) {
      try {
         // " 42 " read as Integer gives 42; "4x" or an empty node gives null.
         return type.cast(fromText(type, getTextValueFromNode(node)));
      }
      catch (Exception e) {
         return null;
      }
   }

   /** Writes every getter of the object; see {@link #convertToXMLUsingGetters(Object, Collection)}. */
   public static String convertToXMLUsingGetters(Object obj) {
      return convertToXMLUsingGetters(obj, null);
   }

   /**
    * Writes every getter (getX() or isX() without arguments) of the object as an element named
    * after its property, in property name order. Null values and getters that throw are left out.
    *
    * @param obj the object
    * @param excludedProperties property names not to write (may be null)
    * @return the XML fragment
    */
   public static String convertToXMLUsingGetters(Object obj, Collection<String> excludedProperties) {
      StringBuilder strBld = new StringBuilder();
      if (obj == null) {
         return "";
      }
      // Name order keeps the output order the same from run to run.
      for (Map.Entry<String, Method> getter : getters(obj.getClass()).entrySet()) {
         if (excludedProperties != null && excludedProperties.contains(getter.getKey())) {
            continue;
         }
         try {
            // A throwing getter is logged at debug level and its property is left out.
            Object value = getter.getValue().invoke(obj);
            if (value != null) {
               strBld.append(objectToXML(getter.getKey(), value));
            }
         }
         catch (Exception e) {
            logger.debug("convertToXMLUsingGetters - skipped " + getter.getKey() + " of " + obj.getClass().getName(), e);
         }
      }
      return strBld.toString();
   }

   /**
    * Fills the object from the child elements of startNode (or of the root element of a
    * Document). Each element is first offered to obj.customBuildXMLProperty(Node) if the object
    * has that method (true means handled); otherwise its value is read and passed to the setter of
    * the same name (ignoring case) whose parameter fits it. Elements without a setter are skipped,
    * and a failing element is logged and skipped.
    */
   public static void autoBuildFromXML(Object obj, Node startNode) {
      if (obj == null || startNode == null) {
         return;
      }
      // A Document is passed on to its root element, whose children are the properties.
      if (startNode.getNodeType() == Node.DOCUMENT_NODE) {
         autoBuildFromXML(obj, getFirstChildElement(startNode));
         return;
      }
      Method custom = null;
      try {
         // getMethod finds only public methods, inherited ones included.
         custom = obj.getClass().getMethod("customBuildXMLProperty", Node.class);
         custom.trySetAccessible();
      }
      catch (NoSuchMethodException e) {
         // no custom hook
      }
      Map<String, List<Method>> setters = setters(obj.getClass());
      for (Node child = startNode.getFirstChild(); child != null; child = child.getNextSibling()) {
         if (child.getNodeType() != Node.ELEMENT_NODE) {
            continue;
         }
         try {
            // Only TRUE counts as handled; false or null go on to the setters.
            if (custom != null && Boolean.TRUE.equals(custom.invoke(obj, child))) {
               continue;
            }
            List<Method> candidates = setters.get(child.getNodeName().toLowerCase(Locale.ROOT));
            if (candidates != null) {
               // A type is expected only when there is a single setter; with overloads the class
               // attribute or the plain text decides.
               Object value = readObject(child, candidates.size() == 1 ? candidates.get(0).getParameterTypes()[0] : null);
               // A value read as null is not set, so an empty element leaves the property
               // unchanged.
               if (value != null) {
                  invokeSetter(obj, candidates, value);
               }
            }
         }
         catch (Exception e) {
            logger.warn("autoBuildFromXML - unable to read " + child.getNodeName() + " of " + obj.getClass().getName(), e);
         }
      }
   }

   /**
    * Writes the XML of the object, wrapped in an element named after its class, to a file.
    *
    * @throws IOException if the file cannot be written
    */
   public static void saveToFile(String fileName, XMLable obj) throws IOException {
      // UTF-8 matches the header; try-with-resources closes the file also when writing fails; an
      // existing file is overwritten.
      try (Writer out = new OutputStreamWriter(new FileOutputStream(fileName), StandardCharsets.UTF_8)) {
         out.write(xmlHeader);
         // The root element is the class's simple name decapitalized: MyConfig becomes myConfig.
         out.write(dataTag(decapitalize(obj.getClass().getSimpleName()), obj.toXML()));
      }
   }

   /**
    * Writes one value in the form read by {@link #objectFromXML(Node)}: an element with the given
    * tag and the xmlObjectClassType attribute, or an empty element for null.
    */
   public static String objectToXML(String tag, Object value) {
      if (value == null) {
         // Written without a class attribute and without children, which readObject reads back as
         // null.
         return "<" + tag + "/>";
      }
      String content;
      // The order of these checks decides the form: a simple value is text even if XMLable, and an
      // XMLable collection is written by its own toXML().
      if (isSimple(value.getClass())) {
         content = escape(toText(value));
      }
      else if (value instanceof XMLable) {
         content = ((XMLable) value).toXML();
      }
      else if (value instanceof Collection) {
         StringBuilder strBld = new StringBuilder();
         for (Object element : (Collection<?>) value) {
            // Null elements become empty value elements and are read back as null entries.
            strBld.append(objectToXML(VALUE, element));
         }
         content = strBld.toString();
      }
      else if (value instanceof Map) {
         StringBuilder strBld = new StringBuilder();
         for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            strBld.append(dataTag(ENTRY, objectToXML(KEY, entry.getKey()) + objectToXML(VALUE, entry.getValue())));
         }
         content = strBld.toString();
      }
      else {
         // Past 8 nested plain objects the value is written as nothing, not even its element, so a
         // cycle of objects ends here instead of recursing on; such a property is missing when
         // read back.
         int[] depth = beanDepth.get();
         if (depth[0] >= MAX_BEAN_DEPTH) {
            return "";
         }
         depth[0]++;
         try {
            content = convertToXMLUsingGetters(value, null);
         }
         finally {
            // Restored in finally, so the count stays right if writing throws.
            depth[0]--;
         }
      }
      // The class is recorded so the value can be built again; it is escaped because it sits
      // inside double quotes.
      return "<" + tag + " " + CLASS_ATTR + "=\"" + escape(classOf(value).getName()) + "\">" + content + endTag(tag);
   }

   /**
    * Reads a value written by {@link #objectToXML(String, Object)}.
    *
    * @return the value, or null for an empty element or a value that cannot be built
    */
   public static Object objectFromXML(Node node) {
      try {
         return readObject(node, null);
      }
      catch (Exception e) {
         logger.warn("objectFromXML - unable to read " + (node != null ? node.getNodeName() : null), e);
         return null;
      }
   }

   /** @return the text with the XML special characters escaped */
   public static String escape(String text) {
      // The apostrophe is not escaped, which holds for text and double-quoted attributes.
      if (text == null) {
         return "";
      }
      StringBuilder strBld = new StringBuilder(text.length());
      for (char c : text.toCharArray()) {
         switch (c) {
            case '&':
               strBld.append("&amp;");
               break;
            case '<':
               strBld.append("&lt;");
               break;
            case '>':
               strBld.append("&gt;");
               break;
            case '"':
               strBld.append("&quot;");
               break;
            default:
               strBld.append(c);
         }
      }
      return strBld.toString();
   }

   private static Object readObject(Node node, Class<?> expected) throws Exception {
      Node attr = getAttributeByName(node, CLASS_ATTR);
      // An empty element such as <tag/> gives null; an element naming String with no text gives
      // "".
      if (node == null || (attr == null && !node.hasChildNodes())) {
         return null;
      }
      // With no class named, or none returned, the setter's parameter type is used.
      Class<?> cls = attr != null ? ReflectionHelper.loadClass(attr.getNodeValue()) : null;
      if (cls == null) {
         cls = expected;
      }
      if (cls == null) {
         // With no type known only plain text can be read; an element with child elements gives
         // null.
         return getFirstChildElement(node) == null ? node.getTextContent() : null;
      }
      // Turns a primitive parameter type such as int into Integer so the class checks below hold
      // for it.
      cls = wrap(cls);
      if (isSimple(cls)) {
         // getTextContent joins the text of all descendants.
         return fromText(cls, node.getTextContent());
      }
      if (XMLable.class.isAssignableFrom(cls)) {
         XMLable xmlObj = ReflectionHelper.initializeObject(XMLable.class, cls);
         // If no object can be made the result is null and the property is not set.
         if (xmlObj != null) {
            xmlObj.buildFromXML(node);
         }
         return xmlObj;
      }
      if (Collection.class.isAssignableFrom(cls)) {
         @SuppressWarnings("unchecked")
         Collection<Object> coll = (Collection<Object>) newContainer(cls);
         for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (VALUE.equalsIgnoreCase(child.getNodeName())) {
               // Only value elements count; each is read without an expected type, so it depends
               // on its own class attribute.
               coll.add(readObject(child, null));
            }
         }
         return coll;
      }
      if (Map.class.isAssignableFrom(cls)) {
         @SuppressWarnings("unchecked")
         Map<Object, Object> map = (Map<Object, Object>) newContainer(cls);
         for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (ENTRY.equalsIgnoreCase(child.getNodeName())) {
               // A missing key or value element gives null; for a repeated key the later entry
               // wins.
               map.put(readObject(getFirstChildElementByName(child, KEY), null),
                     readObject(getFirstChildElementByName(child, VALUE), null));
            }
         }
         return map;
      }
      // A plain object is made from its recorded class and filled through its setters.
      Object bean = ReflectionHelper.initializeObject(Object.class, cls);
      autoBuildFromXML(bean, node);
      return bean;
   }

   private static void invokeSetter(Object obj, List<Method> setters, Object value) throws Exception {
      // A setter taking the value as it is wins over a converting one; getMethods gives no fixed
      // order, so among several fitting setters the one chosen is not fixed.
      for (Method setter : setters) {
         if (wrap(setter.getParameterTypes()[0]).isInstance(value)) {
            setter.invoke(obj, value);
            return;
         }
      }
      for (Method setter : setters) {
         // Null means this setter's type cannot take the value; the next one is tried.
         Object converted = convert(value, wrap(setter.getParameterTypes()[0]));
         if (converted != null) {
            setter.invoke(obj, converted);
            return;
         }
      }
      // The property is left as it was.
      logger.debug("autoBuildFromXML - no setter of " + obj.getClass().getName() + " takes " + value.getClass().getName());
   }

   /** @return the value converted to the type, or null if it cannot be */
   private static Object convert(Object value, Class<?> type) throws Exception {
      // Narrowing keeps the low bits or drops the fraction: Long 300 as Byte is 44, Double 2.9 as
      // Integer is 2.
      if (value instanceof Number && Number.class.isAssignableFrom(type)) {
         Number num = (Number) value;
         if (type == Double.class) {
            return num.doubleValue();
         }
         if (type == Float.class) {
            return num.floatValue();
         }
         if (type == Long.class) {
            return num.longValue();
         }
         if (type == Integer.class) {
            return num.intValue();
         }
         if (type == Short.class) {
            return num.shortValue();
         }
         if (type == Byte.class) {
            return num.byteValue();
         }
      }
      // Text read without a known type is parsed here for the setter's simple type.
      if (value instanceof String && isSimple(type)) {
         return fromText(type, (String) value);
      }
      // Copies into a new container of the setter's type; a List given to a Set setter becomes a
      // LinkedHashSet and loses duplicates.
      if (value instanceof Collection && Collection.class.isAssignableFrom(type)) {
         @SuppressWarnings("unchecked")
         Collection<Object> coll = (Collection<Object>) newContainer(type);
         coll.addAll((Collection<?>) value);
         return coll;
      }
      if (value instanceof Map && Map.class.isAssignableFrom(type)) {
         @SuppressWarnings("unchecked")
         Map<Object, Object> map = (Map<Object, Object>) newContainer(type);
         map.putAll((Map<?, ?>) value);
         return map;
      }
      return null;
   }

   /** @return the getters of the class by property name, in name order */
   private static Map<String, Method> getters(Class<?> cls) {
      // The TreeMap gives name order; the first getter found for a property wins, so when getX and
      // isX both exist the one kept is not fixed.
      Map<String, Method> getters = new TreeMap<String, Method>();
      for (Method m : cls.getMethods()) {
         String name = m.getName();
         if (Modifier.isStatic(m.getModifiers()) || m.isBridge() || m.getParameterCount() != 0
               || m.getDeclaringClass() == Object.class) {
            continue;
         }
         String property = null;
         // The length checks leave out methods named just get or is, whose empty suffix
         // decapitalize could not take.
         if (name.startsWith("get") && name.length() > 3 && m.getReturnType() != void.class) {
            property = decapitalize(name.substring(3));
         }
         else if (name.startsWith("is") && name.length() > 2
               && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            property = decapitalize(name.substring(2));
         }
         if (property != null && !getters.containsKey(property)) {
            m.trySetAccessible();
            getters.put(property, m);
         }
      }
      return getters;
   }

   /** @return the one-argument setters of the class by lower-case property name */
   private static Map<String, List<Method>> setters(Class<?> cls) {
      Map<String, List<Method>> setters = new HashMap<String, List<Method>>();
      for (Method m : cls.getMethods()) {
         String name = m.getName();
         if (!Modifier.isStatic(m.getModifiers()) && !m.isBridge() && m.getParameterCount() == 1
               && name.startsWith("set") && name.length() > 3) {
            // Keys are lower-case so element names match ignoring case; overloads share one list.
            m.trySetAccessible();
            setters.computeIfAbsent(name.substring(3).toLowerCase(Locale.ROOT), k -> new ArrayList<Method>()).add(m);
         }
      }
      return setters;
   }

   /** @return the property name of a getter/setter suffix, as java.beans.Introspector gives it */
   private static String decapitalize(String name) {
      // "URL" stays "URL", "Name" becomes "name", "X" becomes "x".
      if (name.length() > 1 && Character.isUpperCase(name.charAt(1)) && Character.isUpperCase(name.charAt(0))) {
         return name;
      }
      return Character.toLowerCase(name.charAt(0)) + name.substring(1);
   }

   private static boolean isSimple(Class<?> cls) {
      return cls.isPrimitive() || cls == String.class || cls == Character.class || cls == Boolean.class
            || Number.class.isAssignableFrom(cls) || Enum.class.isAssignableFrom(cls) || cls == UUID.class
            || cls == Date.class || cls == Color.class;
   }

   private static String toText(Object value) {
      if (value instanceof Enum) {
         return ((Enum<?>) value).name();
      }
      if (value instanceof Date) {
         // A Date is written as epoch milliseconds and a Color as its ARGB int.
         return Long.toString(((Date) value).getTime());
      }
      if (value instanceof Color) {
         return Integer.toString(((Color) value).getRGB());
      }
      return value.toString();
   }

   private static Object fromText(Class<?> cls, String text) throws Exception {
      // A String is returned untrimmed; other types are trimmed, and empty text gives null.
      if (text == null || cls == String.class) {
         return text;
      }
      text = text.trim();
      if (text.isEmpty()) {
         return null;
      }
      cls = wrap(cls);
      if (cls == Character.class) {
         // Only the first character is kept.
         return text.charAt(0);
      }
      if (cls == Boolean.class) {
         // Anything but "true", ignoring case, gives false.
         return Boolean.valueOf(text);
      }
      if (cls.isEnum()) {
         for (Object constant : cls.getEnumConstants()) {
            // Matches the name or toString(), ignoring case; no match gives null.
            if (((Enum<?>) constant).name().equalsIgnoreCase(text) || constant.toString().equalsIgnoreCase(text)) {
               return constant;
            }
         }
         return null;
      }
      if (cls == UUID.class) {
         return UUID.fromString(text);
      }
      if (cls == Date.class) {
         return new Date(Long.parseLong(text));
      }
      if (cls == Color.class) {
         // The alpha flag keeps the alpha bits that getRGB() wrote.
         return new Color(Integer.parseInt(text), true);
      }
      try {
         // Other types use valueOf(String), or else a String constructor: BigDecimal has no
         // valueOf(String), so new BigDecimal(text) is used.
         return cls.getMethod("valueOf", String.class).invoke(null, text);
      }
      catch (NoSuchMethodException e) {
         return cls.getConstructor(String.class).newInstance(text);
      }
   }

   /** @return the class to record for a value: one that can be built again when it is read */
   private static Class<?> classOf(Object value) {
      if (value instanceof Enum) {
         // A constant with a body is an anonymous subclass; the declaring class is the enum
         // itself, which fromText can match.
         return ((Enum<?>) value).getDeclaringClass();
      }
      Class<?> cls = value.getClass();
      // A container of a class that cannot be made, such as the one from Arrays.asList, is
      // recorded as a standard class, here ArrayList.
      if ((value instanceof Collection || value instanceof Map) && !isInstantiable(cls)) {
         return defaultContainer(cls);
      }
      return cls;
   }

   private static boolean isInstantiable(Class<?> cls) {
      if (!Modifier.isPublic(cls.getModifiers()) || Modifier.isAbstract(cls.getModifiers())) {
         return false;
      }
      try {
         // A public no-argument constructor is required.
         return Modifier.isPublic(cls.getConstructor().getModifiers());
      }
      catch (NoSuchMethodException e) {
         return false;
      }
   }

   private static Class<?> defaultContainer(Class<?> cls) {
      if (Map.class.isAssignableFrom(cls)) {
         // Sorted kinds keep sorting; the others keep insertion order.
         return SortedMap.class.isAssignableFrom(cls) ? TreeMap.class : LinkedHashMap.class;
      }
      if (Set.class.isAssignableFrom(cls)) {
         return SortedSet.class.isAssignableFrom(cls) ? TreeSet.class : LinkedHashSet.class;
      }
      return ArrayList.class;
   }

   /** @return a new empty collection or map of the class, or of a standard class of its kind */
   private static Object newContainer(Class<?> cls) throws Exception {
      // Also used for interfaces such as List, which cannot be made.
      Object container = isInstantiable(cls) ? cls.getConstructor().newInstance() : null;
      return container != null ? container : defaultContainer(cls).getConstructor().newInstance();
   }

   private static Class<?> wrap(Class<?> cls) {
      // Primitives map to their wrappers and void to Void; other classes are unchanged.
      return MethodType.methodType(cls).wrap().returnType();
   }
}
