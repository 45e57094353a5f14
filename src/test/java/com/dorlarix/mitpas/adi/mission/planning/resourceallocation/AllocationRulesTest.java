package com.dorlarix.mitpas.adi.mission.planning.resourceallocation;

import static com.dorlarix.mitpas.adi.mission.planning.resourceallocation.Requests.FLYING;
import static com.dorlarix.mitpas.adi.mission.planning.resourceallocation.Requests.GROUND;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlarix.mitpas.adi.common.datamodels.VehicleAsset;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.timeconstraints.AdjustTime;
import com.dorlarix.mitpas.adi.mission.planning.task.ITaskTimeRequirement;
import com.dorlarix.mitpas.adi.mission.planning.task.Task;
import com.dorlarix.mitpas.adi.mission.planning.task.TaskTimeRequirement;
import com.dorlarix.mitpas.adi.mission.planning.task.TaskUnitRequirement;

import org.junit.jupiter.api.Test;

/**
 * The rules every algorithm's allocation rests on: requirement matching (Helper) and time
 * adjustment (AdjustTime).
 */
class AllocationRulesTest
{
   /**
    * An asset with the required feature scores, one without scores 0; a named unit scores 1, also
    * when a later requirement asks for a feature it lacks.
    */
   @Test
   void costFollowsTheUnitRequirement()
   {
      VehicleAsset flyer = Requests.asset("A0", FLYING);
      VehicleAsset walker = Requests.asset("A1", GROUND);
      Task t = Requests.task("T0", 27000, 37000, FLYING);
      // The flyer scores 1 and the walker 0.
      assertEquals(1.0, Helper.getCostForAssignment(t, flyer));
      assertEquals(0.0, Helper.getCostForAssignment(t, walker));

      Task named = new Task("T1");
      TaskUnitRequirement ur = new TaskUnitRequirement();
      ur.setSpecificUnit(walker);
      named.addWho(ur);
      assertEquals(1.0, Helper.getCostForAssignment(named, walker));
      assertEquals(0.0, Helper.getCostForAssignment(named, flyer));
      TaskUnitRequirement flying = new TaskUnitRequirement();
      flying.addRequiredFeatureType(FLYING);
      // The walker lacks Flying, yet still scores 1 because it is the named unit.
      named.addWho(flying);
      assertEquals(1.0, Helper.getCostForAssignment(named, walker));
   }

   /** Mission span from the tasks, slot length from the shortest task, times snapped to slots. */
   @Test
   void timesAreFittedToTheSlots()
   {
      ResourceAllocationRequest r = Requests.crossed(100000, 1);
      // T2 (4000 long) is the shortest task. The mission runs from T0's 27000 to T1's 45000, which
      // gives a span of 18000.
      r.getTasks().add(Requests.task("T2", 40000, 44000, FLYING));
      AdjustTime at = new AdjustTime();
      long[] mission = new long[3];
      at.getmissionsettingdetails(mission, r);
      assertArrayEquals(new long[] {27000, 45000, 18000}, mission);
      assertEquals(4000, at.getmintasklength(r, mission));

      // Slots are 4000 apart from 27000. Five slots reach 47000.
      long[] slots = {27000, 31000, 35000, 39000, 43000, 47000};
      // T1 (30000 to 45000) has its start snapped down to 27000 and its end up to 47000, so its
      // duration becomes 20000.
      at.filltaskinfogaps(3, mission, 5, slots, r);
      ITaskTimeRequirement t1 = r.getTasks().get(1).getWhen();
      assertArrayEquals(new long[] {27000, 47000, 20000},
            new long[] {t1.getStartTime(), t1.getEndTime(), t1.getDuration()});

      int[][] task2time = new int[3][5];
      at.createtasktotimeslotmap(task2time, slots, r);
      // T0 (27000 to 37000) covers the first three slots. T2 (40000 to 44000) covers the slots
      // from 39000 and 43000.
      assertArrayEquals(new int[] {1, 1, 1, 0, 0}, task2time[0]);
      assertArrayEquals(new int[] {0, 0, 0, 1, 1}, task2time[2]);
   }

   /**
    * The mission runs from the earliest given start, even when a task has none, to the latest end,
    * also one given as start and duration; a task with only a start ends after it, whichever end
    * is drawn.
    */
   @Test
   void unsetTimesFitTheMission()
   {
      // T2 has only an end, 40000. T3 has a start of 40000 and a duration of 8000, so it ends at
      // 48000, the mission end.
      ResourceAllocationRequest r = Requests.crossed(100000, 1);
      Task t2 = new Task("T2");
      TaskTimeRequirement tr = new TaskTimeRequirement();
      tr.setEndTime(40000);
      t2.setWhen(tr);
      r.getTasks().add(t2);
      Task t3 = new Task("T3");
      TaskTimeRequirement tr3 = new TaskTimeRequirement();
      tr3.setStartTime(40000);
      tr3.setDuration(8000);
      t3.setWhen(tr3);
      r.getTasks().add(t3);
      AdjustTime at = new AdjustTime();
      long[] mission = new long[3];
      at.getmissionsettingdetails(mission, r);
      assertArrayEquals(new long[] {27000, 48000, 21000}, mission);

      // Two slots of 13500 each.
      long[] wide = {27000, 54000, 27000};
      long[] slots = {27000, 40500, 54000};
      // The end is drawn anew each call, so repeated runs check that every drawn end falls after
      // the start.
      for (int i = 0; i < 40; i++)
      {
         ResourceAllocationRequest late = new ResourceAllocationRequest();
         Task t = new Task("T");
         TaskTimeRequirement start = new TaskTimeRequirement();
         start.setStartTime(45000);
         t.setWhen(start);
         late.getTasks().add(t);
         at.filltaskinfogaps(1, wide, 2, slots, late);
         assertTrue(t.getWhen().getEndTime() > 45000, "end " + t.getWhen().getEndTime());
      }
   }

   /** Task times that do not fit the mission are refused to the caller. */
   @Test
   void taskTimesOutsideTheMissionThrow()
   {
      AdjustTime at = new AdjustTime();
      long[] mission = {27000, 37000, 10000};
      long[] slots = {27000, 32000, 37000};
      // Each case fails differently: a start before 27000, an end past 37000, a duration of 5000
      // against 3000 from start to end, and an unset end whose 30000 + 9000 passes 37000.
      long[][] bad = {{20000, 30000, 10000}, {27000, 40000, 13000}, {27000, 30000, 5000}, {30000, -1, 9000}};
      for (long[] b : bad)
      {
         ResourceAllocationRequest r = new ResourceAllocationRequest();
         Task t = new Task("T");
         TaskTimeRequirement tr = new TaskTimeRequirement();
         tr.setStartTime(b[0]);
         tr.setEndTime(b[1]);
         tr.setDuration(b[2]);
         t.setWhen(tr);
         r.getTasks().add(t);
         assertThrows(IllegalArgumentException.class, () -> at.filltaskinfogaps(1, mission, 2, slots, r));
      }
   }
}
