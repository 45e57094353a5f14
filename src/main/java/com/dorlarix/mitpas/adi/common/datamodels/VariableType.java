package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.datamodels.AbstractHierarchicalDataModel;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.XMLUtils;

import org.w3c.dom.Node;

/**
 * Holder class for a variable type. This allows for a composite tree of variable types. This class is mainly used by {@link Variable}'s to create actual instances of variables.
 * 
 */
public final class VariableType extends AbstractHierarchicalDataModel<VariableType> {

   /** The serialVersionUID. */
   private static final long serialVersionUID = 1900998104772053035L;

   /** The CHILD VAR TYPES. */
   public static final String CHILD_VAR_TYPES = "childVariableTypes".intern();

   /** The VARIABLE TYPE. */
   public static final String VARIABLE_TYPE = "variableType".intern();

   /** The DEFAULT CONFIDENCE. */
   public static final String DEFAULT_CONFIDENCE = "defaultConfidence".intern();

   /** The DEFAULT VALUE. */
   public static final String DEFAULT_VALUE = "defaultValue".intern();

   /** The VALUE MIN. */
   public static final String VALUE_MIN = "valueMin".intern();

   /** The VALUE MAX. */
   public static final String VALUE_MAX = "valueMax".intern();

   /** The VALUE INC. */
   public static final String VALUE_INC = "valueInc".intern();

   /** The default confidence - between 0-1. */
   private double defaultConfidence;

   /** The default value. */
   private double defaultValue;

   /** The minimum value. */
   private double valueMin;

   /** The maximum value. */
   private double valueMax;

   /** The increment value. */
   private double valueInc;

   /** Instantiates a new variable type. */
   public VariableType() {
      super();
      // sensible defaults
      setDefaultConfidence(1.0);
      // With min and max both 0 and inc 1 the default range holds only the value 0.
      setDefaultValue(0);
      setValueMin(0);
      setValueMax(0);
      setValueInc(1);
   }

   /**
    * Instantiates a new variable type.
    * 
    * @param name
    *            the name
    */
   public VariableType(String name) {
      this();
      setName(name);
   }

   /**
    * Instantiates a new variable type.
    * 
    * @param name
    *            the name
    * @param defaultConfidence
    *            the default confidence
    * @param defaultValue
    *            the default value
    * @param valueMin
    *            the value min
    * @param valueMax
    *            the value max
    * @param valueInc
    *            the value inc
    */
   public VariableType(String name, double defaultConfidence, double defaultValue, double valueMin, double valueMax, double valueInc) {
      this(name);

      // Goes through the setter, so a confidence given to this constructor is clamped into 0..1.
      setDefaultConfidence(defaultConfidence);
      setDefaultValue(defaultValue);
      setValueMin(valueMin);
      setValueMax(valueMax);
      setValueInc(valueInc);
   }

   /**
    * Sets the default confidence. Must be between 0-1
    * 
    * @param defaultConfidence
    *            the new default confidence
    */
   public void setDefaultConfidence(double defaultConfidence) {
      // Out-of-range confidence is clamped, not rejected: -0.5 becomes 0 and 2.0 becomes 1.
      if (defaultConfidence <= 0) {
         this.defaultConfidence = 0;
      }
      else if (defaultConfidence >= 1) {
         this.defaultConfidence = 1;
      }
      else {
         this.defaultConfidence = defaultConfidence;
      }
   }

   /**
    * Gets the default confidence. Should be between 0-1.
    * 
    * @return the default confidence
    */
   public double getDefaultConfidence() {
      return defaultConfidence;
   }

   /**
    * Sets the default value.
    * 
    * @param defaultValue
    *            the new default value
    */
   public void setDefaultValue(double defaultValue) {
      this.defaultValue = defaultValue;
   }

   /**
    * Gets the default value.
    * 
    * @return the default value
    */
   public double getDefaultValue() {
      return defaultValue;
   }

   /**
    * Sets the value min.
    * 
    * @param valueMin
    *            the new value min
    */
   public void setValueMin(double valueMin) {
      this.valueMin = valueMin;
   }

