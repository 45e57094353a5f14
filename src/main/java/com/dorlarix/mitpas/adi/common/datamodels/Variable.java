package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.xml.XMLUtils;

import org.w3c.dom.Node;

/**
 * Implementation for an actual instance of a VariableType {@link Variable}
 * 
 */
public class Variable extends ProbabilisticCapabilityValue<VariableType> {

   /** The serialVersionUID. */
   private static final long serialVersionUID = -343935216591524759L;

   /** The NAME. */
   public static final String NAME = "name".intern();

   /** The VALUE. */
   public static final String VALUE = "value".intern();

   /** The name. */
   private String name;

   /** The value. */
   private double value = -1;

   /**
    * Instantiates a new variable.
    */
   public Variable() {
      super();
   }

   /**
    * Instantiates a new variable.
    * 
    * @param owner
    *            the owner
    * @param parentType
    *            the parent type
    * @param confidence
    *            the confidence
    */
   public Variable(IModelCapability<?> owner, VariableType parentType, double confidence) {
      super(owner, parentType, confidence);
   }

   /**
    * Instantiates a new variable.
    * 
    * @param owner
    *            the owner
    * @param parentType
    *            the parent type
    * @param name
    *            the name
    */
   public Variable(IModelCapability<?> owner, VariableType parentType, String name) {
      // The confidence and value both come from the type's defaults, so parentType must not be
      // null.
      this(owner, parentType, parentType.getDefaultConfidence());
      setName(name);
      setValue(parentType.getDefaultValue());
   }

   /**
    * Instantiates a new variable. The new variable will contain the same name, value, type, owner, confidence as the variable passed in.
    * 
    * @param rhs
    *            the variable to build this from
    */
   public Variable(Variable rhs) {
      super(rhs);
      setName(rhs.getName());
      setValue(rhs.getValue());
   }

   /**
    * Instantiates a new variable. This instances name will be the same as the <code>parentType</code>'s name and will be initialized with the <code>parentType</code>'s value
    * 
    * @param parentType
    *            the parent type
    * @param confidence
    *            the confidence
    */
   public Variable(VariableType parentType, double confidence) {
      // The type's name is copied, and the owner is left null.
      this(parentType);
      setValue(parentType.getDefaultValue());
      // The confidence given here replaces the type default set by the chained constructor.
      setConfidence(confidence);
   }

   /**
    * Instantiates a new variable. This instances name will be the same as the <code>parentType</code>'s name
    * 
    * @param owner
    *            the owner
    * @param parentType
    *            the parent type
    */
   public Variable(IModelCapability<?> owner, VariableType parentType) {
      this(owner, parentType, parentType.getName());
   }

   /**
    * Instantiates a new variable. This instances name will be the same as the <code>parentType</code>'s name
    * 
    * @param parentType
    *            the parent type
    */
   public Variable(VariableType parentType) {
      this(null, parentType);
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.dorlarix.mitpas.adi.common.datamodels.CapabilityValue#setName(java.lang.String)
    */
   @Override
   public void setName(String name) {
      this.name = name;
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.dorlarix.mitpas.adi.common.datamodels.CapabilityValue#getName()
    */
   @Override
   public String getName() {
      return name;
   }

   /**
    * Sets the value.
    * 
    * @param value
    *            the new value
    */
   public void setValue(double value) {
      this.value = value;
   }

   /**
    * Gets the value.
    * 
    * @return the value
    */
   public double getValue() {
      return value;
   }

   /**
    * Overridden, but simply calls the super version for documentation clarity.
    * 
    * @see com.dorlarix.mitpas.adi.common.datamodels.ProbabilisticCapabilityValue#setType(ModelAttributeValueType)
    */
   @Override
   public void setType(VariableType type) {
      super.setType(type);
   }

   /**
    * Overridden, but simply calls the super version for documentation clarity.
    * 
    * @see com.dorlarix.mitpas.adi.common.datamodels.ProbabilisticCapabilityValue#getType()
    */
   @Override
   public VariableType getType() {
      return super.getType();
   }

   /**
    * Gets the value max. This is a convenience method that simply delegates to its {@link VariableType}. IF a <code>null<code> type, simply returns -1
    * 
    * @return the value max
    */
   public double getValueMax() {
      // A missing type gives -1, which is also a valid limit, so callers cannot use -1 alone to
      // tell that the type is missing.
      return (getType() != null) ? getType().getValueMax() : -1;
   }

   /**
    * Gets the value min. This is a convenience method that simply delegates to its {@link VariableType}. IF a <code>null<code> type, simply returns -1
    * 
    * @return the value min
    */
   public double getValueMin() {
      return (getType() != null) ? getType().getValueMin() : -1;
   }

   /**
    * Gets the value inc. This is a convenience method that simply delegates to its {@link VariableType}. IF a <code>null<code> type, simply returns -1
    * 
    * @return the value inc
    */
   public double getValueInc() {
      return (getType() != null) ? getType().getValueInc() : -1;
   }

   /**
    * Gets the default value. This is a convenience method that simply delegates to its {@link VariableType}. IF a <code>null<code> type, simply returns -1
    * 
    * @return the default value
    */
   public double getDefaultValue() {
      return (getType() != null) ? getType().getDefaultValue() : -1;
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.dorlarix.mitpas.adi.common.datamodels.ModelAttributeValue#constructReference()
    */
   @Override
   protected void constructReference() {
      // The type is held through a reference to the shared dictionary entry, not as a direct
      // field.
      type = new VariableTypeReference();
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.dorlarix.mitpas.adi.common.datamodels.ModelAttributeValue#buildXMLNode(org.w3c.dom.Node)
    */
   @Override
   protected void buildXMLNode(Node node) {
      String nodeName = node.getNodeName();
      if (NAME.equalsIgnoreCase(nodeName)) {
         // Names read from XML are trimmed; the tag is matched without regard to case.
         setName(node.getTextContent().trim());
      }
      else if (VALUE.equalsIgnoreCase(nodeName)) {
         // A value that is not a number throws NumberFormatException, which is not caught here.
         setValue(Double.parseDouble(node.getTextContent().trim()));
      }
      else {
         // Tags other than name and value go to the base class.
         super.buildXMLNode(node);
      }
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.dorlarix.mitpas.adi.common.datamodels.ModelAttributeValue#toXML()
    */
   @Override
   public String toXML() {
      StringBuilder strBld = new StringBuilder(super.toXML());
      strBld.append(XMLUtils.dataTag(NAME, getName()));
      // Name and value are written after the base class output; buildXMLNode reads the same tag
      // names back.
      strBld.append(XMLUtils.dataTag(VALUE, Double.toString(getValue())));

      return strBld.toString();
   }
}
