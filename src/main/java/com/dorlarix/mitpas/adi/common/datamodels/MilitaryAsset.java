/*
 * Extends SimpleAsset with an optional unit reference number. The number is copied from another
 * MilitaryAsset and parsed from XML after the base class reads its own fields.
 */
package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.XMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MilitaryAsset extends SimpleAsset
{
    private String unitReferenceNumber = null;
    
    public MilitaryAsset()
    {
        super ();
    }
    
    public MilitaryAsset(String dispName)
    {
        super (dispName);
    }
    
    public MilitaryAsset(AbstractAsset asset)
    {
        // Passes true to the base copy. Only a MilitaryAsset source supplies a unit reference
        // number; any other asset leaves it null.
        super (asset, true);
        if (asset instanceof MilitaryAsset)
        {
            unitReferenceNumber = ((MilitaryAsset) asset).getUnitReferenceNumber();
        }
    }
    
    public String getUnitReferenceNumber()
    {
        return unitReferenceNumber;
    }
    
    public void setUnitReferenceNumber(String unitReferenceNumber)
    {
        this.unitReferenceNumber = unitReferenceNumber;
    }

    @Override
    public void buildFromXML (Node startNode)
    {
        if (startNode == null)
        { 
            return;
        }

        if (startNode instanceof Document)
        {
            // A Document is unwrapped to its first child element and parsed again, so either a
            // whole document or an element can be passed.
            buildFromXML (XMLUtils.getFirstChildElement(startNode));
        }
        else
        {
            // setDisablePCS(true) brackets the parse, and the setDisablePCS(false) after the
            // if/else runs on both branches.
            setDisablePCS(true);
            super.buildFromXML (startNode);
            
            NodeList childList = startNode.getChildNodes();

            for (int i=0; i<childList.getLength(); i++)
            {
                Node childNode = childList.item(i);
                String nodeName = childNode.getNodeName();

                // The tag name matches ignoring case. Empty text leaves any earlier value
                // unchanged, and if the tag repeats, the last one wins.
                if (nodeName.equalsIgnoreCase("UnitReferenceNumber")
                        && StringUtils.isNotEmpty(childNode.getTextContent()))
                {
                    setUnitReferenceNumber(XMLUtils.getTextValueFromNode (childNode));
                }
            }
        }
        setDisablePCS (false);
    }
    
    public static void main(String[] args)
    {
        // Prints the XML of a default instance to standard error.
        MilitaryAsset ma = new MilitaryAsset ();
        System.err.println (ma.toXML ());
    }
}
