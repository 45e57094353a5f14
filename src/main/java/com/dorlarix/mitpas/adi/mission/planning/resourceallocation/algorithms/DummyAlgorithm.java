package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms;

import com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationAlgorithm;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationRequest;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationResponse;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResponseListener;
import com.dorlarix.mitpas.adi.mission.planning.task.ITask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * This is a dummy algorithm that does not allocate resources in any sensible manner.
 * The purpose is to test the setup.
 * It assigns a random asset to every task regardless of the capability.
 */
public class DummyAlgorithm implements ResourceAllocationAlgorithm
{
    /**
     * Returns at once; the listener is called later from the new thread, so it must cope with
     * being called off the caller's thread.
     */
    @Override
    public void submitRequest(final ResourceAllocationRequest request, final ResponseListener listener, List<ResourceAllocationResponse> constraintset)
    {
        // in a separate thread ..
        new Thread()
        {
            @Override
            public void run()
            {
                execute(request, listener);
            }
        }.start();
    }

    /**
     * Computes the allocation and passes it to the listener.
     * @param request
     * @param listener
     */
    private void execute(ResourceAllocationRequest request, ResponseListener listener)
    {
        // sleep for 1 second, as if it spent some time computing the soln
        try
        {
            // An interrupt only cuts the delay short; the allocation is still computed and sent.
            Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {
            // nothing
        }

        // assign an asset to every task, and submit that as the one and only solution
        ResourceAllocationResponse response = new ResourceAllocationResponse();
        HashMap<ITask, AbstractAsset> soln = new HashMap<ITask, AbstractAsset>();
        // assign RANDOM asset to any task ...
        Random rand = new Random();
        // An empty asset list makes nextInt(0) throw, so at least one asset is required whenever
        // there are tasks.
        int noAssets = request.getAssets().size();
        for (ITask t : request.getTasks())
        {
            // Several tasks may get the same asset, because each pick is independent.
            soln.put(t, request.getAssets().get(rand.nextInt(noAssets)));
        }
        response.setAllocation(soln);
        // only respond with 1 solution
        ArrayList<ResourceAllocationResponse> options = new ArrayList<ResourceAllocationResponse>();
        options.add(response);
        // The listener always gets a list holding exactly one response.
        listener.response(options);
    }
}
