package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.datamodels.AbstractPCSDataModel;
import com.dorlarix.utils.datamodels.PercDataModel;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.XMLUtils;
import com.dorlarix.utils.xml.XMLable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Weight with a range; null weight, min or max all read as 0.
 */
public class WeightedValue extends AbstractPCSDataModel implements XMLable, RangedValue {

   private static final long serialVersionUID = 1L;

   private Number weight;

   /**
    * Defaults give the range 0..100 when the no-argument constructor is used.
    */
   private Number min = 0;

   private Number max = 100;

   /** Instantiates a new weighted value. */
   public WeightedValue() {
   }

   /**
    * Instantiates a new weighted value.
    * 
    * @param obj
    *            the obj
    */
   public WeightedValue(WeightedValue obj) {
      super(obj);
      if (obj != null) {
         this.weight = obj.getWeight();
         this.min = obj.getMin();
         this.max = obj.getMax();
      }
   }

   /**
    * Instantiates a new weighted value.
    * 
    * @param name
    *            the name
    */
   public WeightedValue(String name) {
      super(name);
   }

   /**
    * Instantiates a new weighted value.
    * 
    * @param name
    *            the name
    * @param weight
    *            the weight
    */
   public WeightedValue(String name, Number weight) {
      // Min and max start as null here; a null weight leaves them null, which then reads as 0.
      this(name, weight, null, null);
      if (weight != null) {
         min = 0;
         // A weight strictly between 0 and 1 is read as a fraction, so the range becomes 0..1; any
         // other weight gets 0..100. For example 0.4 gives 0..1, while 1 or 5 gives 0..100.
         if ((weight.doubleValue() < 1) && (weight.doubleValue() > 0)) {
            max = 1;
         }
         else {
            min = 0;
            max = 100;
         }
      }
   }

   /**
    * Instantiates a new weighted value.
    * 
    * @param name
    *            the name
    * @param weight
    *            the weight
    * @param min
    *            the min
    * @param max
    *            the max
    */
   public WeightedValue(String name, Number weight, Number min, Number max) {
      super(name);
      this.weight = weight;
      this.min = min;
      this.max = max;
   }

   /**
    * Gets the weight.
    * 
    * @return the weight
    */
   @Override
   public Number getWeight() {
      if (this.weight == null) {
         return 0;
      }
      return weight;
   }

   /**
    * Sets the weight.
    * 
    * @param weight
    *            the new weight
    */
   @Override
   public void setWeight(Number weight) {
      // Only weight changes fire an event; setMin and setMax do not.
      Object oldValue = this.weight;
      this.weight = weight;
      firePropertyChange("weight", oldValue, weight);
   }

   /**
    * Gets the max.
    * 
    * @return the max
    */
   @Override
   public Number getMax() {
      if (max == null) {
         return 0;
      }
      return max;
   }

   /**
    * Sets the max.
    * 
    * @param max
    *            the new max
    */
   @Override
   public void setMax(Number max) {
      this.max = max;
   }

   /**
    * Gets the min.
    * 
    * @return the min
    */
   @Override
   public Number getMin() {
      if (min == null) {
         return 0;
      }
      return min;
   }

   /**
    * Sets the min.
    * 
    * @param min
    *            the new min
    */
   @Override
   public void setMin(Number min) {
      this.min = min;
   }

