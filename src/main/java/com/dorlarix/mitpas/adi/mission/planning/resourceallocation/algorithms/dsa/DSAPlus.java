package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.dsa;

import com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationAlgorithm;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationRequest;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationResponse;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResponseListener;
import com.dorlarix.mitpas.adi.mission.planning.task.ITask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// The DSA Plus algorithm runs the DSA algorithm again and again, keeping each 
// solution which differs from all earlier ones in at least a certain number of assignments.
public class DSAPlus implements ResourceAllocationAlgorithm
{
	private int numsolns = 2;	// How many solutions do we need?
	
	private int currsolnno = 0;	// Number of solutions found so far
	private int mink = 3;		// Minimum number of assignments in which solutions must differ
	
	private int numiters = 100;		// Number of iterations to run.
	private int curriternum = 0;	// Current iteration number
	
	/**
	 * Indexed task first, then solution, so column j holds one whole solution; the column count
	 * comes from getNoOptions(), so at most that many solutions fit.
	 */
	private int[][] soln;	// Found solutions - soln[task][solution number] = asset index
	private int[] currmap;	// Current map in which we are trying to find a solution
	
	private ResponseListener listener;
	private ResourceAllocationRequest r;
	
	List<ResourceAllocationResponse> response;
	
	private String[] tasks;	// Names of tasks
	private String[] assets;// Names of assets
	
	int returnflag = 0;	// Flag to indicate to the listener function that the DSA algorithm has finished its run!
	
	/**
	 * Blocks by polling once a second until printfinalsoln() sets returnflag, then builds one
	 * response per stored solution in the order they were found.
	 */
	public List<ResourceAllocationResponse> getresponse() throws InterruptedException
	{
		while (returnflag == 0)
		{
			Thread.sleep(1000);
		}
		
		System.out.println("\n Num solns = " + numsolns + " currsolnno = " + currsolnno);
		
		response = new ArrayList<ResourceAllocationResponse>();
		for (int j=0; j<currsolnno; j++)
		{
			HashMap<ITask, AbstractAsset> solution = new HashMap<ITask, AbstractAsset>();	
			ResourceAllocationResponse tempr = new ResourceAllocationResponse();
			for (int i=0; i<soln.length; i++)
			{
				ITask t = r.getTasks().get(i);
				// soln holds asset positions in request order, so the task and asset lists must
				// not be reordered between submitRequest and this call.
				AbstractAsset a = r.getAssets().get(soln[i][j]);
				solution.put(t, a);
			}
			tempr.setAllocation(solution);
			response.add(tempr);
		}
		
		return response;
	}
	
	public void printtasks()
	{
		System.out.println("\n Printing tasks : \t");
		for (int i=0; i<tasks.length; i++)
		{
			System.out.print(tasks[i] + "\t");
		}
	}
	
	public void printassets()
	{
		System.out.println("\n Printing Assets : \t");
		for (int i=0; i<assets.length; i++)
		{
			System.out.print(assets[i] + "\t");
		}
	}
	
	@Override
	public void submitRequest(ResourceAllocationRequest request, ResponseListener l, List<ResourceAllocationResponse> constraintset) 
	{
		System.out.println("\n In DSAPlus");
		
		r = request;
		
		// Sets the width of soln; a value of 0 leaves no room and addsoln() would then index out
		// of bounds on the first result.
		numsolns = r.getNoOptions();
		currsolnno = 0;		// A new request starts its search afresh.
		curriternum = 0;
		returnflag = 0;
		
		soln = new int[request.getTasks().size()][numsolns];
		currmap = new int[request.getTasks().size()];
		
		tasks = new String[request.getTasks().size()];
		assets = new String[request.getAssets().size()];
		
		int tcount = 0;
		for (ITask t: request.getTasks())
		{
			tasks[tcount++] = t.getName();
		}
		
		int acount = 0;
		for (AbstractAsset a: request.getAssets())
		{
			assets[acount++] = a.getName();
		}
		
		printtasks();
		printassets();
		
		// Every DSA or DSAConstr run reports back here; only the last response in the list is
		// taken as that run's result, and a run that found none ends the search.
		listener = new ResponseListener()
		{
			@Override
			public void response(List<ResourceAllocationResponse> response)
			{
				if (response.isEmpty())
				{
					printfinalsoln();
				}
				else
				{
					processResult(response.get(response.size()-1));
				}
			}
		};
		
		// Runs before the blocking wait below, so if DSA reports back on this same thread the
		// whole search ends before getresponse() starts polling.
		execute (request);
			
		try
		{
			l.response(getresponse());
		}
		catch (InterruptedException e)
		{
			System.out.println("interrupted exception:  "+e);
		}
	}
	
