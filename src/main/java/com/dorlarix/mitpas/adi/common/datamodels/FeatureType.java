/*
 * Names a node in a hierarchy of feature types and carries a default confidence clamped to 0..1.
 * Equality and hashing go by name alone, and the confidence is read from and written to XML
 * alongside what the hierarchical base class handles.
 */
package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.datamodels.AbstractHierarchicalDataModel;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.XMLUtils;

import org.w3c.dom.Node;

public final class FeatureType extends AbstractHierarchicalDataModel<FeatureType>
{
    private static final long serialVersionUID = -3841227779121739240L;

    public static final String CHILD_FEATURE_TYPES = "childFeatureTypes".intern();
    public static final String FEATURE_TYPE = "featureType".intern();
    public static final String DEFAULT_CONFIDENCE = "defaultConfidence".intern();


    private double defaultConfidence;

    public FeatureType()
    {
        super();
        // Constructors chain, so every instance starts at confidence 1.0 before any name or
        // explicit confidence is applied.
        setDefaultConfidence(1.0);
    }

    public FeatureType(String name)
    {
        this ();
        setName(name);
    }

    public FeatureType(String name, double defaultConfidence)
    {
        this (name);
        setDefaultConfidence(defaultConfidence);
    }

    public void setDefaultConfidence(double value)
    {
        // Clamps rather than rejects: -0.5 stores 0.0, 1.7 stores 1.0, and 0.4 stays 0.4. NaN
        // fails both comparisons and is stored as NaN.
        if (value <= 0.0)
            defaultConfidence = 0.0;
        else if (value >= 1.0)
            defaultConfidence = 1.0;
        else
            defaultConfidence = value;
    }

    public double getDefaultConfidence()
    {
        return defaultConfidence;
    }


    protected String getChildDataModelsTag()
    {
        return CHILD_FEATURE_TYPES;
    }

    protected String getChildTag()
    {
        return FEATURE_TYPE;
    }

    @Override
    protected FeatureType newInstance()
    {
        return new FeatureType ();
    }

    @Override
    public boolean equals(Object o)
    {
        // Two types with the same name are equal even if their IDs or confidences differ; hashCode
        // likewise uses only the name.
        if ((o instanceof FeatureType) &&
                StringUtils.equals(getName(), ((FeatureType)o).getName()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        // A name that StringUtils.isEmpty reports as empty hashes like "", so getName() is never
        // dereferenced in that case.
        return StringUtils.isEmpty(getName()) ? "".hashCode() : getName().hashCode();
    }

    @Override
    protected void buildFromXMLNode(Node node)
    {
        if (node == null)
        {
            return;
        }
        String nodeName = node.getNodeName();
        if (DEFAULT_CONFIDENCE.equalsIgnoreCase(nodeName))
        {
            // Text is trimmed before parsing, non-numeric text throws NumberFormatException, and
            // the parsed value goes through the same clamping.
            setDefaultConfidence(Double.parseDouble(node.getTextContent().trim()));
        }
        else
        {
            super.buildFromXMLNode(node);
        }
    }

    @Override
    public String toXML()
    {
        StringBuilder strBld = new StringBuilder(super.toXML());
        // The confidence tag is appended after the base class's XML; buildFromXMLNode matches the
        // tag name ignoring case.
        strBld.append(XMLUtils.dataTag(DEFAULT_CONFIDENCE,
                Double.toString(getDefaultConfidence())));
        return strBld.toString();
    }
}