   /**
    * {@inheritDoc}
    *
    * @see com.dorlarix.utils.xml.XMLable#buildFromXML(org.w3c.dom.Node)
    */
   @Override
   public void buildFromXML(Node startNode) {
      if (startNode == null) {
         return;
      }
      // For a document or a MissionParameters wrapper, parsing starts again from the first child
      // element.
      if ((startNode.getNodeType() == Node.DOCUMENT_NODE) || startNode.getNodeName().equalsIgnoreCase("MissionParameters")) {
         buildFromXML(XMLUtils.getFirstChildElement(startNode));
      }
      else {
         super.buildFromXML(startNode);

         setDisablePCS(true);
         NodeList childNodes = startNode.getChildNodes();
         // A negative marker means no usable weight tag was found; a negative weight in the XML is
         // treated the same way.
         Number weight = -9999;
         for (int i = 0; i < childNodes.getLength(); i++) {
            Node child = childNodes.item(i);
            if (child.getNodeName().equalsIgnoreCase("weight")) {
               String weightStr = child.getTextContent().trim();
               // Float is tested first, so Long is used only when the text is not taken as a
               // float.
               if (StringUtils.isFloat(weightStr)) {
                  weight = Double.valueOf(weightStr);
               }
               else if (StringUtils.isInteger(weightStr)) {
                  weight = Long.valueOf(weightStr);
               }
            }
            else if (child.getNodeName().equalsIgnoreCase("min")) {
               String minStr = child.getTextContent().trim();
               if (StringUtils.isFloat(minStr)) {
                  this.setMin(Double.valueOf(minStr));
               }
               else if (StringUtils.isInteger(minStr)) {
                  this.setMin(Long.valueOf(minStr));
               }
            }
            else if (child.getNodeName().equalsIgnoreCase("max")) {
               String maxStr = child.getTextContent().trim();
               if (StringUtils.isFloat(maxStr)) {
                  this.setMax(Double.valueOf(maxStr));
               }
               else if (StringUtils.isInteger(maxStr)) {
                  this.setMax(Long.valueOf(maxStr));
               }

            }
         }
         if (weight.doubleValue() >= 0) {
            this.setWeight(weight);
         }
         else {
            if (this.getMax().doubleValue() > this.getMin().doubleValue()) {
               // With no weight, it is set to the midpoint of the range: min 10 and max 30 give
               // 20. If max is not above min the weight is left unchanged.
               this.setWeight((this.getMax().doubleValue() + this.getMin().doubleValue()) / 2);
            }
         }
      }
      // This runs on every non-null path, including after the recursive call, which has already
      // turned events back on.
      setDisablePCS(false);
   }

   /**
    * Compares this value object to another. This compares values (weight) only.
    * 
    * @param o
    *            the other object
    * @return the comparison result: -1, 0, or 1
    */
   public int compareTo(WeightedValue o) {
      if (o == null) {
         // Null counts as greater, so it sorts after every value.
         return -1;
      }
      return Double.compare(this.getWeight().doubleValue(), o.getWeight().doubleValue());
   }

   /**
    * {@inheritDoc}
    *
    * @see com.dorlarix.utils.datamodels.PercDataModel#compareTo(com.dorlarix.utils.datamodels.PercDataModel)
    */
   @Override
   public int compareTo(PercDataModel o) {
      // A non-WeightedValue argument throws ClassCastException.
      return compareTo((WeightedValue) o);
   }

   /**
    * {@inheritDoc}
    *
    * @see com.dorlarix.utils.datamodels.AbstractDataModel#writeObjectAsXML(java.io.ObjectOutputStream)
    */
   private void writeObject(ObjectOutputStream out) throws IOException {
      // Java serialization stores the object as XML through the base class rather than as default
      // fields.
      super.writeObjectAsXML(out);
   }

   /**
    * {@inheritDoc}
    *
    * @see com.dorlarix.utils.datamodels.AbstractDataModel#readObjectAsXML(java.io.ObjectInputStream)
    */
   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      super.readObjectAsXML(in);
   }

   /**
    * {@inheritDoc}
    *
    * @see com.dorlarix.mitpas.adi.common.datamodels.RangedValue#equalValues(com.dorlarix.mitpas.adi.common.datamodels.RangedValue)
    */
   @Override
   public boolean equalValues(RangedValue rv) {
      if (rv != null) {
         // Exact double comparison, so 0.1+0.2 and 0.3 count as different; null fields compare as
         // 0.
         return (rv.getWeight().doubleValue() == this.getWeight().doubleValue()) && (rv.getMax().doubleValue() == this.getMax().doubleValue())
               && (rv.getMin().doubleValue() == this.getMin().doubleValue());
      }
      return false;
   }
}
