/*
 * Pins down rules of the shared model base classes through concrete models. On Task: changes are
 * silent while disabled, and XML loading sends a single MODIFIED event. A reference finds its
 * model again after the attribute dictionary is reloaded. On FeatureType: cycles are refused and
 * children can be moved. RequirementList can be locked, and SimplePhasedTaskingTemplate handles
 * phase ordering and renaming. parse() turns the generated XML text back into a DOM document for
 * the loaders. The dictionary is a singleton, so the test that fills it clears it both before and
 * after.
 */
package com.dorlarix.utils.datamodels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlarix.mitpas.adi.common.FeatureAwareSupport;
import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.FeatureTypeReference;
import com.dorlarix.mitpas.adi.common.datamodels.ModelAttributeDataDictionary;
import com.dorlarix.mitpas.adi.mission.datamodels.SimplePhasedTaskingTemplate;
import com.dorlarix.mitpas.adi.mission.planning.task.Task;
import com.dorlarix.utils.xml.XMLUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Rules of the data model base classes that the project's models rely on.
 */
class DataModelRulesTest {

   /**
    * Uses the JDK's default DocumentBuilderFactory with no namespace or validation settings.
    */
   private static Document parse(String xml) throws Exception {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
   }

   /** Changes are silent while PCS is disabled; Task.buildFromXML then reports one "modified". */
   @Test
   void propertyChangesAreSilentWhileDisabled() throws Exception {
      Task task = new Task("Survey");
      List<String> events = new ArrayList<String>();
      task.addPropertyChangeListener(e -> events.add(e.getPropertyName()));
      task.setDisablePCS(true);
      task.setPhaseName("Phase 1");
      assertTrue(events.isEmpty());
      task.setDisablePCS(false);
      task.setPhaseName("Phase 1");
      // Only one name is recorded, and it comes from the second call made after events were
      // enabled again.
      assertEquals(Arrays.asList("phaseName"), events);

      events.clear();
      // Loading replaces the name and other fields, but the listener is expected to see a single
      // MODIFIED event, not one event per field.
      task.buildFromXML(parse(XMLUtils.dataTag("task", new Task("Other").toXML())));
      assertEquals(Arrays.asList(AbstractPCSDataModel.MODIFIED), events);
      assertEquals("Other", task.getName());
   }

   /** After the dictionary is reloaded, a reference drops the dirty model and fetches the new one by ID. */
   @Test
   void staleReferenceIsFetchedAgain() throws Exception {
      ModelAttributeDataDictionary madd = ModelAttributeDataDictionary.getInstance();
      // Cleared first, so the dictionary XML written below holds only the two features made here.
      madd.clearDictionary();
      FeatureType sensors = new FeatureType("Sensors");
      FeatureType camera = new FeatureType("Camera");
      assertTrue(sensors.addChildDataModel(camera));
      FeatureTypeReference ref = new FeatureTypeReference(camera);
      assertSame(camera, ref.getDataModel());

      // Writing the dictionary and loading it back into the same singleton creates new feature
      // objects with the same IDs; the reference is then expected to return the new, not dirty,
      // camera.
      madd.buildFromXML(parse(XMLUtils.dataTag("dataDictionary", madd.toXML())));
      FeatureType reloaded = ref.getDataModel();
      assertNotSame(camera, reloaded);
      assertEquals(camera.getID(), reloaded.getID());
      assertFalse(reloaded.isDirty());
      madd.clearDictionary();
   }

   /** A model cannot be put under its own descendant, and moving a child detaches it from the old parent. */
   @Test
   void hierarchyRefusesCyclesAndMovesChildren() {
      FeatureType root = new FeatureType("Root");
      FeatureType mid = new FeatureType("Mid");
      FeatureType leaf = new FeatureType("Leaf");
      // This builds the chain root, mid, leaf; making root a child of leaf would close a loop, so
      // the call below returns false and root keeps no parent.
      mid.setParentDataModel(root);
      leaf.setParentDataModel(mid);
      assertFalse(root.setParentDataModel(leaf));
      assertNull(root.getParentDataModel());
      assertTrue(root.isAncestorOf(leaf));

      // Moving leaf directly under root removes it from mid, which leaves mid and leaf as root's
      // two childless descendants.
      assertTrue(root.addChildDataModel(leaf));
      assertEquals(0, mid.childDataModelCount());
      assertTrue(leaf.isDirectDescendantOf(root));
      assertEquals(2, root.getDescendentsWithNoChildren().size());
   }

   /** A locked requirement list refuses changes, as TaskUnitRequirement's read-only view relies on. */
   @Test
   void lockedRequirementListRefusesChanges() {
      RequirementList<String> list = new RequirementList<String>();
      list.addRequired("Recon");
      // After the list is locked, the failed add leaves the optional list empty and the one
      // required entry in place.
      list.setModifiable(false);
      assertThrows(UnsupportedOperationException.class, () -> list.addOptional("Strike"));
      assertTrue(list.getOptional().isEmpty());
      assertEquals(1, list.getRequiredCount());
   }

   /** Inserting a phase already there moves it to that place, before the phase found there. */
   @Test
   void phaseInsertedAgainMovesToItsPlace() {
      SimplePhasedTaskingTemplate template = new SimplePhasedTaskingTemplate("Template");
      for (String phase : Arrays.asList("A", "B", "C", "D")) {
         template.addPhase(phase);
      }
      template.insertPhaseAt("D", 0);
      assertEquals(Arrays.asList("D", "A", "B", "C"), template.getPhases());
      // In D, A, B, C the phase at index 3 is C, so D is placed just before C, giving A, B, D, C,
      // not index 3 of the list without D.
      template.insertPhaseAt("D", 3);
      assertEquals(Arrays.asList("A", "B", "D", "C"), template.getPhases());
   }

   /** Renaming a phase keeps its requirement list; replacing features drops the old names. */
   @Test
   void renamesKeepIndexesInStep() {
      SimplePhasedTaskingTemplate template = new SimplePhasedTaskingTemplate("Template");
      template.addPhaseTaskType("Ingress", IRequirementList.RequirementType.REQUIRED, "Recon");
      template.changePhaseName("Ingress", "Approach");
      assertEquals(Arrays.asList("Recon"), new ArrayList<String>(template.getPhaseTaskRequirementList("Approach").getRequired()));
      template.addPhaseTaskType("Egress", IRequirementList.RequirementType.REQUIRED, "Strike");
      // Renaming Egress to a name that is already taken leaves both phases as they were, and
      // Approach keeps Recon rather than taking Strike.
      template.changePhaseName("Egress", "Approach");
      assertEquals(Arrays.asList("Approach", "Egress"), template.getPhases());
      assertEquals(Arrays.asList("Recon"), new ArrayList<String>(template.getPhaseTaskRequirementList("Approach").getRequired()));

      FeatureAwareSupport features = new FeatureAwareSupport();
      features.setAvailableFeatures(Arrays.asList(new FeatureType("Camera")));
      // The second call replaces the whole list, so Camera can no longer be found by name.
      features.setAvailableFeatures(Arrays.asList(new FeatureType("Radar")));
      assertNull(features.getAvailableFeature("Camera"));
   }
}
