package com.dorlarix.mitpas.adi.mission.planning.resourceallocation;

import com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset;
import com.dorlarix.mitpas.adi.common.datamodels.Feature;
import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.ModelCapability;
import com.dorlarix.mitpas.adi.common.datamodels.ModelCapabilityType;
import com.dorlarix.mitpas.adi.common.datamodels.VehicleAsset;
import com.dorlarix.mitpas.adi.mission.planning.task.ITask;
import com.dorlarix.mitpas.adi.mission.planning.task.Task;
import com.dorlarix.mitpas.adi.mission.planning.task.TaskTimeRequirement;
import com.dorlarix.mitpas.adi.mission.planning.task.TaskUnitRequirement;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: builds small requests (assets with one feature, tasks needing one) and collects
 * what reaches a ResponseListener, from whatever thread the algorithm calls it on.
 */
class Requests implements ResponseListener
{
   static final FeatureType FLYING = new FeatureType("Flying");
   static final FeatureType GROUND = new FeatureType("Ground");

   /**
    * Only the first call counts. A later complete on a done future is ignored.
    */
   private final CompletableFuture<List<ResourceAllocationResponse>> got = new CompletableFuture<>();

   @Override
   public void response(List<ResourceAllocationResponse> response)
   {
      got.complete(response);
   }

   /** Waits up to a minute for the listener to be called. */
   List<ResourceAllocationResponse> await() throws Exception
   {
      // Throws TimeoutException when the listener is never called.
      return got.get(60, TimeUnit.SECONDS);
   }

   /** Runs the algorithm on another thread (the Plus variants block) and waits for its answer. */
   static List<ResourceAllocationResponse> solve(ResourceAllocationAlgorithm alg, ResourceAllocationRequest r)
      throws Exception
   {
      Requests l = new Requests();
      // The returned future is dropped, so an exception from the algorithm surfaces only as the
      // one-minute timeout.
      CompletableFuture.runAsync(() -> alg.submitRequest(r, l, null));
      return l.await();
   }

   /** An asset whose only capability has the given feature. */
   static VehicleAsset asset(String name, FeatureType feature)
   {
      VehicleAsset v = new VehicleAsset(name);
      Feature f = new Feature();
      f.setType(feature);
      ModelCapability m = new ModelCapability(new ModelCapabilityType("Cap"));
      m.setFeatures(Collections.singletonList(f));
      v.addAssetCapability(m);
      return v;
   }

   /** A task from start to end that needs the given feature. */
   static Task task(String name, long start, long end, FeatureType needs)
   {
      Task t = new Task(name);
      TaskTimeRequirement tr = new TaskTimeRequirement();
      tr.setStartTime(start);
      tr.setEndTime(end);
      // The duration matches start to end, since AdjustTime refuses a mismatch.
      tr.setDuration(end - start);
      t.setWhen(tr);
      TaskUnitRequirement ur = new TaskUnitRequirement();
      ur.addRequiredFeatureType(needs);
      t.addWho(ur);
      return t;
   }

   /**
    * Two tasks, two assets, crossed: T0 needs Ground (only A1 has it), T1 needs Flying (only A0).
    * T1 starts inside the single time slot rather than on its boundary.
    */
   static ResourceAllocationRequest crossed(long availableTime, int noOptions)
   {
      ResourceAllocationRequest r = new ResourceAllocationRequest();
      r.getAssets().add(asset("A0", FLYING));
      r.getAssets().add(asset("A1", GROUND));
      r.getTasks().add(task("T0", 27000, 37000, GROUND));
      // T1 ends at 45000, after T0, so the mission runs from 27000 to 45000.
      r.getTasks().add(task("T1", 30000, 45000, FLYING));
      r.setAvailableTime(availableTime);
      r.setNoOptions(noOptions);
      return r;
   }

   /** The allocation as task name to asset name (null when unallocated). */
   static String names(ResourceAllocationResponse response)
   {
      StringBuilder sb = new StringBuilder();
      // Ordering by name makes the string independent of the map's order. Tasks sharing a name
      // would collapse into one entry.
      Map<ITask, AbstractAsset> a = new TreeMap<>((x, y) -> x.getName().compareTo(y.getName()));
      a.putAll(response.getAllocation());
      // An unallocated task prints as "null".
      a.forEach((t, v) -> sb.append(t.getName()).append("->").append(v == null ? null : v.getName()).append(' '));
      return sb.toString().trim();
   }
}
