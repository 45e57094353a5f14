package com.dorlarix.mitpas.adi.mission.planning.resourceallocation;

import static com.dorlarix.mitpas.adi.mission.planning.resourceallocation.Requests.FLYING;
import static com.dorlarix.mitpas.adi.mission.planning.resourceallocation.Requests.GROUND;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset;
import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.DummyAlgorithm;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.dpop.DPOP;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.dsa.DSAConstr;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.dsa.DSAPlus;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.global.GlobalOpt;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.global.GlobalOpt1;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.global.GlobalRecursion;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.lpsolve.LpSolvePlus;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.mgm.CombinationIterator;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.mgm.EvaluationRunner;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.mgm.EvaluationRunnerFactory;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.mgm.MGM;
import com.dorlarix.mitpas.adi.mission.planning.task.ITask;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Each algorithm a caller runs directly delivers its allocation to the listener; the request is
 * two crossed tasks (T0 fits only A1, T1 fits only A0).
 */
class AlgorithmsTest
{
   /**
    * Runs the algorithm on the crossed request with ample time and one option asked, and expects a
    * single response.
    */
   private static String run(ResourceAllocationAlgorithm alg) throws Exception
   {
      List<ResourceAllocationResponse> got = Requests.solve(alg, Requests.crossed(100000, 1));
      assertEquals(1, got.size());
      return Requests.names(got.get(0));
   }

   /** The first option the algorithm gives for the request, as names. */
   private static String solve(ResourceAllocationAlgorithm alg, ResourceAllocationRequest r) throws Exception
   {
      return Requests.names(Requests.solve(alg, r).get(0));
   }

   /** Assets A0.. with the given features, tasks T0.. needing the given features. */
   private static ResourceAllocationRequest request(FeatureType[] assets, FeatureType... tasks)
   {
      ResourceAllocationRequest r = new ResourceAllocationRequest();
      for (int i = 0; i < assets.length; i++)
      {
         r.getAssets().add(Requests.asset("A" + i, assets[i]));
      }
      for (int i = 0; i < tasks.length; i++)
      {
         r.getTasks().add(Requests.task("T" + i, 27000, 37000, tasks[i]));
      }
      return r;
   }

   /** Random picks, but every task gets one of the request's assets. */
   @Test
   void dummyAndDpopAllocateEveryTask() throws Exception
   {
      for (ResourceAllocationAlgorithm alg : new ResourceAllocationAlgorithm[] {new DummyAlgorithm(), new DPOP()})
      {
         // The picks are random, so only the asset names are pinned, not which task gets which.
         assertTrue(run(alg).matches("T0->A[01] T1->A[01]"));
      }
   }

   /** MGM only offers a task the assets that can meet it, each asset to one task at most. */
   @Test
   void mgmKeepsToMatchingAssets() throws Exception
   {
      assertEquals("T0->A1 T1->A0", run(new MGM()));
      ResourceAllocationRequest r = Requests.crossed(100000, 1);
      // T2 also needs Flying, so it competes with T1 for A0, the only flyer.
      r.getTasks().add(Requests.task("T2", 27000, 37000, Requests.FLYING));
      String got = Requests.names(Requests.solve(new MGM(), r).get(0));
      // A full match on two entries: the task that loses A0 is absent from the allocation, not
      // mapped to null.
      assertTrue(got.matches("T0->A1 T(1|2)->A0"), got);
   }

