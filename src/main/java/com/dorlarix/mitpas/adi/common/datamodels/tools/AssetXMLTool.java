/*
 * Turns DOM nodes into asset objects. buildAssetsFromXML walks the direct children of a start node
 * and picks one candidate element per child. A "value" wrapper is replaced by its first child
 * element, and entry/key elements and non-element nodes are skipped. Each candidate goes to
 * buildAssetFromXML, and every non-null result is collected. buildAssetFromXML chooses an asset
 * class from the element name, ignoring case, and creates it reflectively; for force assets it
 * instead obtains one through ForceAsset.getForce using the node's name child. The asset then
 * fills itself from the node, and failures are logged and give null.
 */
package com.dorlarix.mitpas.adi.common.datamodels.tools;

import com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset;
import com.dorlarix.mitpas.adi.common.datamodels.ForceAsset;
import com.dorlarix.utils.reflection.ReflectionHelper;
import com.dorlarix.utils.xml.XMLUtils;

import java.util.Collection;
import java.util.HashSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Class AssetXMLTool.
 */
public final class AssetXMLTool {
	
	/**
	 * Instantiates a new asset xml tool.
	 */
	private AssetXMLTool () {}
	
	//initialize logger
	private static Log logger = LogFactory.getLog(AssetXMLTool.class);
	
	/**
	 * Builds a collection of assets from xml.
	 *
	 * @param startNode the start node
	 * @return the collection
	 */
	public static Collection<AbstractAsset> buildAssetsFromXML(Node startNode) {
		// A HashSet merges assets that are equal by their equals/hashCode and does not keep
		// document order.
		HashSet<AbstractAsset> assets = new HashSet<AbstractAsset>();
        NodeList mapNodes = startNode.getChildNodes();
        for(int j = 0; j < mapNodes.getLength(); j++) {
            Node mapChildNode = mapNodes.item(j);
            String mapChildNodeName = mapChildNode.getNodeName();
            // Stays null for skipped children such as whitespace text, comments, entry and key;
            // buildAssetFromXML returns null for null, so the check below drops them.
            Node buildFromNode = null;
            if(mapChildNodeName.equals("value")) {
                buildFromNode = XMLUtils.getFirstChildElement(mapChildNode);
            } else if(mapChildNode.getNodeType() == Node.ELEMENT_NODE && 
                    !mapChildNodeName.equalsIgnoreCase("entry") && 
                    !mapChildNodeName.equalsIgnoreCase("key")) {
                buildFromNode = mapChildNode;
            }

            AbstractAsset asset = AssetXMLTool.buildAssetFromXML(buildFromNode);
            if (asset != null) {
            	assets.add(asset);
            }            
        }  
        return assets; 
	}
		
	/**
	 * Builds an asset from xml.
	 *
	 * @param assetNode the asset node
	 * @return the abstract asset
	 */
	public static AbstractAsset buildAssetFromXML(Node assetNode) {
		AbstractAsset asset = null;
		if (assetNode != null) {
			// A whole Document is unwrapped to its root element by recursion, so callers may pass
			// either.
			if (assetNode instanceof Document) {
				return buildAssetFromXML(XMLUtils.getFirstChildElement(assetNode));
			} else {
				String nodeName = assetNode.getNodeName();
				String assetClassName = null;
				if (nodeName.equalsIgnoreCase("vehicleasset")) {
					assetClassName = "com.dorlarix.mitpas.adi.common.datamodels.VehicleAsset";
				} else if (nodeName.equalsIgnoreCase("simpleasset") || 
						nodeName.equalsIgnoreCase("unitasset")) { //unitasset tags are built as SimpleAsset
					assetClassName = "com.dorlarix.mitpas.adi.common.datamodels.SimpleAsset";
				} else if (nodeName.equalsIgnoreCase("militaryasset")) {
					assetClassName = "com.dorlarix.mitpas.adi.common.datamodels.MilitaryAsset";
				} else if (nodeName.equalsIgnoreCase("forceAsset")) {
					// The force branch leaves assetClassName null, so no reflective creation
					// happens below, and the retrieved force is still populated from this node by
					// buildFromXML.
					Node nameNode = XMLUtils.getFirstChildElementByName(assetNode, "name");
					String name = null;
					if (nameNode != null) {
						name = XMLUtils.getTextValueFromNode(nameNode);
						asset = ForceAsset.getForce(name);
					}
					// A missing name child leaves name null and logs "null". Such a failure is
					// also logged again at the end as an unbuildable node, because no class name
					// was set.
					if (asset == null) {
						logger.error("Trouble retrieving force asset : " + name);
					}
				}
				if (assetClassName != null) {
					// If initializeObject yields null, asset stays null and the type-specific
					// error below is logged.
					asset = ReflectionHelper.initializeObject(AbstractAsset.class, assetClassName, (Object[]) null);
				}

				if (asset != null) {
					asset.buildFromXML(assetNode);
				} else {
					// Separates a known type that failed to instantiate from an element name that
					// matched no branch.
					if (assetClassName != null) {
						logger.error("Unable to build asset of type: " + assetClassName);
					} else {
						logger.error("unable to build asset with starting node of " + nodeName);
					}
				}
			}
		}
		return asset;
	}
}
