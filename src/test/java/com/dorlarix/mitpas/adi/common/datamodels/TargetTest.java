package com.dorlarix.mitpas.adi.common.datamodels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A target's linked tasks, images and sort order.
 */
class TargetTest {

   /** Listeners of the linked tasks are told the old and the new task ids. */
   @Test
   void settingLinkedTasksReportsTheOldTasks() {
      Target target = new Target("Bridge");
      // This first set happens before the listener is added, so only the second set fires.
      target.setLinkedTasks(new Vector<String>(Arrays.asList("task 1")));
      List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
      target.addPropertyChangeListener(events::add);

      target.setLinkedTasks(new Vector<String>(Arrays.asList("task 2")));

      assertEquals(1, events.size());
      // The old value must be the earlier list, not the new one reported twice.
      assertEquals(Arrays.asList("task 1"), events.get(0).getOldValue());
      assertEquals(Arrays.asList("task 2"), events.get(0).getNewValue());
      assertEquals(Arrays.asList("task 2"), new ArrayList<String>(target.getLinkedTasks()));
   }

   /** An image path stays with the target after the caller lets go of its string. */
   @Test
   void anAddedImagePathStays(@TempDir Path dir) throws Exception {
      File image = Files.createFile(dir.resolve("bridge.png")).toFile();
      Target target = new Target("Bridge");
      // new String gives a string object held only by the caller. After System.gc the target must
      // still hold the path.
      target.addImage(new String(image.getPath()));
      System.gc();

      assertEquals(Collections.singletonList(image.getPath()), new ArrayList<String>(target.getImagePaths()));
   }

   /** Targets without a priority sort before those with one, and by name among themselves. */
   @Test
   void targetsWithoutPrioritySortFirstAndByName() {
      Target high = new Target("A");
      high.setPriority(TargetPriority.TARGET_PRIORITY_HIGH);
      Target low = new Target("D");
      low.setPriority(TargetPriority.TARGET_PRIORITY_LOW);
      Target b = new Target("B");
      Target c = new Target("C");
      // The input is mixed so the sort must both move targets without priority first and put B
      // before C.
      List<Target> targets = new ArrayList<Target>(Arrays.asList(high, c, low, b));

      Collections.sort(targets);

      assertEquals(Arrays.asList(b, c, low, high), targets);
      // compareTo must agree in both directions, among targets without priority and across the
      // priority split.
      assertTrue(b.compareTo(c) < 0 && c.compareTo(b) > 0);
      assertTrue(high.compareTo(b) > 0 && b.compareTo(high) < 0);
   }
}