   /**
    * One MGM answers a later request on its own tasks only, though they share the assets, and
    * answers a request it cannot run with no options.
    */
   @Test
   void mgmAnswersEachRequestOnItsOwn() throws Exception
   {
      MGM mgm = new MGM();
      // A fixed variable order makes the answer to the second request repeatable.
      mgm.setRandomizeVariableOrder(false);
      ResourceAllocationRequest first = Requests.crossed(100000, 1);
      assertEquals("T0->A1 T1->A0", solve(mgm, first));
      ResourceAllocationRequest second = new ResourceAllocationRequest();
      // The second request holds the same asset objects as the first.
      second.getAssets().addAll(first.getAssets());
      second.getTasks().add(Requests.task("T2", 27000, 37000, FLYING));
      // Only A0 flies, and the first request's tasks must not reappear in this answer.
      assertEquals("T2->A0", solve(mgm, second));

      // An empty request must still reach the listener with an empty list; otherwise the wait
      // times out after a minute.
      assertTrue(Requests.solve(new MGM(), new ResourceAllocationRequest()).isEmpty());
   }

   /**
    * Two threads asking MGM's shared pool for its one runner at once (both look before either
    * takes, where the pool lets them): one gets it, the other a new one.
    */
   @Test
   void runnerPoolServesTwoThreadsAtOnce() throws Exception
   {
      CyclicBarrier both = new CyclicBarrier(2);
      // The static pool is swapped through reflection and put back in the finally block, so later
      // tests get the real pool.
      Field pool = EvaluationRunnerFactory.class.getDeclaredField("pool");
      pool.setAccessible(true);
      Object old = pool.get(null);
      // The pool holds one runner, and isEmpty makes each thread wait for the other after looking,
      // so both see it non-empty before either takes it.
      pool.set(null, new Vector<EvaluationRunner>(Collections.singletonList(new EvaluationRunner()))
      {
         @Override
         public boolean isEmpty()
         {
            boolean empty = super.isEmpty();
            try
            {
               // The one-second limit keeps the test from hanging when the pool locks out the
               // second thread.
               both.await(1, TimeUnit.SECONDS);
            }
            catch (Exception e)
            {
               // the other thread cannot look at the same time
            }
            return empty;
         }
      });
      // Two threads, so both gets run at the same time.
      ExecutorService threads = Executors.newFixedThreadPool(2);
      try
      {
         Future<EvaluationRunner> a = threads.submit(EvaluationRunnerFactory::get);
         Future<EvaluationRunner> b = threads.submit(EvaluationRunnerFactory::get);
         assertNotSame(a.get(), b.get());
      }
      finally
      {
         threads.shutdown();
         // Restored even when the assertion fails.
         pool.set(null, old);
      }
   }

   /**
    * GlobalOpt, GlobalOpt1 and GlobalRecursion search every allocation and hand on the best, which
    * here is neither all tasks on the first asset nor the assets in order.
    */
   @Test
   void globalSearchesHandOnTheBest() throws Exception
   {
      assertEquals("T0->A1 T1->A0", run(new GlobalOpt()));
      assertEquals("T0->A1 T1->A0", run(new GlobalOpt1()));
      assertEquals("T0->A1 T1->A0", run(new GlobalRecursion()));
   }

   /**
    * GlobalOpt gives no asset to two tasks: not at the end of its count, not when no task fits,
    * and, with two tasks more than assets, it allocates none.
    */
   @Test
   void globalOptGivesEachAssetOneTask() throws Exception
   {
      // Only A1 has Ground, yet each asset still gets one task rather than both tasks going to A1.
      assertEquals("T0->A0 T1->A1",
            solve(new GlobalOpt(), request(new FeatureType[] {FLYING, GROUND}, GROUND, GROUND)));
      // No task fits either asset, and still no asset is given twice.
      assertEquals("T0->A0 T1->A1",
            solve(new GlobalOpt(), request(new FeatureType[] {FLYING, FLYING}, GROUND, GROUND)));
      // Three tasks on one asset: no task is allocated, and each is mapped to null.
      assertEquals("T0->null T1->null T2->null",
            solve(new GlobalOpt(), request(new FeatureType[] {FLYING}, FLYING, FLYING, FLYING)));
   }

