package com.dorlarix.mitpas.adi.mission.planning.resourceallocation;

import com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset;
import com.dorlarix.mitpas.adi.mission.planning.task.ITask;

import java.util.ArrayList;
import java.util.List;

/**
 * A request to allocate assets to tasks: the tasks and assets (whose list order gives the rows
 * and columns of every algorithm's matrices), the available time and the number of options wanted.
 */
public class ResourceAllocationRequest
{
   /**
    * A task's index in this list, and an asset's in the asset list, is its index in every
    * algorithm's matrices, so the order must stay fixed while a request is solved.
    */
   private final List<ITask> tasks = new ArrayList<ITask>();
   private final List<AbstractAsset> assets = new ArrayList<AbstractAsset>();
   /**
    * Zero until set.
    */
   private long availableTime;
   /**
    * Defaults to one option; the setter stores any value, zero or negative included.
    */
   private int noOptions = 1;

   /**
    * Creates an empty request asking for one option.
    */
   public ResourceAllocationRequest()
   {
   }

   /**
    * @return the tasks to allocate, in order; the list is live and may be added to
    */
   public List<ITask> getTasks()
   {
      return tasks;
   }

   /**
    * @return the assets that may be allocated, in order; the list is live and may be added to
    */
   public List<AbstractAsset> getAssets()
   {
      return assets;
   }

   /**
    * @return the time available for solving, which selects the algorithm family
    */
   public long getAvailableTime()
   {
      return availableTime;
   }

   /**
    * @param availableTime the time available for solving
    */
   public void setAvailableTime(long availableTime)
   {
      this.availableTime = availableTime;
   }

   /**
    * @return the number of allocation options wanted
    */
   public int getNoOptions()
   {
      return noOptions;
   }

   /**
    * @param noOptions the number of allocation options wanted
    */
   public void setNoOptions(int noOptions)
   {
      this.noOptions = noOptions;
   }
}
