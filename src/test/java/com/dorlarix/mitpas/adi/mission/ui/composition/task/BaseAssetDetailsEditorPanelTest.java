/*
 * Works the asset details panel the way a user would: choices are made through its entry widgets,
 * updateProperties writes them into the edited Task's first unit requirement, and the test reads
 * that requirement back. The panel() helper fixes the inputs each test sees: a mobility mapping
 * string for the AIR type, three available features, and a filter that keeps only children of a
 * "Sensors" feature. That filter is why camera is given that parent before the filter is set.
 */
package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.VehicleAsset;
import com.dorlarix.mitpas.adi.common.datamodels.tools.FeatureTypeByParentFilter;
import com.dorlarix.mitpas.adi.common.enums.AssetType;
import com.dorlarix.mitpas.adi.mission.planning.task.ITaskUnitRequirement;
import com.dorlarix.mitpas.adi.mission.planning.task.Task;
import com.dorlarix.mitpas.adi.mission.planning.task.TaskUnitRequirement;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Asset types become mobility features, stealth and end products reach the task's unit
 * requirement, and a specified asset replaces the suggestions.
 */
class BaseAssetDetailsEditorPanelTest {

   /**
    * JUnit Jupiter makes a new test instance for each test method by default, so these feature
    * objects are fresh per test, and assertions compare against these exact objects.
    */
   private final FeatureType air = new FeatureType("Air");
   private final FeatureType ground = new FeatureType("Ground Mobility");
   private final FeatureType camera = new FeatureType("Camera");

   private BaseAssetDetailsEditorPanel panel() {
      BaseAssetDetailsEditorPanel panel = new BaseAssetDetailsEditorPanel();
      // Maps the AIR asset type to the feature named Air; the second test expects LAND, which is
      // not mapped here, to resolve to the ground feature instead.
      panel.setAssetTypeMobilityFeature("AIR, Air");
      // Parenting camera under a Sensors feature is what lets the parent filter set below keep it
      // as an end-product choice while air and ground are left out.
      new FeatureType("Sensors").addChildDataModel(camera);
      panel.setAvailableFeatures(List.of(air, ground, camera));
      panel.setFeatureFilter(new FeatureTypeByParentFilter("Sensors"));
      return panel;
   }

   @Test
   void suggestedTypesStealthAndEndProductsThenSpecifiedAsset() {
      BaseAssetDetailsEditorPanel panel = panel();
      Task t = new Task();
      panel.setEditedObject(t);
      panel.getAssetTypeEntry().setOptionSelected("Air", true);
      panel.getAssetStealthEntry().setOptionSelected("audibleStealth", true);
      panel.getSensorEndProductEntry().selectItem(camera);
      panel.updateProperties();
      ITaskUnitRequirement tur = t.getFirstWho();
      // The chosen asset type lands in the conditional list and the chosen end product lands in
      // the required list, so the two lists are checked separately.
      assertEquals(List.of(air), List.copyOf(tur.getFeatureRequirements().getConditional()));
      assertEquals(List.of(camera), List.copyOf(tur.getFeatureRequirements().getRequired()));
      assertTrue(tur.isRequireAuditoryStealth());
      assertFalse(tur.isRequireVisualStealth());

      VehicleAsset asset = new VehicleAsset("Asset 1");
      panel.addAvailableAsset(asset);
      // After switching to a specified asset, the test expects the chosen unit to be set on the
      // requirement and the feature requirements to be blank, so the earlier suggestions are
      // dropped.
      panel.changeSpecifyButtonSelection(true);
      panel.getAssetSelectionEntry().selectItem(asset);
      panel.updateProperties();
      assertSame(asset, t.getFirstWho().getSpecificUnit());
      assertTrue(t.getFirstWho().getFeatureRequirements().isBlankRequirement());
   }

   @Test
   void assetTypeMapsToItsFeatureOrTheDefaultMobility() {
      BaseAssetDetailsEditorPanel panel = panel();
      assertEquals(air, panel.getAssetTypeMobilityFeature(AssetType.AIR));
      assertEquals(ground, panel.getAssetTypeMobilityFeature(AssetType.LAND));
      // Once the default mobility names a feature that is not in the available list, the unmapped
      // LAND type is expected to resolve to null rather than to ground.
      panel.setDefaultMobilityFeature("Tracks");
      assertNull(panel.getAssetTypeMobilityFeature(AssetType.LAND), "no such feature available");
   }

   @Test
   void reopenedDefaultMobilityRestoresTheUnmappedTypes() {
      BaseAssetDetailsEditorPanel panel = panel();
      Task t = new Task();
      TaskUnitRequirement tur = new TaskUnitRequirement();
      // Only the ground feature is on the requirement. Reopening is expected to tick the four
      // listed asset types, which leaves out Air because Air has its own mapping.
      tur.addConditionalFeatureType(ground);
      t.setWho(tur);
      panel.setEditedObject(t);
      assertEquals(List.of("Land", "Sea (underwater)", "Sea (surface)", "Human Team"),
            List.copyOf(panel.getAssetTypeEntry().getSelectedOptions()));
   }
}
