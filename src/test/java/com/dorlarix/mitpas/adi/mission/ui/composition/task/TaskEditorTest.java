package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlarix.mitpas.adi.common.datamodels.coord.NamedArea;
import com.dorlarix.mitpas.adi.common.datamodels.coord.NamedRoute;
import com.dorlarix.mitpas.adi.mission.planning.task.Task;
import com.dorlarix.mitpas.adi.mission.planning.task.TaskTypeRequirement;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The task editor as its start joins it: a task edited through the basic and location panels
 * carries its name, times and location into its XML.
 */
class TaskEditorTest {

   @Test
   void basicAndLocationPanelsCarryNameTimesAndLocation() {
      TaskEditor editor = new TaskEditor();
      Task t = new Task();
      t.setName("Test Task");
      editor.setEditedObject(t);
      editor.addTaskType(new TaskTypeRequirement("Force Protection"));
      editor.addTaskType(new TaskTypeRequirement("Recon Area"));
      NamedArea area = new NamedArea("Area 1");
      BaseLocationDetailsEditorPanel areaEditor = new BaseLocationDetailsEditorPanel();
      areaEditor.addSupportedLocationType(NamedArea.class);
      areaEditor.addAvailableLocation(area);
      areaEditor.addSupportedType("Recon Area");
      editor.addDetailsEditor(areaEditor);
      BaseLocationDetailsEditorPanel routeEditor = new BaseLocationDetailsEditorPanel();
      routeEditor.addSupportedLocationType(NamedRoute.class);
      routeEditor.addAvailableLocation(new NamedRoute("Route 1"));
      routeEditor.addSupportedType("Force Protection");
      editor.addDetailsEditor(routeEditor);
      editor.addNotify(); // as on screen: the location entries take their choices

      BasicDetailsEditorPanel basic = (BasicDetailsEditorPanel) editor.getBasicDetailsEditor();
      basic.getTaskTypeSelection().setSelectedValue(editor.getTaskType("Recon Area"));
      assertSame(areaEditor, editor.getDetailsEditor());
      basic.getNameEntry().setValue("Recon North");
      ((JTextField) basic.getStartTimeEntry().getEntryComponent()).setText("1.5");
      ((JTextField) basic.getDurationEntry().getEntryComponent()).setText("2");
      assertTrue(areaEditor.getLocationEntry(0).containsItem(area), "Area 1 offered");
      areaEditor.getLocationEntry(0).selectItem(area);
      editor.updateProperties(); // the confirm panel's OK

      assertEquals("Recon North", t.getName());
      assertEquals("Recon Area", t.getWhat().getName());
      assertEquals(5400000L, t.getWhen().getStartTime());
      assertEquals(7200000L, t.getWhen().getDuration());
      assertSame(area, t.getFirstWhere().getSpecificLocation());
      String xml = t.toXML();
      assertTrue(xml.contains("Recon North") && xml.contains(area.getID().toString()), xml);
   }
}