   /** GlobalOpt1 offers every asset, also past the task count, and with more tasks than tokens. */
   @Test
   void globalOpt1CountsEveryAsset() throws Exception
   {
      // T0 needs Ground, which only A2 has, the third asset, past the two tasks. T1 may get either
      // flyer.
      String got =
            solve(new GlobalOpt1(), request(new FeatureType[] {FLYING, FLYING, GROUND}, GROUND, FLYING));
      assertTrue(got.matches("T0->A2 T1->A[01]"), got);
      // Four tasks on two assets: A0 takes both T1 and T2, and T3 is left null.
      assertEquals("T0->A1 T1->A0 T2->A0 T3->null", solve(new GlobalOpt1(),
            request(new FeatureType[] {FLYING, GROUND}, GROUND, FLYING, FLYING, FLYING)));
   }

   /** MGM's groups: the k-subsets of n in lexicographic order, counted down and restartable. */
   @Test
   void combinationsOfFourTakenTwo()
   {
      // 4 choose 2 = 6 groups.
      CombinationIterator it = new CombinationIterator(4, 2);
      assertEquals(6, it.getTotal());
      int[][] want = {{0, 1}, {0, 2}, {0, 3}, {1, 2}, {1, 3}, {2, 3}};
      for (int i = 0; i < want.length; i++)
      {
         // The count left goes from 6 down to 1, one before each next.
         assertEquals(want.length - i, it.getNLeft());
         assertArrayEquals(want[i], it.next());
      }
      assertFalse(it.hasNext());
      assertEquals(0, it.getNLeft());
      // After reset the iterator starts again at {0, 1}.
      it.reset();
      assertArrayEquals(want[0], it.next());
      // 3 choose 3 = 1.
      assertEquals(1, new CombinationIterator(3, 3).getTotal());
   }

   /**
    * One DSAPlus or LpSolvePlus answers a second request afresh: each crossed task gets its own
    * asset again.
    */
   @Test
   void plusVariantsAnswerEachRequest() throws Exception
   {
      // Both instances are reused across the loop, so the second run shows that no state is left
      // from the first.
      DSAPlus plus = new DSAPlus();
      LpSolvePlus lpPlus = new LpSolvePlus();
      for (int i = 0; i < 2; i++)
      {
         // Little time and two options asked. The request is fresh each run.
         ResourceAllocationRequest r = Requests.crossed(1000, 2);
         Map<ITask, AbstractAsset> a = Requests.solve(plus, r).get(0).getAllocation();
         // DSAPlus is only held to two different assets, since which one goes where may vary.
         assertNotEquals(a.get(r.getTasks().get(0)), a.get(r.getTasks().get(1)), "run " + i);
         assertEquals("T0->A1 T1->A0", Requests.names(Requests.solve(lpPlus, r).get(0)), "run " + i);
      }
   }

   /**
    * DSAConstr's slots are those of the shortest task, also where the mission (27000 to 37000) is
    * no multiple of it: back-to-back tasks share no slot, so the earlier T1 keeps the one asset
    * while the exclusive-asset constraint on tasks 0 and 1 moves T0 to the last, do-nothing asset.
    */
   @Test
   void dsaConstrBackToBackTasksShareNoSlot() throws Exception
   {
      // T1 (27000 to 31000, 4000 long) is the shortest, so slots start at 27000, 31000 and 35000,
      // and the 10000 mission is no multiple of 4000. T1 ends where T0 starts.
      ResourceAllocationRequest r = new ResourceAllocationRequest();
      r.getTasks().add(Requests.task("T0", 31000, 37000, Requests.FLYING));
      r.getTasks().add(Requests.task("T1", 27000, 31000, Requests.FLYING));
      r.getAssets().add(Requests.asset("A0", Requests.FLYING));
      // None comes last, as the do-nothing asset.
      r.getAssets().add(Requests.asset("None", Requests.FLYING));
      List<ResourceAllocationResponse> got = Requests.solve(new DSAConstr(), r);
      assertEquals(1, got.size());
      assertEquals("T0->None T1->A0", Requests.names(got.get(0)));
   }
}
