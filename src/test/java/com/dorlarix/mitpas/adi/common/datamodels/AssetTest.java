/*
 * Checks the asset classes: the plain asset and anonymous subclasses of the abstract Air, Cyber
 * and Space assets. Three generic helpers each take a factory for one kind, and each test runs
 * them once per kind, so all four kinds must behave alike. The rules checked are how the leaf set
 * follows changes deeper in the tree, how parent and child links stay in step, and what an
 * unlinked parent ID does. Separate tests cover variables kept through the copy constructors and
 * the number type of the external system ID through an XML round trip.
 */
package com.dorlarix.mitpas.adi.common.datamodels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlarix.utils.datamodels.HierarchicalDataModel;
import com.dorlarix.utils.xml.XMLUtils;

import java.io.StringReader;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Rules of the asset classes (AbstractAsset and its Air, Cyber and Space kin): the hierarchy and its
 * leaf cache, copies and the XML round trip.
 */
class AssetTest {

   /**
    * Makes an abstract Air asset that can be built; its createCopy returns null, so no check here
    * may go through createCopy.
    */
   private static AbstractAirAsset air(String name) {
      return new AbstractAirAsset(name) {
         public AbstractAirAsset createCopy(boolean sameID) {
            return null;
         }
      };
   }

   /**
    * Makes an abstract Cyber asset in the same way as air, with a createCopy that returns null.
    */
   private static AbstractCyberAsset cyber(String name) {
      return new AbstractCyberAsset(name) {
         public AbstractCyberAsset createCopy(boolean sameID) {
            return null;
         }
      };
   }

   /**
    * Makes an abstract Space asset in the same way as air, with a createCopy that returns null.
    */
   private static AbstractSpaceAsset space(String name) {
      return new AbstractSpaceAsset(name) {
         public AbstractSpaceAsset createCopy(boolean sameID) {
            return null;
         }
      };
   }

   /**
    * Parses a string into a DOM Document, which buildFromXML accepts as its start node.
    */
   private static Document parse(String xml) throws Exception {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
   }

   /**
    * Leaves are read on the root and on a childless child; a sub asset added below that child, and
    * removed again, shows in the root's leaves.
    */
   private static <T extends HierarchicalDataModel<T>> void checkLeafCache(Function<String, T> make, Function<T, Set<T>> leaves) {
      // Three fresh assets of one kind are made, so no earlier links or cached leaves carry over.
      T root = make.apply("Root");
      T child = make.apply("Child");
      T grandchild = make.apply("Grandchild");
      root.addChildDataModel(child);
      // With one child the root's leaves are just that child, and a childless asset has no leaves
      // of its own.
      assertEquals(Collections.singleton(child), leaves.apply(root));
      assertTrue(leaves.apply(child).isEmpty());

      // Adding below the child changes the root's leaves from {child} to {grandchild}, so a change
      // two levels down must refresh the root's cached set too.
      child.addChildDataModel(grandchild);
      assertEquals(Collections.singleton(grandchild), leaves.apply(child));
      assertEquals(Collections.singleton(grandchild), leaves.apply(root));
      // After removal the root's leaves must go back to {child}, so removing refreshes the cache
      // as adding does.
      child.removeChildDataModel(grandchild);
      assertEquals(Collections.singleton(child), leaves.apply(root));
   }

   @Test
   void leafCacheFollowsChangesBelow() {
      // Each line runs the same checks with one kind's constructor and its own leaf getter.
      checkLeafCache(SimpleAsset::new, AbstractAsset::getDescendentsWithNoChildren);
      checkLeafCache(AssetTest::air, AbstractAirAsset::getDescendentsWithNoChildren);
      checkLeafCache(AssetTest::cyber, AbstractCyberAsset::getDescendentsWithNoChildren);
      checkLeafCache(AssetTest::space, AbstractSpaceAsset::getDescendentsWithNoChildren);
   }

   /**
    * An asset moved to another parent, or given a null parent, leaves its old parent's sub assets; a
    * sub asset removed from its parent loses the parent link.
    */
   private static <T extends HierarchicalDataModel<T>> void checkParentLinks(Function<String, T> make) {
      // First is the child's first parent; moving the child to second must undo that link.
      T first = make.apply("First");
      T second = make.apply("Second");
      T child = make.apply("Child");
      first.addChildDataModel(child);

      // A move through setParentDataModel alone must also update both parents' child sets.
      child.setParentDataModel(second);
      assertSame(second, child.getParentDataModel());
      assertFalse(first.getChildDataModels().contains(child));
      assertEquals(Collections.singleton(child), second.getChildDataModels());

      // A null parent detaches the child and leaves second with no children.
      child.setParentDataModel(null);
      assertTrue(second.getChildDataModels().isEmpty());

      first.addChildDataModel(child);
      // Removing from the parent's side must also clear the child's parent, which makes the child
      // its own root.
      first.removeChildDataModel(child);
      assertNull(child.getParentDataModel());
      assertSame(child, child.getRootDataModel());
   }

