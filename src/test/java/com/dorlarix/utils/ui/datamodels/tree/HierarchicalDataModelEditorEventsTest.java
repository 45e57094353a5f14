/*
 * Drives the Feature Types tab of the dictionary editor through its real buttons, found by
 * component name or text with the recursive find helper, and records each action event the editor
 * sends. Loading features must send no event. Add, Apply and remove on a selected node must each
 * change the model and send one event carrying the affected model, so exactly three events arrive.
 */
package com.dorlarix.utils.ui.datamodels.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.ui.mad.FeatureTypeEditor;
import com.dorlarix.mitpas.adi.common.ui.mad.MADDEditor;
import com.dorlarix.utils.ui.simple.LabeledEntryPanel;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

/**
 * The tree editor's add, apply and remove as MADDEditor joins them: each reaches the dictionary
 * editor's listeners as one created/updated/removed event for the model (headless).
 */
class HierarchicalDataModelEditorEventsTest {

   /** MADDEditor with its Feature Types tab reachable. */
   static class Madd extends MADDEditor {
      private static final long serialVersionUID = 1L;

      /**
       * Wraps the inherited getFeatureTypeEditor so the test can reach the tab.
       */
      FeatureTypeEditor features() {
         return getFeatureTypeEditor();
      }
   }

   /**
    * Searches depth-first and returns the first component of the given class that passes the test,
    * or null when none does. Each child is checked itself before the search descends into it.
    */
   static <C extends Component> C find(Container root, Class<C> type, Predicate<C> test) {
      for (Component c : root.getComponents()) {
         if (type.isInstance(c) && test.test(type.cast(c))) {
            return type.cast(c);
         }
         C found = (c instanceof Container) ? find((Container) c, type, test) : null;
         if (found != null) {
            return found;
         }
      }
      return null;
   }

   @SuppressWarnings({ "unchecked", "rawtypes" })
   @Test
   void addApplyAndRemoveReachTheDictionaryEditorAsObjectEvents() {
      Madd madd = new Madd();
      List<MADDEditor.MADEditorActionEvent> events = new ArrayList<>();
      madd.addActionListener(events::add);
      FeatureType sensors = new FeatureType("Sensors");
      madd.setFeatureTypes(new ArrayList<>(Collections.singletonList(sensors)));
      assertTrue(events.isEmpty(), "loading is not an edit");

      FeatureTypeEditor tab = madd.features();
      HierarchicalDataModelTreeViewer<FeatureType> tree = tab.getTreeComponent();
      // The root cell, which is Sensors, is selected so that the add button creates a child under
      // it.
      tree.setSelectedCell(tree.getRoots().iterator().next());
      find(tab, JButton.class, b -> "add".equals(b.getName())).doClick();

      assertEquals(1, sensors.childDataModelCount());
      FeatureType added = sensors.getChildDataModels().iterator().next();
      // A new child gets the default name "New Feature 1", and the test expects it to be the first
      // event's only object.
      assertEquals("New Feature 1", added.getName());
      assertEquals(MADDEditor.MADEditorAction.ObjectsCreated, events.get(0).getAction());
      assertEquals(Collections.singletonList(added), new ArrayList<>(events.get(0).getObjects()));
      assertSame(added, tab.getEditor().getEditedObject(), "the new node is selected for editing");

      LabeledEntryPanel nameEntry = find(tab, LabeledEntryPanel.class, p -> "name".equals(p.getName()));
      nameEntry.setValue("Camera");
      find(tab, JButton.class, b -> "Apply".equals(b.getText())).doClick();
      assertEquals("Camera", added.getName());
      assertEquals(MADDEditor.MADEditorAction.ObjectsUpdated, events.get(1).getAction());
      assertNull(tree.getSelectedCell());

      // Apply cleared the selection, so the new node is selected again through its tree element's
      // UUID before remove is clicked.
      tree.setSelectedCell(tree.findCellByID(tree.getTreeElement(added).getUUID()));
      find(tab, JButton.class, b -> "remove".equals(b.getName())).doClick();
      assertEquals(0, sensors.childDataModelCount());
      assertEquals(MADDEditor.MADEditorAction.ObjectsRemoved, events.get(2).getAction());
      assertEquals(Collections.singletonList(added), new ArrayList<>(events.get(2).getObjects()));
      // A count of exactly three shows that neither the load nor the selection changes sent events
      // of their own.
      assertEquals(3, events.size());
   }
}
