package com.dorlarix.utils.datamodels;

import com.dorlarix.utils.other.ImageUtils;
import com.dorlarix.utils.xml.XMLUtils;
import com.dorlarix.utils.xml.XMLable;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;

/**
 * Base of the data models: a UUID, name, display text, description and display icon, written to
 * XML through its getters (minus {@link #excludeFromXML}) and read back field by field.
 */
public abstract class AbstractPercDataModel implements PercDataModel, XMLable, Cloneable {

   private static final long serialVersionUID = 1L;

   /** Tags of the base fields. */
   protected static final String ID = "ID";

   protected static final String NAME = "name";

   protected static final String DISPLAY_TEXT = "displayText";

   protected static final String DESCRIPTION = "description";

   protected static final String DISPLAY_ICON_FILE_NAME = "displayIconFileName";

   /** Logger of the concrete class. */
   protected transient Log logger = LogFactory.getLog(getClass());

   /** Property names that toXML() leaves out; filled by {@link #setExclusions()}. */
   protected Set<String> excludeFromXML = new HashSet<String>();

   /**
    * Each instance gets a random ID; the copy constructor, setID and XML reading replace it.
    */
   private UUID id = UUID.randomUUID();

   private String name;

   private String displayText;

   private String description;

   private String displayIconFileName;

   /**
    * Not serialized; getDisplayIcon reloads it from the file name on demand.
    */
   private transient ImageIcon displayIcon;

   /**
    * Transient and never shared by clone, so readObject and clone each create a new one.
    */
   private transient Object lock = new Object();

   /** Creates a model with a new random ID. */
   public AbstractPercDataModel() {
      // Runs before subclass field initialisers, so an override of setExclusions sees its own
      // fields unset.
      setExclusions();
   }

   /** Creates a model with a name. */
   public AbstractPercDataModel(String name) {
      // this() comes first, so every constructor fills the exclusions.
      this();
      this.name = name;
   }

   /** Creates a model with a name and display text. */
   public AbstractPercDataModel(String name, String displayText) {
      this(name);
      this.displayText = displayText;
   }

   /**
    * Copies the name, texts and icon of another model.
    *
    * @param rhs the model to copy (may be null)
    * @param sameID true to keep its ID, false for a new one
    */
   protected AbstractPercDataModel(AbstractPercDataModel rhs, boolean sameID) {
      this();
      if (rhs != null) {
         if (sameID) {
            // With sameID false the copy keeps its own random ID and is not equal to rhs.
            id = rhs.getID();
         }
         name = rhs.name;
         displayText = rhs.displayText;
         description = rhs.description;
         displayIconFileName = rhs.displayIconFileName;
      }
   }

   /**
    * Hook that fills {@link #excludeFromXML}; called by the constructor. Subclasses call super
    * and add their names.
    */
   protected void setExclusions() {
      excludeFromXML.add("displayIcon");
   }

   /** @return the monitor guarding this model's state */
   protected Object syncLock() {
      return lock;
   }

   /** @return the unique ID */
   public UUID getID() {
      return id;
   }

   /** Sets the unique ID. */
   public void setID(UUID id) {
      // hashCode follows the ID, so changing it on a model held in a hash set or map leaves it
      // under its old hash.
      this.id = id;
   }

   @Override
   public String getName() {
      return name;
   }

   /** Sets the name. */
   public void setName(String name) {
      this.name = name;
   }

   /** @return the display text, or the name when no display text is set */
   @Override
   public String getDisplayText() {
      return displayText != null ? displayText : name;
   }

   /** The display text, as lists and combo boxes show the model. */
   @Override
   public String toString() {
      // Null when neither display text nor name is set.
      return getDisplayText();
   }

   /** Sets the display text. */
   public void setDisplayText(String displayText) {
      this.displayText = displayText;
   }

   @Override
   public String getDescription() {
      return description;
   }

   /** Sets the description. */
   public void setDescription(String description) {
      this.description = description;
   }

   /** @return null: base models have no display colour */
   @Override
   public Color getDisplayColor() {
      return null;
   }

   /** @return the icon loaded from the display icon file name (a class-path resource or a file) */
   @Override
   public ImageIcon getDisplayIcon() {
      if (displayIcon == null && displayIconFileName != null) {
         displayIcon = ImageUtils.loadImageIcon(displayIconFileName);
         // A failed load leaves the icon null, so the next call tries to load it again.
         if (displayIcon == null) {
            displayIcon = ImageUtils.loadImageIcon(displayIconFileName, false);
         }
      }
      return displayIcon;
   }

   @Override
   public String getDisplayIconFileName() {
      return displayIconFileName;
   }

   /** Sets the file name of the display icon; the icon is loaded again when next asked for. */
   public void setDisplayIconFileName(String fileName) {
      this.displayIconFileName = fileName;
      this.displayIcon = null;
   }

   /** Orders models by name, ignoring case; models without a name come first. */
   @Override
   public int compareTo(PercDataModel o) {
      String mine = getName();
      String other = o != null ? o.getName() : null;
      if (mine == null || other == null) {
         // Null names sort first; a null argument counts as a model with no name.
         return mine == null ? (other == null ? 0 : -1) : 1;
      }
      return mine.compareToIgnoreCase(other);
   }

