package com.dorlarix.mitpas.adi.mission.planning.resourceallocation;

import com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset;
import com.dorlarix.mitpas.adi.mission.planning.task.ITask;

import java.util.HashMap;

/**
 * One allocation option returned by an algorithm: each task mapped to its asset, or to null when
 * no asset was allocated.
 */
public class ResourceAllocationResponse
{
   /**
    * A task mapped to null is unallocated, so get() returns null both for it and for an absent
    * task; containsKey tells them apart.
    */
   private HashMap<ITask, AbstractAsset> allocation = new HashMap<ITask, AbstractAsset>();

   /**
    * Creates a response with an empty allocation.
    */
   public ResourceAllocationResponse()
   {
   }

   /**
    * @return the allocation, task to asset
    */
   public HashMap<ITask, AbstractAsset> getAllocation()
   {
      return allocation;
   }

   /**
    * @param allocation the allocation, task to asset
    */
   public void setAllocation(HashMap<ITask, AbstractAsset> allocation)
   {
      this.allocation = allocation;
   }
}
