package com.dorlarix.mitpas.adi.mission.planning.resourceallocation;

import static com.dorlarix.mitpas.adi.mission.planning.resourceallocation.Requests.FLYING;
import static com.dorlarix.mitpas.adi.mission.planning.resourceallocation.Requests.GROUND;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset;
import com.dorlarix.mitpas.adi.mission.planning.task.ITask;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Tests by branch of AllocationSolverServer.submitRequest, on what reaches the listener.
 */
class AllocationSolverServerTest
{
   /**
    * Wraps the static entry point as an algorithm and drops the third argument.
    */
   private static List<ResourceAllocationResponse> submit(ResourceAllocationRequest r) throws Exception
   {
      return Requests.solve((req, l, c) -> AllocationSolverServer.submitRequest(req, l), r);
   }

   /** lp_solve finds the one best allocation, also for a task not aligned to the time slots. */
   @Test
   void lpSolveBranchGivesTheOptimum() throws Exception
   {
      // Ample time and one option take the lp_solve branch.
      List<ResourceAllocationResponse> got = submit(Requests.crossed(100000, 1));
      assertEquals(1, got.size());
      assertEquals("T0->A1 T1->A0", Requests.names(got.get(0)));
   }

   /** With two tasks no second option can differ in three tasks, so only the optimum comes back. */
   @Test
   void lpSolvePlusBranchKeepsOnlyDistinctOptions() throws Exception
   {
      // Two options asked, the Plus branch.
      List<ResourceAllocationResponse> got = submit(Requests.crossed(100000, 2));
      assertEquals(1, got.size());
      assertEquals("T0->A1 T1->A0", Requests.names(got.get(0)));
   }

   /** DSA ends when no asset is shared, so two tasks on two assets get one each. */
   @Test
   void dsaBranchGivesEachTaskItsOwnAsset() throws Exception
   {
      // The short time of 1000 takes the DSA branch.
      ResourceAllocationRequest r = Requests.crossed(1000, 1);
      Map<ITask, AbstractAsset> a = submit(r).get(0).getAllocation();
      assertEquals(2, a.size());
      assertNotNull(a.get(r.getTasks().get(0)));
      assertNotEquals(a.get(r.getTasks().get(0)), a.get(r.getTasks().get(1)));
   }

   /**
    * DSAPlus keeps DSA's answer and adds DSAConstr answers differing from it in all three tasks.
    * Its runs read nothing from stdin, which is empty here.
    */
   @Test
   void dsaPlusBranchGivesDistinctOptions() throws Exception
   {
      ResourceAllocationRequest r = new ResourceAllocationRequest();
      for (int i = 0; i < 3; i++)
      {
         r.getTasks().add(Requests.task("T" + i, 27000, 37000, FLYING));
         // A1 lacks Flying, and None, added below, has only Ground.
         r.getAssets().add(Requests.asset("A" + i, i == 1 ? GROUND : FLYING));
      }
      r.getAssets().add(Requests.asset("None", GROUND));
      r.setAvailableTime(1000);
      r.setNoOptions(2);
      InputStream in = System.in;
      // An empty stdin ends any read at once instead of blocking.
      System.setIn(new ByteArrayInputStream(new byte[0]));
      List<ResourceAllocationResponse> got;
      try
      {
         got = submit(r);
      }
      finally
      {
         System.setIn(in);
      }
      assertTrue(got.size() >= 1 && got.size() <= 2, "options: " + got.size());
      Map<ITask, AbstractAsset> first = got.get(0).getAllocation();
      // The three tasks must sit on three different assets.
      assertEquals(3, new HashSet<>(first.values()).size(), "DSA shares an asset: " + first);
      // Each later option must differ from the first in every task.
      for (ResourceAllocationResponse other : got.subList(1, got.size()))
      {
         for (ITask t : r.getTasks())
         {
            assertNotEquals(first.get(t), other.getAllocation().get(t));
         }
      }
   }

   /**
    * DSAPlus answers on a console that never sends a line, however its follow-up runs fare: four
    * tasks at once on three assets and the do-nothing one meet conflicts, two tasks are fewer than
    * the exclusive-asset constraints name, two tasks on two assets leave one of them no
    * conflict-free asset, and one task has one asset.
    */
   @Test
   void dsaPlusFollowUpsAnswer() throws Exception
   {
      InputStream in = System.in;
      // The pipe is never written or closed, so a read blocks, unlike the empty stream above.
      System.setIn(new PipedInputStream(new PipedOutputStream()));
      try
      {
         // Each pair is the task count and the asset count.
         for (int[] size : new int[][] {{4, 4}, {2, 3}, {2, 2}, {1, 1}})      // tasks, assets
         {
            ResourceAllocationRequest r = new ResourceAllocationRequest();
            for (int i = 0; i < size[0]; i++)
            {
               r.getTasks().add(Requests.task("T" + i, 27000, 37000, FLYING));
            }
            for (int i = 0; i < size[1]; i++)
            {
               r.getAssets().add(Requests.asset("A" + i, FLYING));
            }
            r.setAvailableTime(1000);
            r.setNoOptions(2);
            // Every task must appear in the first option, allocated or not.
            assertEquals(size[0], submit(r).get(0).getAllocation().size());
         }
      }
      finally
      {
         System.setIn(in);
      }
   }
}
