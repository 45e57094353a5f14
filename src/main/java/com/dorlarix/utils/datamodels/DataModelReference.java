package com.dorlarix.utils.datamodels;

import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.xml.XMLUtils;
import com.dorlarix.utils.xml.XMLable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;

/**
 * A lazy reference to a data model by its UUID. The model is held until the reference is stale
 * (no model, or a subclass says so), and then fetched again by ID from
 * {@link #fetchDataModelFromCache(UUID)}, which by default looks in the cache registered for the
 * reference class. Only the ID is serialized and written to XML.
 *
 * @param <T> the type of the referenced model
 */
public class DataModelReference<T> implements XMLable {

   private static final long serialVersionUID = 1L;

   private static final Log logger = LogFactory.getLog(DataModelReference.class);

   /** Tags of the XML form. */
   private static final String REFERENCE_CLASS = "referenceClass";

   private static final String DATA_MODEL_CLASS = "dataModelClass";

   private static final String ID = "id";

   /**
    * Keyed by reference class and guarded by its own lock.
    */
   private static final Map<Class<?>, Map<UUID, ?>> caches = new HashMap<Class<?>, Map<UUID, ?>>();

   /** The referenced model, or null until fetched. */
   protected transient T dm;

   /** The ID of the referenced model. */
   protected UUID id;

   private final Class<T> type;

   /** Creates an empty reference to models of the type. */
   public DataModelReference(Class<T> type) {
      this.type = type;
   }

   /** Creates a reference to the model (through {@link #setDataModel(Object)}). */
   public DataModelReference(Class<T> type, T dm) {
      this(type);
      setDataModel(dm);
   }

   /** Creates a reference to the model with the ID, fetched when first asked for. */
   public DataModelReference(Class<T> type, UUID id) {
      this(type);
      this.id = id;
   }

   /**
    * Registers the ID-keyed cache that references of the class (and its subclasses) fetch from.
    */
   protected static void registerCache(Class<? extends DataModelReference<?>> refClass, Map<UUID, ?> cache) {
      synchronized (caches) {
         caches.put(refClass, cache);
      }
   }

   /** @return the model, fetched again by ID if the reference is stale; null if unresolved */
   public T getDataModel() {
      if (isStale()) {
         // dm is transient, so after deserialization the first call fetches by ID. An ID missing
         // from the cache leaves dm null, and every later call tries again.
         dm = fetchDataModelFromCache(id);
      }
      return dm;
   }

   /** Refers to the model (null clears the reference). */
   public void setDataModel(T dm) {
      this.dm = dm;
      // A model without a UUID getID() leaves the ID null, so once dm is dropped it can never be
      // fetched again.
      this.id = idOf(dm);
   }

   /** @return the model with the ID from the cache registered for this class, or null */
   protected T fetchDataModelFromCache(UUID id) {
      if (id == null) {
         return null;
      }
      Map<UUID, ?> cache = null;
      synchronized (caches) {
         // Walks from the runtime class up through its superclasses. The nearest registered class
         // wins, so a subclass cache overrides its parent's.
         for (Class<?> cls = getClass(); cache == null && cls != null; cls = cls.getSuperclass()) {
            cache = caches.get(cls);
         }
      }
      Object model = cache != null ? cache.get(id) : null;
      // A cached object of another type gives null rather than a ClassCastException.
      return type.isInstance(model) ? type.cast(model) : null;
   }

   /** @return true if the model has to be fetched again: this base checks that none is held */
   public boolean isStale() {
      return dm == null;
   }

   /** @return the ID of the referenced model */
   public UUID getID() {
      return id;
   }

   /** Sets the ID; a different ID drops the held model. */
   public void setID(UUID id) {
      // Setting the same ID keeps the held model, which avoids a fetch.
      if (!Objects.equals(this.id, id)) {
         this.dm = null;
      }
      this.id = id;
   }

   /** Same as {@link #getID()}. */
   public UUID getId() {
      return getID();
   }

   /** Same as {@link #setID(UUID)}. */
   public void setId(UUID id) {
      setID(id);
   }

   /** Reads the ID from the id child of the node (or of the root element of a Document). */
   @Override
   public void buildFromXML(Node startNode) {
      if (startNode != null && startNode.getNodeType() == Node.DOCUMENT_NODE) {
         startNode = XMLUtils.getFirstChildElement(startNode);
      }
      Node idNode = XMLUtils.getFirstChildElementByName(startNode, ID);
      if (idNode != null) {
         String text = XMLUtils.getTextValueFromNode(idNode);
         // An empty id clears the reference. Malformed text makes UUID.fromString throw
         // IllegalArgumentException.
         setID(text.isEmpty() ? null : UUID.fromString(text));
      }
   }

   /** @return the reference class, the model class and the ID as XML */
   @Override
   public String toXML() {
      return XMLUtils.dataTag(REFERENCE_CLASS, getClass().getName()) + XMLUtils.dataTag(DATA_MODEL_CLASS, type.getName())
            + (id != null ? XMLUtils.dataTag(ID, id.toString()) : "");
   }

   /**
    * Builds a reference of the class named in the XML written by toXML() (a plain
    * DataModelReference if that class cannot be made).
    *
    * @return the reference, or null if the XML names no usable class
    */
   @SuppressWarnings("unchecked")
   public static <T> DataModelReference<T> buildReferenceFromXML(Node node) {
      DataModelReference<T> ref = ReflectionHelper.initializeObject(DataModelReference.class,
            ReflectionHelper.loadClass(XMLUtils.getTextValueFromNode(XMLUtils.getFirstChildElementByName(node, REFERENCE_CLASS))));
      // When no reference of the named class results, a plain reference to the named model class
      // is built instead.
      if (ref == null) {
         Class<?> type = ReflectionHelper.loadClass(XMLUtils.getTextValueFromNode(XMLUtils.getFirstChildElementByName(node, DATA_MODEL_CLASS)));
         if (type == null) {
            logger.error("buildReferenceFromXML - no reference or model class in " + (node != null ? node.getNodeName() : null));
            return null;
         }
         ref = new DataModelReference<T>((Class<T>) type);
      }
      ref.buildFromXML(node);
      return ref;
   }

   /** References are equal when they are of the same class and hold the same ID. */
   @Override
   public boolean equals(Object o) {
      // Exact class match, so a subclass never equals a base reference. The model type is not
      // compared, and two references without an ID are equal.
      return this == o || (o != null && o.getClass() == getClass() && Objects.equals(id, ((DataModelReference<?>) o).id));
   }

   @Override
   public int hashCode() {
      // Uses only the ID, matching equals.
      return Objects.hashCode(id);
   }

   /** @return the ID of a model: getID() of data models, else a getID() method found by reflection */
   private static UUID idOf(Object model) {
      if (model == null) {
         return null;
      }
      // Any failure, such as no getID method or a non-UUID result, gives null.
      if (model instanceof AbstractPercDataModel) {
         return ((AbstractPercDataModel) model).getID();
      }
      try {
         Object id = model.getClass().getMethod("getID").invoke(model);
         return id instanceof UUID ? (UUID) id : null;
      }
      catch (Exception e) {
         return null;
      }
   }
}
