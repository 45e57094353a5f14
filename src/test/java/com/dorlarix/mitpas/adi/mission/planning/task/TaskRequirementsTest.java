package com.dorlarix.mitpas.adi.mission.planning.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.VehicleAsset;

import org.junit.jupiter.api.Test;

/**
 * What a task's requirements report: unit counts, scores and identity.
 */
class TaskRequirementsTest {

   /** Require-all cleared by a specific unit or by a feature leaves one unit required, not -1. */
   @Test
   void unitCountComesBackWhenRequireAllIsCleared() {
      TaskUnitRequirement tur = new TaskUnitRequirement();
      VehicleAsset asset = new VehicleAsset("Asset 1");
      tur.setRequireAllUnits(true);
      tur.setSpecificUnit(asset);
      tur.removeSpecificUnitReference(asset);
      assertEquals(1, tur.getNumberRequired());
      tur.setRequireAllUnits(true);
      tur.addRequiredFeatureType(new FeatureType("Camera"));
      assertEquals(1, tur.getNumberRequired());
   }
}
