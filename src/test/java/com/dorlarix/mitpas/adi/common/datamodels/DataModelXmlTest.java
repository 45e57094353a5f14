/*
 * Checks that common data models survive a write and read of their XML. The first test fills the
 * shared dictionary singleton with four nested type trees and saves them to a file. It clears the
 * dictionary, reads the file back, and checks names, numbers and parents. It also checks that
 * features and variables point to the read type objects, not to copies. The second test sends a
 * military asset through AssetXMLTool, and the third reads a weighted value that has no weight
 * element. Tests that fill the singleton clear it afterwards, so later tests start empty.
 */
package com.dorlarix.mitpas.adi.common.datamodels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlarix.mitpas.adi.common.datamodels.tools.AssetXMLTool;
import com.dorlarix.utils.xml.ParsedDocument;
import com.dorlarix.utils.xml.XMLUtils;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;

/**
 * XML round trips of the common data models through their own toXML and buildFromXML.
 */
class DataModelXmlTest {

   /**
    * The data dictionary file round trip of MADDEditor: toXML, saved, parsed by ParsedDocument and
    * read back by buildFromXML, with nested feature, variable, capability and task-feature types.
    */
   @Test
   void nestedTypesSurviveTheFileRoundTrip(@TempDir Path dir) throws Exception {
      // The dictionary is one shared instance, so it is cleared first so that earlier tests leave
      // nothing behind.
      ModelAttributeDataDictionary madd = ModelAttributeDataDictionary.getInstance();
      madd.clearDictionary();

      FeatureType sensors = new FeatureType("Sensors");
      FeatureType camera = new FeatureType("Camera", 0.8);
      camera.setParentDataModel(sensors);
      VariableType speed = new VariableType("Speed", 0.9, 10, 0, 100, 5);
      // Speed gets a parent, so speed.getRootDataModel() at the setTopLevelAttributes call passes
      // the Kinematics root as the top-level variable type.
      speed.setParentDataModel(new VariableType("Kinematics"));
      ModelCapabilityType recon = new ModelCapabilityType("Recon");
      ModelCapabilityType imaging = new ModelCapabilityType("Imaging");
      imaging.setParentDataModel(recon);
      imaging.addFeature(new Feature(imaging, camera, 0.6));
      imaging.addVariable(new Variable(imaging, speed, "Cruise"));
      TaskFeatureType search = new TaskFeatureType("Search");
      TaskFeatureType ladder = new TaskFeatureType("Ladder");
      ladder.setParentDataModel(search);
      ladder.addFeature(new Feature(ladder, camera));
      // The four lists are the top-level feature, variable, capability and task-feature types, in
      // that order.
      madd.setTopLevelAttributes(Arrays.asList(sensors), Arrays.asList(speed.getRootDataModel()),
            Arrays.asList(recon), Arrays.asList(search));

      String xml = madd.toXML();
      File file = dir.resolve("dictionary.xml").toFile();
      // The header and a dataTag wrapper make the file look like a saved dictionary file.
      Files.write(file.toPath(), (XMLUtils.xmlHeader + XMLUtils.dataTag("dataDictionary", xml)).getBytes("UTF-8"));
      // Clearing before the read makes every lookup below find objects built from the file, not
      // the ones made above.
      madd.clearDictionary();
      madd.buildFromXML(new ParsedDocument(file).getDocument());

      // Writing again after the read must give the same text, so nothing is lost, reordered or
      // added.
      assertEquals(xml, madd.toXML());
      FeatureType camera2 = madd.getFeatureType(camera.getID());
      // A different object with the same ID shows the type was rebuilt from XML and looked up by
      // its ID.
      assertNotSame(camera, camera2);
      assertEquals("Camera", camera2.getName());
      assertEquals(0.8, camera2.getDefaultConfidence());
      assertEquals("Sensors", camera2.getParentDataModel().getName());
      assertEquals(5.0, madd.getVariableType("Speed").getValueInc());
      ModelCapabilityType imaging2 = madd.getModelCapabilityType(imaging.getID());
      assertEquals("Recon", imaging2.getParentDataModel().getName());
      // The capability's feature must point to the same object the dictionary holds, not a second
      // Camera.
      assertSame(camera2, imaging2.getFeatures().get(0).getType());
      assertEquals(0.6, imaging2.getFeatures().get(0).getConfidence());
      assertEquals("Cruise", imaging2.getVariables().get(0).getName());
      assertSame(madd.getVariableType("Speed"), imaging2.getVariables().get(0).getType());
      TaskFeatureType ladder2 = madd.getTaskFeatureType("Ladder");
      assertTrue(ladder2.isDescendantOf(madd.getTaskFeatureType("Search")));
      assertSame(camera2, ladder2.getFeatures().get(0).getType());
      // Camera is the only feature type with no children, so it is the whole leaf set.
      assertEquals(madd.getFeatureTypeLeaves(), Collections.singleton(camera2));
      madd.clearDictionary();
   }

   /** An asset read back by AssetXMLTool keeps its map properties, fields and capabilities. */
   @Test
   void assetGetterXmlIsReadBack() throws Exception {
      ModelCapabilityType recon = new ModelCapabilityType("Recon");
      MilitaryAsset asset = new MilitaryAsset("Alpha");
      asset.setType("Infantry");
      asset.addModifier("Airborne");
      asset.setYrsExperience(4.5);
      asset.setAvailable(false);
      // The parent asset ID is set only as an ID value; recon is not linked as a parent object.
      asset.setParentAssetID(recon.getID());
      asset.addAssetCapabilityType(recon);
      asset.setUnitReferenceNumber("U-7");

      // The wrapper element is named militaryAsset, and the cast needs AssetXMLTool to return a
      // MilitaryAsset for it.
      String xml = XMLUtils.dataTag("militaryAsset", asset.toXML());
      MilitaryAsset copy = (MilitaryAsset) AssetXMLTool.buildAssetFromXML(DocumentBuilderFactory.newInstance()
            .newDocumentBuilder().parse(new InputSource(new StringReader(xml))));

      assertEquals(asset.getID(), copy.getID());
      // The ID must also be readable as the "uuid" map property.
      assertEquals(asset.getID(), copy.getValue("uuid"));
      assertEquals("Alpha", copy.getName());
      assertEquals("Infantry", copy.getType());
      assertEquals(Arrays.asList("Airborne"), copy.getModifiers());
      assertEquals(4.5, copy.getYrsExperience());
      assertFalse(copy.isAvailable());
      assertEquals(recon.getID(), copy.getParentAssetID());
      assertEquals(1, copy.assetCapabilityCount());
      // The capability read back must be the recon object itself, not an equal copy.
      assertSame(recon, copy.getAssetCapabilities().get(0).getType());
      assertEquals("U-7", copy.getUnitReferenceNumber());
      // The shared dictionary is cleared so the next test starts empty.
      ModelAttributeDataDictionary.getInstance().clearDictionary();
   }

   /** A weighted value read without a weight takes the middle of its range. */
   @Test
   void aWeightedValueWithoutWeightTakesTheMiddleOfItsRange() throws Exception {
      WeightedValue value = new WeightedValue();
      // Only min and max are given; there is no weight element.
      value.buildFromXML(DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader("<weightedValue><min>50</min><max>60</max></weightedValue>"))));

      assertEquals(50.0, value.getMin().doubleValue());
      assertEquals(60.0, value.getMax().doubleValue());
      // With no weight the value is the middle of min and max: (50 + 60) / 2 = 55.
      assertEquals(55.0, value.getWeight().doubleValue());
   }
}
