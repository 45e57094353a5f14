package com.dorlarix.mitpas.adi.mission.planning.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlarix.mitpas.adi.common.datamodels.Feature;
import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.VehicleAsset;
import com.dorlarix.mitpas.adi.common.datamodels.coord.NamedArea;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * What a task and its requirements report: link changes, unit counts, scores and identity.
 */
class TaskRequirementsTest {

   /** Adding and removing a follow-up task report the same property. */
   @Test
   void followUpChangesReportOneProperty() {
      Task task = new Task("Survey");
      Task next = new Task("Report");
      List<String> events = new ArrayList<String>();
      task.addPropertyChangeListener(e -> events.add(e.getPropertyName()));
      task.addFollowUpTask(next);
      // The follow-up is removed through a TaskReference, not the task itself.
      task.removeFollowUpTask(new TaskReference(next));
      assertEquals(Arrays.asList("followUpTasks", "followUpTasks"), events);
   }

   /** Require-all cleared by a specific unit or by a feature leaves one unit required, not -1. */
   @Test
   void unitCountComesBackWhenRequireAllIsCleared() {
      TaskUnitRequirement tur = new TaskUnitRequirement();
      VehicleAsset asset = new VehicleAsset("Asset 1");
      // Require-all is set, then cleared by naming a specific unit.
      tur.setRequireAllUnits(true);
      tur.setSpecificUnit(asset);
      // With the unit removed, the count must fall back to 1, not -1.
      tur.removeSpecificUnitReference(asset);
      assertEquals(1, tur.getNumberRequired());
      tur.setRequireAllUnits(true);
      // Adding a feature clears require-all in the same way.
      tur.addRequiredFeatureType(new FeatureType("Camera"));
      assertEquals(1, tur.getNumberRequired());
   }

   /** Every feature of a location requirement is scored; one the area lacks scores 0. */
   @Test
   void locationScoreTakesEveryFeature() {
      FeatureType road = new FeatureType("Road");
      FeatureType cover = new FeatureType("Cover");
      NamedArea area = new NamedArea("Area 1");
      area.addFeature(new Feature(null, road, 1.0));
      // Cover comes first and is missing, so the score is 0 even though Road scores 1.
      assertEquals(0.0, new TaskLocationRequirement(Arrays.asList(cover, road)).probMeetsRequirement(area, area));
      area.addFeature(new Feature(null, cover, 0.5));
      // 1.0 for Road and 0.5 for Cover give 0.5.
      assertEquals(0.5, new TaskLocationRequirement(Arrays.asList(road, cover)).probMeetsRequirement(area, area));
   }

   /** Task types equal by name, ignoring case, are one in a hash set; one without a name goes in too. */
   @Test
   void taskTypesEqualIgnoringCaseHashAlike() {
      Set<TaskTypeRequirement> types = new HashSet<TaskTypeRequirement>();
      types.add(new TaskTypeRequirement("Recon"));
      // Equality and hashing both ignore case, so only one entry is kept.
      types.add(new TaskTypeRequirement("RECON"));
      assertEquals(1, types.size());
      assertTrue(types.contains(new TaskTypeRequirement("recon")));
      // A type without a name hashes without failing and differs from "Recon".
      types.add(new TaskTypeRequirement());
      assertEquals(2, types.size());
   }
}