   @Test
   void parentAndSubAssetsStayLinked() {
      checkParentLinks(SimpleAsset::new);
      checkParentLinks(AssetTest::air);
      checkParentLinks(AssetTest::cyber);
      checkParentLinks(AssetTest::space);
   }

   /** An asset read with a parent ID whose parent object is not linked is the root of what is known. */
   private static <T extends HierarchicalDataModel<T>> void checkUnlinkedRoot(Function<String, T> make, BiConsumer<T, UUID> setParentID) {
      T asset = make.apply("Unit");
      // A random UUID matches no linked asset, so the root lookup must stop at the asset itself.
      setParentID.accept(asset, UUID.randomUUID());
      assertSame(asset, asset.getRootDataModel());
   }

   @Test
   void unlinkedParentIdGivesTheAssetAsRoot() {
      checkUnlinkedRoot(SimpleAsset::new, AbstractAsset::setParentAssetID);
      checkUnlinkedRoot(AssetTest::air, AbstractAirAsset::setParentAssetID);
      checkUnlinkedRoot(AssetTest::cyber, AbstractCyberAsset::setParentAssetID);
      checkUnlinkedRoot(AssetTest::space, AbstractSpaceAsset::setParentAssetID);
   }

   /** A copy keeps the variables as its own copies, and a military asset's copy its unit reference number. */
   @Test
   void copiesKeepVariables() {
      VariableType speed = new VariableType("Speed");
      // One Variable of type speed, in a Vector that every asset below shares.
      Vector<Variable> vars = new Vector<Variable>(Collections.singleton(new Variable(speed)));

      MilitaryAsset unit = new MilitaryAsset("Unit");
      unit.setAssetVariables(vars);
      unit.setUnitReferenceNumber("U-7");
      // The copy constructor must carry over the unit reference number and the variables.
      MilitaryAsset unitCopy = new MilitaryAsset(unit);
      assertEquals("U-7", unitCopy.getUnitReferenceNumber());
      assertEquals(1, unitCopy.assetVariableCount());
      assertSame(speed, unitCopy.getAssetVariables().get(0).getType());
      // The copy holds its own Variable object but the same VariableType object, so the variables
      // are copied and their types are shared.
      assertNotSame(unit.getAssetVariables().get(0), unitCopy.getAssetVariables().get(0));

      AbstractAirAsset air = air("Air");
      air.setAssetVariables(vars);
      // Each abstract kind is copied through its copy constructor with false, and the copy must
      // keep the one variable.
      assertEquals(1, new AbstractAirAsset(air, false) {
         public AbstractAirAsset createCopy(boolean sameID) {
            return null;
         }
      }.assetVariableCount());
      AbstractCyberAsset cyber = cyber("Cyber");
      cyber.setAssetVariables(vars);
      assertEquals(1, new AbstractCyberAsset(cyber, false) {
         public AbstractCyberAsset createCopy(boolean sameID) {
            return null;
         }
      }.assetVariableCount());
      AbstractSpaceAsset space = space("Space");
      space.setAssetVariables(vars);
      assertEquals(1, new AbstractSpaceAsset(space, false) {
         public AbstractSpaceAsset createCopy(boolean sameID) {
            return null;
         }
      }.assetVariableCount());
   }

   /** A numeric external system ID is read back from the asset's XML as the number it was. */
   @Test
   void externalSystemIdKeepsItsNumberType() throws Exception {
      SimpleAsset unit = new SimpleAsset("Unit");
      // An int goes in, so an Integer must come back rather than any other Number.
      unit.setExternalSystemID(42);
      SimpleAsset unitRead = new SimpleAsset("Read");
      // toXML gives child elements without a wrapper, so dataTag adds one root element before
      // parsing.
      unitRead.buildFromXML(parse(XMLUtils.dataTag("simpleAsset", unit.toXML())));
      assertEquals(Integer.valueOf(42), unitRead.getExternalSystemID());

      AbstractAirAsset air = air("Air");
      // A long goes in here, so the read value must be a Long, not an Integer of the same size.
      air.setExternalSystemID(42L);
      AbstractAirAsset airRead = air("Read");
      airRead.buildFromXML(parse(XMLUtils.dataTag("asset", air.toXML())));
      assertEquals(Long.valueOf(42), airRead.getExternalSystemID());

      AbstractCyberAsset cyber = cyber("Cyber");
      cyber.setExternalSystemID(42);
      AbstractCyberAsset cyberRead = cyber("Read");
      cyberRead.buildFromXML(parse(XMLUtils.dataTag("asset", cyber.toXML())));
      assertEquals(Integer.valueOf(42), cyberRead.getExternalSystemID());

      AbstractSpaceAsset space = space("Space");
      space.setExternalSystemID(42);
      AbstractSpaceAsset spaceRead = space("Read");
      spaceRead.buildFromXML(parse(XMLUtils.dataTag("asset", space.toXML())));
      assertEquals(Integer.valueOf(42), spaceRead.getExternalSystemID());
   }
}
