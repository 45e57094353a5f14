package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dorlarix.mitpas.adi.mission.planning.task.Task;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Tasks in the task tree: their phases and the viewer's cells.
 */
class TaskTreeTest {

   /** A task inserted into a phase at a position has the phase as its parent. */
   @Test
   void taskInsertedIntoPhaseAtPositionHasItAsParent() {
      PhaseElement phase = new PhaseElement("Ingress");
      TaskElement te = new TaskElement(new Task("Recon"));
      // Inserting at an index must still set the parent ID.
      phase.addChild(0, te);
      assertEquals(phase.getUUID(), te.getParentID());
   }

   /** Cleared tasks are neither shown nor selected. */
   @Test
   void clearedTasksAreNeitherShownNorSelected() {
      TaskTreeViewer viewer = new TaskTreeViewer();
      Task t = new Task("Recon");
      viewer.addAllTasks(List.of(t));
      viewer.clearTasks();
      // After clearTasks, selecting the old task must find no cell rather than a stale one.
      viewer.selectTask(t);
      assertNull(viewer.getSelectedCell());
      assertFalse(Arrays.stream(viewer.getComponents()).anyMatch(c -> c instanceof TaskElementCell));
   }
}
