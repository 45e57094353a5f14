/*
 * Checks that the location panel keeps a Task's list of location requirements in step with its
 * entries. The task's existing area fills the first entry, a second entry chosen through the UI is
 * appended on updateProperties, and removing an entry drops that added route again. locations()
 * reduces the task's requirements to their specific locations so the lists can be compared.
 */
package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorlarix.mitpas.adi.common.datamodels.coord.NamedArea;
import com.dorlarix.mitpas.adi.common.datamodels.coord.NamedRoute;
import com.dorlarix.mitpas.adi.mission.planning.task.Task;
import com.dorlarix.mitpas.adi.mission.planning.task.TaskLocationRequirement;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The location panel keeps a task's location when it is shown, and adds and removes entries.
 */
class BaseLocationDetailsEditorPanelTest {

   @Test
   void taskLocationKeptAndEntriesAddedAndRemoved() {
      NamedArea area = new NamedArea("Area 1");
      NamedRoute route = new NamedRoute("Route 1");
      Task t = new Task();
      t.addWhere(new TaskLocationRequirement(area));
      BaseLocationDetailsEditorPanel panel = new BaseLocationDetailsEditorPanel();
      panel.addAvailableLocation(area);
      panel.addAvailableLocation(route);
      panel.setEditedObject(t);
      panel.addNotify(); // shown only now, as in its start

      panel.addLocationEntry();
      // Index 1 is the entry just added, because index 0 already holds the task's area.
      panel.getLocationEntry(1).selectItem(route);
      panel.updateProperties();
      assertEquals(List.of(area, route), locations(t));

      panel.removeLocationEntry();
      panel.updateProperties();
      assertEquals(List.of(area), locations(t));
   }

   private static List<Object> locations(Task t) {
      return t.getWheres().stream().map(TaskLocationRequirement::getSpecificLocation).collect(Collectors.toList());
   }
}