   /**
    * Gets the value min.
    * 
    * @return the value min
    */
   public double getValueMin() {
      return valueMin;
   }

   /**
    * Sets the value max.
    * 
    * @param valueMax
    *            the new value max
    */
   public void setValueMax(double valueMax) {
      this.valueMax = valueMax;
   }

   /**
    * Gets the value max.
    * 
    * @return the value max
    */
   public double getValueMax() {
      return valueMax;
   }

   /**
    * Sets the value inc.
    * 
    * @param valueInc
    *            the new value inc
    */
   public void setValueInc(double valueInc) {
      this.valueInc = valueInc;
   }

   /**
    * Gets the value inc.
    * 
    * @return the value inc
    */
   public double getValueInc() {
      return valueInc;
   }

   /**
    * Gets the tag used for the child variable types.
    * 
    * @return the child data models tag
    */
   protected String getChildDataModelsTag() {
      return CHILD_VAR_TYPES;
   }

   /**
    * Gets the tag used for a single child variable type.
    * 
    * @return the child tag
    */
   protected String getChildTag() {
      return VARIABLE_TYPE;
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.dorlarix.utils.datamodels.AbstractHierarchicalDataModel#newInstance()
    */
   @Override
   protected VariableType newInstance() {
      VariableType child = new VariableType();
      // Each new child is linked to this type as its parent as soon as it is created.
      child.setParentDataModel(this);
      return child;
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.dorlarix.utils.datamodels.AbstractDataModel#buildFromXMLNode(org.w3c.dom.Node)
    */
   @Override
   protected void buildFromXMLNode(Node node) {
      if (node == null) {
         return;
      }

      String nodeName = node.getNodeName();
      if (DEFAULT_CONFIDENCE.equalsIgnoreCase(nodeName)) {
         // Values read from XML go through the same setters, so confidence is clamped here too; a
         // bad number throws NumberFormatException.
         setDefaultConfidence(Double.parseDouble(node.getTextContent().trim()));
      }
      else if (DEFAULT_VALUE.equalsIgnoreCase(nodeName)) {
         setDefaultValue(Double.parseDouble(node.getTextContent().trim()));
      }
      else if (VALUE_MIN.equalsIgnoreCase(nodeName)) {
         setValueMin(Double.parseDouble(node.getTextContent().trim()));
      }
      else if (VALUE_MAX.equalsIgnoreCase(nodeName)) {
         setValueMax(Double.parseDouble(node.getTextContent().trim()));
      }
      else if (VALUE_INC.equalsIgnoreCase(nodeName)) {
         setValueInc(Double.parseDouble(node.getTextContent().trim()));
      }
      else {
         super.buildFromXMLNode(node);
      }
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.dorlarix.utils.datamodels.AbstractDataModelCategory#toXML()
    */
   @Override
   public String toXML() {
      StringBuilder strBld = new StringBuilder(super.toXML());
      // Tag names match those read in buildFromXMLNode, so the output can be read back.
      strBld.append(XMLUtils.dataTag(DEFAULT_CONFIDENCE, Double.toString(getDefaultConfidence())));
      strBld.append(XMLUtils.dataTag(DEFAULT_VALUE, Double.toString(getDefaultValue())));
      strBld.append(XMLUtils.dataTag(VALUE_MIN, Double.toString(getValueMin())));
      strBld.append(XMLUtils.dataTag(VALUE_MAX, Double.toString(getValueMax())));
      strBld.append(XMLUtils.dataTag(VALUE_INC, Double.toString(getValueInc())));

      return strBld.toString();
   }

   @Override
   public boolean equals(Object o) {
      // Equality uses only the name; two types with the same name but different limits or IDs
      // count as equal.
      if ((o instanceof VariableType) && (StringUtils.equals(getName(), ((VariableType) o).getName()))) {
            return true;   
      }
      
      return false;
   }
   
   @Override
   public int hashCode() {
      // An empty or null name hashes like "", which keeps hashCode consistent with equals on name.
      return StringUtils.isEmpty(getName()) ? "".hashCode() : getName().hashCode();
   }
}