   /** Models are equal when they are of the same class and have the same ID. */
   @Override
   public boolean equals(Object o) {
      // getClass() rather than instanceof: a subclass instance never equals a base instance with
      // the same ID, which keeps equals symmetric.
      return this == o || (o != null && o.getClass() == getClass() && Objects.equals(getID(), ((AbstractPercDataModel) o).getID()));
   }

   @Override
   public int hashCode() {
      return Objects.hashCode(getID());
   }

   /** @return a shallow copy with its own lock and the same ID */
   @Override
   public AbstractPercDataModel clone() {
      try {
         AbstractPercDataModel copy = (AbstractPercDataModel) super.clone();
         // A new lock, so the copy and the original do not block each other, and a new exclusion
         // set, so changing one's exclusions leaves the other's alone.
         copy.lock = new Object();
         copy.excludeFromXML = new HashSet<String>(excludeFromXML);
         return copy;
      }
      catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   /**
    * Fills the model from XML: a Document, or an element whose child elements are passed one by
    * one to {@link #buildFromXMLNode(Node)}.
    */
   @Override
   public void buildFromXML(Node startNode) {
      if (startNode == null) {
         return;
      }
      if (startNode.getNodeType() == Node.DOCUMENT_NODE) {
         // A Document is stepped into its root element, whose child elements are the fields.
         buildFromXML(XMLUtils.getFirstChildElement(startNode));
         return;
      }
      for (Node child = startNode.getFirstChild(); child != null; child = child.getNextSibling()) {
         // Text, comment and other non-element nodes between fields are skipped.
         if (child.getNodeType() == Node.ELEMENT_NODE) {
            buildFromXMLNode(child);
         }
      }
   }

   /**
    * Reads one child element; this base reads the ID, name, display text, description and display
    * icon file name and ignores other tags.
    */
   protected void buildFromXMLNode(Node node) {
      String nodeName = node.getNodeName();
      String text = XMLUtils.getTextValueFromNode(node);
      if (ID.equalsIgnoreCase(nodeName)) {
         // Empty text gives a null ID; malformed text throws IllegalArgumentException from
         // UUID.fromString.
         setID(text.isEmpty() ? null : UUID.fromString(text));
      }
      else if (NAME.equalsIgnoreCase(nodeName)) {
         setName(text);
      }
      else if (DISPLAY_TEXT.equalsIgnoreCase(nodeName)) {
         setDisplayText(text);
      }
      else if (DESCRIPTION.equalsIgnoreCase(nodeName)) {
         setDescription(text);
      }
      else if (DISPLAY_ICON_FILE_NAME.equalsIgnoreCase(nodeName)) {
         setDisplayIconFileName(text);
      }
   }

   /** @return the getters of this model as XML, minus the names in {@link #excludeFromXML} */
   @Override
   public String toXML() {
      return XMLUtils.convertToXMLUsingGetters(this, excludeFromXML);
   }

   /** @return true if the tag names one of the base fields */
   protected static boolean isBaseTag(String nodeName) {
      return ID.equalsIgnoreCase(nodeName) || NAME.equalsIgnoreCase(nodeName) || DISPLAY_TEXT.equalsIgnoreCase(nodeName)
            || DESCRIPTION.equalsIgnoreCase(nodeName) || DISPLAY_ICON_FILE_NAME.equalsIgnoreCase(nodeName);
   }

   /**
    * Writes the model as its XML; for subclasses' private writeObject.
    *
    * @throws IOException if the stream fails
    */
   protected void writeObjectAsXML(ObjectOutputStream out) throws IOException {
      // Wrapped in a tag named after the simple class name, so the parsed Document's root holds
      // the fields buildFromXML reads.
      out.writeObject(XMLUtils.dataTag(getClass().getSimpleName(), toXML()));
   }

   /**
    * Rebuilds the model from the XML written by writeObjectAsXML; for subclasses' private
    * readObject.
    *
    * @throws IOException if the stream fails or the XML cannot be parsed
    * @throws ClassNotFoundException if the stream names an unknown class
    */
   protected void readObjectAsXML(ObjectInputStream in) throws IOException, ClassNotFoundException {
      // The stream must hold the String written by writeObjectAsXML; anything else fails this
      // cast.
      String xml = (String) in.readObject();
      try {
         buildFromXML(DocumentBuilderFactory.newInstance().newDocumentBuilder()
               .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
      }
      catch (Exception e) {
         // Any parse or build failure becomes an InvalidObjectException, with the cause kept.
         InvalidObjectException ioe = new InvalidObjectException("Unable to read " + getClass().getName() + " from XML");
         ioe.initCause(e);
         throw ioe;
      }
   }

   /** Restores the transient logger and lock after deserialization. */
   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      // Default fields first, then the transient logger and lock, which would otherwise be null
      // after deserialization.
      in.defaultReadObject();
      logger = LogFactory.getLog(getClass());
      lock = new Object();
   }
}
