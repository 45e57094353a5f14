/*
 * Checks the conversion between hours on screen and milliseconds on the Task in both directions,
 * and the fallbacks for bad input. Text is typed into the entries' fields and written with
 * updateProperties. For example, 5,400,000 ms divided by 3,600,000 gives 1.5 h, and a typed 1.1 h
 * times 3,600,000 gives 3,960,000 ms.
 */
package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorlarix.mitpas.adi.mission.planning.task.Task;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * Start time and duration are shown in hours and kept on the task in milliseconds.
 */
class BasicDetailsEditorPanelTest {

   @Test
   void hoursShownAndWrittenAsMilliseconds() {
      Task t = new Task();
      t.getWhen().setStartTime(5400000L);
      // A negative duration has no meaning in hours, and the panel is expected to show the
      // 0.25-hour default for it.
      t.getWhen().setDuration(-1L);
      BasicDetailsEditorPanel panel = new BasicDetailsEditorPanel();
      panel.setEditedObject(t);
      assertEquals(1.5, panel.getStartTimeEntry().getValue());
      assertEquals(0.25, panel.getDurationEntry().getValue(), "a negative duration shows the default");

      ((JTextField) panel.getDurationEntry().getEntryComponent()).setText("1.1");
      panel.updateProperties();
      assertEquals(5400000L, t.getWhen().getStartTime());
      // 1.1 h is exactly 3,960,000 ms; snapping to the quarter-hour step would instead have stored
      // 1.0 h, which is 3,600,000 ms.
      assertEquals(3960000L, t.getWhen().getDuration(), "not snapped to the quarter-hour step");
   }

   @Test
   void nonNumberStartAndEmptyDurationFallBack() {
      Task t = new Task();
      BasicDetailsEditorPanel panel = new BasicDetailsEditorPanel();
      panel.setEditedObject(t);
      ((JTextField) panel.getStartTimeEntry().getEntryComponent()).setText("abc");
      ((JTextField) panel.getDurationEntry().getEntryComponent()).setText("");
      panel.updateProperties();
      assertEquals(0L, t.getWhen().getStartTime());
      // 900,000 ms is 0.25 h, the same default shown for a negative duration, while the
      // unparseable start text falls back to zero.
      assertEquals(900000L, t.getWhen().getDuration());
   }
}
