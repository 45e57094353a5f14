/*
 * Builds a randomized resource allocation request of tasks and vehicle assets, adds one extra
 * asset, then submits the request to the allocation solver. A listener callback prints each task's
 * assigned asset. Every generated task starts at 27000, needs one randomly chosen feature type and
 * requires the single capability type that each generated asset carries.
 */
package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.testing;

import com.dorlarix.mitpas.adi.common.datamodels.Feature;
import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.ModelCapability;
import com.dorlarix.mitpas.adi.common.datamodels.ModelCapabilityType;
import com.dorlarix.mitpas.adi.common.datamodels.VehicleAsset;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.AllocationSolverServer;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationRequest;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationResponse;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResponseListener;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.constraints.TaskTimeConstraint;
import com.dorlarix.mitpas.adi.mission.planning.task.ITask;
import com.dorlarix.mitpas.adi.mission.planning.task.Task;
import com.dorlarix.mitpas.adi.mission.planning.task.TaskTimeRequirement;
import com.dorlarix.mitpas.adi.mission.planning.task.TaskTypeRequirement;
import com.dorlarix.mitpas.adi.mission.planning.task.TaskUnitRequirement;
import com.dorlarix.utils.datamodels.RequirementList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Tester {
  /**
   * Seed 0 makes the feature picks in generateTestCase repeat identically on every run; both loops
   * draw from this one shared sequence.
   */
  static Random rand = new Random(0);

  public static void pressEnterToContinue()
  {
    System.out.println( "\nPress ENTER to continue..." );

    try
    {
      // Blocks for one byte, then drains whatever else is already buffered, such as the rest of
      // the line, so the next call waits again.
      System.in.read();
      while(System.in.available()>0)
        System.in.read();
    }

    catch(IOException e)
    {
      e.printStackTrace();
    }
  }


  public static void main(String[] argv) throws InterruptedException {
    int numtasks = 4;
    int numassets = 3;
    ResourceAllocationRequest request = generateTestCase(numtasks, numassets);
    for (ITask t : request.getTasks()) {
      System.out.println(t.getID() + ":" + t.getName());
    }

    // Named from the count before it grows, e.g. V3 after V0 to V2, so it does not clash with a
    // generated name; unlike those assets, it gets no capability.
    VehicleAsset v = new VehicleAsset("V" + numassets);
    request.getAssets().add(v);
    numassets += 1;

    ResponseListener l = new ResponseListener() {
      @Override
      public void response(List<ResourceAllocationResponse> response) {
        System.out.println("\nHooray a solution was returned");
        System.out.println("Solution: ");
        for (int i = 0; i < response.size(); i++) {
          for (ITask t : response.get(i).getAllocation().keySet()) {
            // A task mapped to null is printed as "-> null" rather than calling getName on it.
            if (response.get(i).getAllocation().get(t) != null) {
              System.out.println(t.getID() + ":" + t.getName() + " -> " + response.get(i).getAllocation().get(t).getName());
            }
            else {
              System.out.println(t.getID() + ":" + t.getName() + " -> null");
            }
          }
        }

      }
    };

    request.setNoOptions(1);

    System.out.println("Requesting solution");
    AllocationSolverServer.submitRequest(request, l);
    System.out.println("Request complete");

  }

  public static ResourceAllocationRequest generateTestCase(int noTasks, int noAssets) {
    ResourceAllocationRequest request = new ResourceAllocationRequest();

    FeatureType[] features = new FeatureType[2];
    features[0] = new FeatureType("Flying");
    features[1] = new FeatureType("Ground");

    ModelCapabilityType[] capTypes = new ModelCapabilityType[1];
    capTypes[0] = new ModelCapabilityType("AAAAAAAAAAAAAA");

    for (int i = 0; i < noAssets; i++) {
      VehicleAsset v = new VehicleAsset("V" + i);
      request.getAssets().add(v);
      ArrayList<Feature> mFeatures = new ArrayList<Feature>();
      Feature f = new Feature();
      // Each asset gets exactly one feature, Flying or Ground, drawn at random.
      f.setType(features[rand.nextInt(features.length)]);
      mFeatures.add(f);
      ModelCapability m = new ModelCapability(capTypes[0]);
      m.setFeatures(mFeatures);
      v.addAssetCapability(m);
    }
    for (int i = 0; i < noTasks; i++) {
      Task t = new Task("T" + i);
      request.getTasks().add(t);
      TaskTimeRequirement tr = new TaskTimeRequirement();
      // Only the start time is given here.
      tr.setStartTime(27000);
      TaskTimeConstraint t1 = new TaskTimeConstraint(t, tr);
      t.setWhen(tr);
      TaskUnitRequirement ur = new TaskUnitRequirement();
      // Drawn independently of the assets' features, so no generated asset need carry the feature
      // a task asks for.
      ur.addRequiredFeatureType(features[rand.nextInt(features.length)]);
      t.addWho(ur);
      TaskTypeRequirement typeR = new TaskTypeRequirement();
      RequirementList reqL = new RequirementList();
      // Every task requires the one capability type that every generated asset carries.
      reqL.addRequired(capTypes[0]);
      typeR.setAssetCapabilityRequirements(reqL);
      typeR.setName("Cap requirements");
      t.setWhat(typeR);
    }
    request.setAvailableTime(100000);
    return request;
  }

}
