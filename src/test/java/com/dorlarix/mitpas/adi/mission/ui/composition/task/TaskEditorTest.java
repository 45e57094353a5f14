/*
 * Exercises TaskEditor as a host for panels: a basic details panel it supplies, details panels
 * tied to task types, and an asset panel. Choosing a task type in the basic panel's selection
 * decides which details and asset panels are active. Feature lists given to the editor are passed
 * on to any feature-aware panel. updateProperties on the editor writes each active panel's values
 * into the edited Task, and the last test checks those values also appear in toXML.
 */
package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlarix.mitpas.adi.common.FeatureAwareSupport;
import com.dorlarix.mitpas.adi.common.IFeatureAware;
import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.coord.NamedArea;
import com.dorlarix.mitpas.adi.common.datamodels.coord.NamedRoute;
import com.dorlarix.mitpas.adi.mission.planning.task.Task;
import com.dorlarix.mitpas.adi.mission.planning.task.TaskTypeRequirement;
import com.dorlarix.utils.collection.CollectionUtils;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The task editor as its start joins it: a task edited through the basic and location panels
 * carries its name, times and location into its XML.
 */
class TaskEditorTest {

   /** A details panel that keeps features but is no asset panel. */
   static class FeaturePanel extends TaskEditorPanel implements IFeatureAware {
      private static final long serialVersionUID = 1L;
      /**
       * Holds the panel's feature state; each IFeatureAware method below only delegates to it, so
       * the test reads exactly what the editor pushed into this object.
       */
      final FeatureAwareSupport features = new FeatureAwareSupport();
      public void setAvailableFeatures(Collection<? extends FeatureType> f) { features.setAvailableFeatures(f); }
      public Collection<FeatureType> getAvailableFeatures() { return features.getAvailableFeatures(); }
      public void addAvailableFeature(FeatureType f) { features.addAvailableFeature(f); }
      public void removeAvailableFeature(FeatureType f) { features.removeAvailableFeature(f); }
      public FeatureType removeAvailableFeature(UUID id) { return features.removeAvailableFeature(id); }
      public FeatureType getAvailableFeature(UUID id) { return features.getAvailableFeature(id); }
      public int availableFeatureCount() { return features.availableFeatureCount(); }
      public void clearAvailableFeatures() { features.clearAvailableFeatures(); }
      public CollectionUtils.CollectionFilter<FeatureType> getFeatureFilter() { return features.getFeatureFilter(); }
      public void setFeatureFilter(CollectionUtils.CollectionFilter<FeatureType> f) { features.setFeatureFilter(f); }
      public Collection<FeatureType> getFilteredFeatures() { return features.getFilteredFeatures(); }
   }

   /** Features set, added and removed on the editor reach a feature-aware panel that is no asset panel. */
   @Test
   void featuresReachAFeatureAwareDetailsPanel() {
      TaskEditor editor = new TaskEditor();
      FeaturePanel panel = new FeaturePanel();
      editor.addDetailsEditor(panel);
      FeatureType camera = new FeatureType("Camera");
      FeatureType radar = new FeatureType("Radar");
      // Set, add and remove on the editor are each checked on the panel; the last assertion also
      // checks that the editor's own list agrees.
      editor.setAvailableFeatures(List.of(camera));
      assertEquals(List.of(camera), List.copyOf(panel.getAvailableFeatures()));
      editor.addAvailableFeature(radar);
      assertEquals(2, panel.availableFeatureCount());
      editor.removeAvailableFeature(camera);
      assertEquals(List.of(radar), List.copyOf(panel.getAvailableFeatures()));
      assertEquals(List.of(radar), List.copyOf(editor.getAvailableFeatures()));
   }

   /** An asset panel for all types, on a type without a details panel, is laid out below the basic panel. */
   @Test
   void assetPanelAloneIsLaidOutBelowTheBasicPanel() {
      TaskEditor editor = new TaskEditor();
      editor.setEditedObject(new Task());
      editor.addTaskType(new TaskTypeRequirement("Strike"));
      BaseAssetDetailsEditorPanel assets = new BaseAssetDetailsEditorPanel();
      editor.addAssetEditor(assets);
      BasicDetailsEditorPanel basic = (BasicDetailsEditorPanel) editor.getBasicDetailsEditor();
      basic.getTaskTypeSelection().setSelectedValue(editor.getTaskType("Strike"));
      assertSame(assets, editor.getAssetEditor());
      // Swing components start at zero size and no window lays this one out, so a size is set and
      // doLayout is called directly.
      editor.setSize(400, 900);
      editor.doLayout();
      // A positive height shows the asset panel was given space at all, and a Y past the basic
      // panel's height places it below that panel; the bounds serve as the failure message.
      assertTrue(assets.getHeight() > 0 && assets.getY() > basic.getHeight(), assets.getBounds().toString());
   }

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
      // Each location panel is tied to one task type and one location class, so selecting Recon
      // Area below is expected to make this panel the active details editor.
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
      // Text typed into the fields is read only by updateProperties: 1.5 h becomes 5,400,000 ms
      // and 2 h becomes 7,200,000 ms, as checked below.
      basic.getNameEntry().setValue("Recon North");
      ((JTextField) basic.getStartTimeEntry().getEntryComponent()).setText("1.5");
      ((JTextField) basic.getDurationEntry().getEntryComponent()).setText("2");
      // Confirms the area is among the entry's choices before selecting it, so a missing choice
      // fails here with a clear message.
      assertTrue(areaEditor.getLocationEntry(0).containsItem(area), "Area 1 offered");
      areaEditor.getLocationEntry(0).selectItem(area);
      editor.updateProperties(); // the confirm panel's OK

      assertEquals("Recon North", t.getName());
      assertEquals("Recon Area", t.getWhat().getName());
      assertEquals(5400000L, t.getWhen().getStartTime());
      assertEquals(7200000L, t.getWhen().getDuration());
      assertSame(area, t.getFirstWhere().getSpecificLocation());
      String xml = t.toXML();
      // The area is looked for by its ID string, which shows the location itself was written, not
      // just its name.
      assertTrue(xml.contains("Recon North") && xml.contains(area.getID().toString()), xml);
   }
}