	public void execute(ResourceAllocationRequest request)
	{
		System.out.println("\n Calling DSA");
		new DSA().submitRequest(r, listener, null);		
	}
	
	/**
	 * True only when the current map differs from every stored solution in at least mink tasks;
	 * with mink 3 and 5 tasks, a map matching a stored one in 3 tasks differs in 2 and is
	 * rejected.
	 */
	public boolean solndiffersbyk()
	{
		boolean different = true;
		
		for (int i=0; i<currsolnno; i++)
		{			
			int diffcount = 0;
			
			for (int j=0; j<tasks.length; j++)
			{
				if (soln[j][i] != currmap[j] )
				{
					diffcount++;
				}
			}
			
			if ( diffcount < mink)
			{
				different = false;
			}
		}
		
		return different;
	}
	
	// Prints the current solution.
	public void printcurrsoln()
	{
		System.out.print("\n Current Soln: \t");
		
		for (int i=0; i<currmap.length; i++)
		{
			System.out.print("< " + i +" : " + currmap[i] + " >\t");
		}
	}
	
	// Prints the final solution obtained from the algorithm
	public void printfinalsoln()
	{
		System.out.println("\n Final Solution: ");
		
		for (int i=0; i<soln.length; i++)
		{
			System.out.print("\n");
			
			for (int j=0; j<currsolnno; j++)
			{
				System.out.print("\t" + soln[i][j]);	
			}
		}
		
		// Must run last: once the flag is 1, getresponse() reads soln and currsolnno.
		returnflag = 1;		// Setting the flag to 1 means that the algorithm has finished.
	}
	
	// Adds the current solution to the solutions list
	public void addsoln()
	{
		for (int i=0; i<tasks.length; i++)
		{
			// Writes column currsolnno; the caller increments the count afterwards.
			soln[i][currsolnno] = currmap[i];
		}
	}
	
	// Sets every entry of the current map to 0
	public void resetcurrmap()
	{
		for (int i=0; i<currmap.length; i++)
		{
			currmap[i] = 0;
		}
	}
	
	// Returns the index position of a task
	public int gettaskpos(String name)
	{
		for (int i=0; i<tasks.length; i++)
		{
			if (tasks[i].equals(name))
			{
				return i;
			}
		}
		
		System.out.println("\nNo such task !!!");
		// An unknown name ends the whole process, not just this request.
		System.exit(0);
		return -1;
	}
	
	// Returns the index position of an asset
	public int getassetpos(String name)
	{
		for (int i=0; i<assets.length; i++)
		{
			if (assets[i].equals(name))
			{
				return i;
			}
		}
		
		System.out.println("\n No such asset !!!");
		System.exit(0);
		return -1;
	}
	
	// Sets current map from the given response object
	public void getcurrmap(ResourceAllocationResponse response)
	{
		// Tasks missing from the response keep asset 0.
		resetcurrmap();
		
		for (ITask t: response.getAllocation().keySet())
		{
			currmap[gettaskpos(t.getName())] = getassetpos((response.getAllocation().get(t)).getName());
		}
	}
	
	// Checks if needs another iteration
	public boolean moresolutionsneeded()
	{
		// Counts the iteration before checking, so at most numiters - 1 follow-up runs are
		// started.
		curriternum++;
		
		if (currsolnno<numsolns)
		{
			if (curriternum < numiters)
			{
				return true;
			}
			else
			{
				System.out.print("\n Iterations exceeded... "+curriternum);
			}
		}
		return false;
	}
	
	// Processes a given solution to check if any other solution has to be found.
	public void processResult(ResourceAllocationResponse response)
	{
		System.out.print("\nIn DSA+ process request");
		// Results that arrive after the iteration limit are ignored, so neither a new run nor
		// printfinalsoln() is triggered.
		if (curriternum<numiters)
		{
			System.out.print("\n Iter " + curriternum);
		
			getcurrmap(response);
		
			if (currsolnno==0)
			{
				System.out.println("\nSolution 0:");
				printcurrsoln();
				addsoln();
				currsolnno++;
			}
			else
			{
				if (solndiffersbyk())
				{
					System.out.println("\nSolution " + currsolnno);
					printcurrsoln();
					addsoln();
					currsolnno++;
				}
			}
		
			if (moresolutionsneeded())
			{
				// Follow-up runs use DSAConstr, while the first run uses DSA.
				new DSAConstr().submitRequest(r, listener,null);
			}
			else
			{
				printfinalsoln();
			}
		}
	}
}
