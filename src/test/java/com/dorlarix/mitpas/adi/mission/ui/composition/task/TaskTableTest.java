/*
 * Fills a TaskTable with two tasks and reads back each cell's text as the renderers produce it,
 * taking the JTable from the scroll pane that is the component's first child. For example, a start
 * of 5,400,000 ms shows as "H+1.5" and a duration of 7,200,000 ms shows as "2.0 H".
 */
package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorlarix.mitpas.adi.common.datamodels.coord.NamedArea;
import com.dorlarix.mitpas.adi.mission.planning.task.Task;
import com.dorlarix.mitpas.adi.mission.planning.task.TaskLocationRequirement;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * The task table shows each task's name, location and times in hours as its renderers draw them.
 */
class TaskTableTest {

   @Test
   void rowsShowNameLocationAndHours() {
      Task t1 = new Task("Task 1");
      t1.addWhere(new TaskLocationRequirement(new NamedArea("Area 1")));
      t1.getWhen().setStartTime(5400000L);
      t1.getWhen().setDuration(7200000L);
      TaskTable tt = new TaskTable();
      tt.addObjectToTable(t1);
      tt.addObjectToTable(new Task("Task 2"));
      JTable table = (JTable) ((JScrollPane) tt.getComponent(0)).getViewport().getView();
      // The columns, in order, are row number, name, an empty cell for this task, location, start
      // and duration.
      assertEquals(List.of("1", "Task 1", "", "Area 1", "H+1.5", "2.0 H"), row(table, 0));
      // The second task has no location, so its location column is expected to read "TBD".
      assertEquals("TBD", row(table, 1).get(3));
   }

   private static List<String> row(JTable table, int r) {
      List<String> texts = new ArrayList<String>();
      for (int c = 0; c < table.getColumnCount(); c++) {
         // prepareRenderer returns the configured renderer component; the cast assumes each
         // column's renderer is a JLabel.
         texts.add(((JLabel) table.prepareRenderer(table.getCellRenderer(r, c), r, c)).getText());
      }
      return texts;
   }
}
