package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.dsa;

import com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.Helper;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationAlgorithm;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationRequest;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationResponse;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResponseListener;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.timeconstraints.AdjustTime;
import com.dorlarix.mitpas.adi.mission.planning.task.ITask;
import com.dorlarix.mitpas.adi.mission.planning.task.ITaskTimeRequirement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Allocates assets to tasks with an iterative DSA-style search that respects asset tokens per time slot
 * and exclusive asset constraints.
 */
public class DSAConstr implements ResourceAllocationAlgorithm
{
	private long[] missionsetting;				// Start time, End time, Duration
	
	private long mintasklength;
	
	private int numtimeslots;

	private long[] timeslots;

	private int[][] task2time;
	
	private int printflag=0;			// 1 means print, and pause for ENTER at each conflict
	
	@Override
	public void submitRequest(final ResourceAllocationRequest request, final ResponseListener listener,
			final List<ResourceAllocationResponse> constraintset)
	{
		// Runs the allocation on its own thread; the result is delivered only through the
		// listener.
		new Thread()
		{
			@Override
			public void run()
			{
				execute(request, listener);
			}
		}.start();
	}

	public void pressEnterToContinue()
	{ 
		System.out.println("\nPress ENTER to continue...");
	    try
	    {
	            System.in.read();
	            // Drains the rest of the typed line so the next pause waits for a new ENTER.
	            while (System.in.available() > 0) 
	            {
	                System.in.read();
	            }
	    }  
	    catch (IOException e)
	    {
	            e.printStackTrace();
	    }
	}

	/**
	 *	Creates the reward matrix for the {task, asset} mapping problem. <br>
	 *	@param request Resource Allocation Request
	 *	@param reward The reward matrix
	 */
	public void createreward(ResourceAllocationRequest request, double[][] reward)
	{
		int i,j,rows,cols;
		rows=reward.length;
		// Assumes at least one task; the last column is overwritten with -1 so the loop fills only
		// real assets.
		cols=reward[0].length;
		for(i=0;i<rows;i++)
		{
			for(j=0;j<cols-1;j++)
			{
				// Get the rewards here
				
				reward[i][j]=Helper.getCostForAssignment(
						request.getTasks().get(i), request.getAssets().get(j));
			}
			// A fixed -1 keeps do-nothing below any non-negative asset reward when choosing by
			// best reward.
			reward[i][cols-1]=-1;		// Last column is the do-nothing option.
		}
	}
	
	/**
	 * Gives every asset one token; the last (do-nothing) column gets a large number of tokens.
	 * @param tokens Tokens for the assets.
	 */
	public void createtokens(int[] tokens)
	{
		int i;
		for(i=0;i<tokens.length-1;i++)
			tokens[i]=1;
		// Gives the do-nothing column effectively unlimited capacity so it never triggers a token
		// conflict.
		tokens[tokens.length-1]=10000;
	}
	
	/**
	 * @param task Task index.
	 * @param asset Asset index.
	 * @param reward The reward matrix.
	 * @return Reward for assigning the asset to the task.
	 */
	public double getreward(int task, int asset, double reward[][])
	{
		return(reward[task][asset]);
	}
	
	/**
	 *	Initializes the allocation matrix with all zeros. <br>
	 *	@param t2a The allocation matrix.
	 */
	public void initializet2a(Task2AssetMap[][] t2a)
	{
		int i,j,k;
		int rows = t2a.length;
		int cols = t2a[0].length;
		for(i=0;i<rows;i++)
			for(j=0;j<cols;j++)
			{
				// Each cell gets a fresh list of numtimeslots zeros; numtimeslots must be set
				// before this runs.
				t2a[i][j].flag=new ArrayList<Integer>();
				for(k=0;k<numtimeslots;k++)
					t2a[i][j].flag.add(k,0);
			}
			
	}
	
	/**
	 * This function assigns the asset to a task by marking every time slot that overlaps the task's time interval.<br>
	 * @param task Task to be assigned asset.
	 * @param asset Asset to be assigned to task.
	 * @param t2a Allocation matrix which lets us know which tasks have been allocated which assets.
	 * @param request Resource Allocation Request
	 */
	public void assignasset(int task, int asset, Task2AssetMap[][] t2a,
			ResourceAllocationRequest request)
	{
		// Assumption is that the task and asset have common time intervals.
		// Hence doesn't check for constraints here.
		ITaskTimeRequirement tr = request.getTasks().get(task).getWhen();
		long lstarttime = tr.getStartTime();
		long lendtime = tr.getEndTime();
		long lduration = tr.getDuration();
		
		int i;
		long currendtime = missionsetting[0];
		// The slot width used in execute, so the marks line up with task2time; any remainder of the
		// mission past the last slot falls outside the slots.
		long lengthperslot = mintasklength;
		for(i=0;i<numtimeslots;i++)
		{
			// When the segment of time interval overlaps with time slot
			if(lstarttime < (currendtime+lengthperslot)  && lendtime > currendtime)
			{
				// Increments rather than sets, so assigning the same pair twice gives a count of
				// 2, which equality checks against 1 elsewhere will not see.
				t2a[task][asset].flag.set(i, (t2a[task][asset].flag.get(i)+1));
			}
			currendtime+=lengthperslot;
		}
	}
	
	public void printmessage(int msgno)
	{
				if(msgno==0)
					System.out.println("\nPrevious allocation matrix:");
				else
					if(msgno==1)
						System.out.println("\nReward matrix:");
				else 
					if(msgno==2)
						System.out.println("\nTasks marked matrix:");
				else 
					System.out.println("\nCurrent task matrix:");

	}

	/** 	Prints the current allocation matrix as well as any specific matrix. <br>
	*  	msgno - Index into array of messages to select correct msg. <br>
	*	@param msgno Index of the message to be printed.
	*	@param t2a Matrix to be printed.
	*/
	public void print2dmatrix(int msgno, Task2AssetMap[][] t2a)
	{
		int i,j,k;
		int rows=t2a.length;
		int cols=t2a[0].length;
		printmessage(msgno);
				for(i=0;i<rows;i++)
				{
					System.out.print("\n");
					for(j=0;j<cols;j++)
					{
						System.out.print("<");
						for(k=0;k<t2a[i][j].flag.size();k++)
						System.out.print(" "+t2a[i][j].flag.get(k)+" , ");
						System.out.print(">\t");
					}
				}

	}

	/**
	 *	Prints the current allocation matrix as well as any specific matrix. <br>
	 *	msgno - Index into array of messages to select correct message. <br>
	 *	@param msgno Index into array of messages.
	 *	@param a Matrix to be printed.
	 */
	public void print2dmatrix(int msgno, int[][] a)
	{
		int i,j;
		int rows=a.length;
		int cols=a[0].length;
		printmessage(msgno);
		for(i=0;i<rows;i++)
		{
			System.out.print("\n");
			for(j=0;j<cols;j++)
				System.out.print(a[i][j]+"\t");
		}
	}
	
	/**
	 * Prints the current allocation matrix as well as any specific matrix. <br>
	 * msgno - Index into array of messages to select correct message.
	 * @param msgno Index into array of messages.
	 * @param a Matrix to be printed.
	 */
	public void print2dmatrix(int msgno, double[][] a)
	{
		int i,j;
		int rows=a.length;
		int cols=a[0].length;
		printmessage(msgno);
		for(i=0;i<rows;i++)
		{
			System.out.print("\n");
			for(j=0;j<cols;j++)
				System.out.print(a[i][j]+"\t");
		}
	}
	
	/**
	 * This function checks if the exclusive asset constraint has been violated.<br>
	 * It takes the current task allocation and checks against the original eac 
	 * @param curralloc current allocation
	 * @param eac List of all exclusive asset constraints
	 * @return 1 if violation else 0
	 */
	public int exclusiveassetconflict(Task2AssetMap[][] curralloc, ExclusiveAssetConstr eac)
	{
		int i,j,k,conflict;
		int rows = curralloc.length;
		int cols = curralloc[0].length;
		
		conflict=0;
		int[][] mycurrtask=new int[rows][numtimeslots];
		initializemycurrtask(mycurrtask);
		
		for(i=0;i<rows;i++)				// For tasks
			for(j=0;j<cols;j++)			// For assets
				for(k=0;k<numtimeslots;k++)
					if(curralloc[i][j].flag.get(k)==1)
					{
						mycurrtask[i][k]=j;			// Asset used by task i in time slot k
					}
		
		// Next, we need the assetnumbers for each task
		int[] currasset=new int[rows];
		for(i=0;i<rows;i++)
			for(j=0;j<numtimeslots;j++)
			{
				// Only values >= 1 are taken, so asset 0 (and unassigned -1) leave currasset at
				// its default 0; asset 0 and "none" are indistinguishable here.
				if(mycurrtask[i][j]>=1)
				{
					currasset[i]=mycurrtask[i][j];
					// Sets j past the bound to leave the loop after the first assigned slot, so a
					// task's asset is read from its earliest marked slot.
					j=numtimeslots+1;
				}
			}
		
		// Above, we get the array having task->assets assigned. Here, we need to check for conflicts
		for(i=0;i<rows;i++)			// For lth Task
		{
			int assetnum=currasset[i];
			for(j=0;j<eac.task1.size();j++)			// For mth Exclusive asset constraint
			{
				// A constraint is hit when task i holds the constrained asset and the paired task
				// holds it too; one naming a task the request does not have is skipped.
				if(eac.task1.get(j)==i && eac.task2.get(j)<rows)		// i.e. task1 and has same assetnum assignment
				{
					if(currasset[eac.task2.get(j)]==eac.asset.get(j))
					{
						if(eac.asset.get(j)==assetnum)
						{
							conflict=1;
							j=eac.task1.size()+1;
						}
					}
				}
			}
			
			for(j=0;j<eac.task2.size();j++)			// For mth Exclusive asset constraint
			{
				if(eac.task2.get(j)==i && eac.task1.get(j)<rows)		// i.e. task2 and has same assetnum assignment
				{
					if(currasset[eac.task1.get(j)]==eac.asset.get(j))
					{
						if(eac.asset.get(j)==assetnum)
						{
							conflict=1;
							j=eac.task2.size()+1;
						}
					}
				}
			}
			
			// Stops scanning tasks after the first conflict found.
			if(conflict==1)
				i=rows+1;
		}
		
		System.out.print("\n **** Conflict = "+conflict);
		// Blocks on console input at a conflict only when printflag is 1, which needs an
		// interactive stdin.
		if(conflict==1 && printflag==1)
			pressEnterToContinue();
		
		return(conflict);
	}

	/**
	 * This function checks for conflict - asset allocation and exclusive allocation.
	 * @param toks List of tokens for the assets.
	 * @param currmat Prospective allocation matrix
	 * @param eac List of exclusive asset constraints.
	 * @return 1 if a conflict is present, else 0.
	 */
	public int conflictpresent(int[] toks, Task2AssetMap[][] currmat, ExclusiveAssetConstr eac)
	{
		int i,j,k, count,conflictflag=0;
		int rows=currmat.length;
		int cols=currmat[0].length;
		
		for(j=0;j<cols;j++)			// For asset j
		{
			for(k=0;k<numtimeslots;k++)
			{
				count=0;
				for(i=0;i<rows;i++)
					count+=currmat[i][j].flag.get(k);
				// Any asset-slot whose usage exceeds its tokens is a conflict; the exclusive check
				// runs only when no token is exceeded.
				if(count>toks[j])
					conflictflag=1;
			}
		}
		
		if(conflictflag==0)
			conflictflag=exclusiveassetconflict(currmat, eac);
			
		return(conflictflag);
	}

	/**
	 * This function checks whether some asset still has unused tokens in some time slot.
	 * @param cap Tokens for the assets.
	 * @param currmat Prospective allocation matrix.
	 * @return More assets present or not.
	 */
	public boolean whilemoreassetspresent(int cap[], Task2AssetMap[][] currmat)
	{
		int i,j,k, count;
		int rows=currmat.length;
		int cols=currmat[0].length;
		
		for(j=0;j<cols;j++)			// For asset j
		{
			for(k=0;k<numtimeslots;k++)
			{
				count=0;
				for(i=0;i<rows;i++)
					count+=currmat[i][j].flag.get(k);
				// True as soon as any asset, including the do-nothing column, has fewer uses than
				// tokens in any slot.
				if(count<cap[j])
				{
					return(true);
				}
			}
		}
			
		return(false);
	}

	/**
	 * This function checks if the asset has been over-booked or not.
	 * @param assetnum Asset to be checked.
	 * @param tasknum Task for which asset is required.
	 * @param amat Matrix of asset usage per time slot.
	 * @param assettokens Tokens for the assets.
	 * @return Over-booked or not.
	 */
	public boolean assetoverbooked(int assetnum, int tasknum, int[][] amat, int[] assettokens)
	{
		int i;
		boolean assetoverbookedflag=false;
		for(i=0;i<numtimeslots;i++)
			if(task2time[tasknum][i]==1)
				if(amat[assetnum][i] > assettokens[assetnum])
					assetoverbookedflag=true;
		if(assetoverbookedflag)
			System.out.print("\n Asset "+(assetnum)+" overbooked.");
		return(assetoverbookedflag);
	}
	
	/**
	 * This function checks if an asset is free or not.
	 * @param assetnum Asset to be checked.
	 * @param tasknum Task for which asset is required.
	 * @param amat Matrix of asset usage per time slot.
	 * @param assettokens Tokens for the assets.
	 * @return 1 if the asset is free, else 0.
	 */
	public int isassetfree(int assetnum, int tasknum, int[][] amat, int[] assettokens)
	{
		int i;
		int assetfreeflag=1;
		for(i=0;i<numtimeslots;i++)			// For the time slots of interest.
			if(task2time[tasknum][i]==1)		// The curr task requires this time slot
				if(amat[assetnum][i] > (assettokens[assetnum]-1))
					assetfreeflag=0;
		return(assetfreeflag);
	}
	
	/**
	 * This function gets the current asset for a task.
	 * @param tasknum Current task about which the asset is required.
	 * @param mct Matrix in which each task is offset against each time slot and asset required.
	 * @return Asset required for tasknum.
	 */
	public int getcurrassetfortask(int tasknum, int[][] mct)
	{
		int i;
		int assetnum=-1;
		
		for(i=0;i<numtimeslots;i++)		// for timeslots
		{
			// -1 means no asset in that slot; every slot holding an asset must name the same one.
			if(mct[tasknum][i]>=0)
			{
				if(assetnum!=-1)
				{
					if(assetnum!=mct[tasknum][i])
					{
						System.out.println("\nError in assignment... Task "+tasknum+" assigned multiple assets !!!");
						// Ends the whole process when a task spans several assets or has none,
						// rather than returning an error.
						System.exit(0);
					}
				}
				else
					assetnum=mct[tasknum][i];
			}
		}
		if(assetnum==-1)
		{
			System.out.println("\n Task not assigned asset... ");
			System.exit(0);
		}
		return(assetnum);
	}

	public void initializemycurrtask(int[][] currtask)
	{
		int i,j;
		int rows=currtask.length;
		int cols=currtask[0].length;

		for(i=0;i<rows;i++)
			for(j=0;j<cols;j++)
				currtask[i][j]=-1;
	}

	/**
	 *	Copies the allocation from the source matrix to the destination matrix. <br>
	 *	@param src Source matrix.
	 *	@param dest Destination matrix.
	 */
	public void copyallocations(Task2AssetMap[][] src, Task2AssetMap[][] dest)
	{
		int i,j,k;
		int rows=src.length;
		int cols=src[0].length;
		
		for(i=0;i<rows;i++)
			for(j=0;j<cols;j++)
				for(k=0;k<numtimeslots;k++)
					dest[i][j].flag.set(k,src[i][j].flag.get(k));
	}

	/**
	 *	Makes all the allocations to go to zero. <br>
	 *	@param t2a Matrix on which the operation is to be performed.
	 */
	public void assignzeros(Task2AssetMap[][] t2a)
	{
		int i,j,k;
		int rows=t2a.length;
		int cols=t2a[0].length;
		
		for(i=0;i<rows;i++)
			for(j=0;j<cols;j++)
				for(k=0;k<numtimeslots;k++)
					t2a[i][j].flag.set(k, 0);
	}

	/**
	 * This function prints the current allocation matrix.
	 * @param currmat Matrix to be printed.
	 */
	public void printallocation(Task2AssetMap[][] currmat)
	{
		int i,j,k;
		int rows=currmat.length;
		int cols=currmat[0].length;
		
		System.out.print("\n Printing the current allocation");
		for(i=0;i<rows;i++)
		{
			System.out.print("\nFor task "+i+" : ");
			for(j=0;j<cols;j++)
				for(k=0;k<numtimeslots;k++)
					if(currmat[i][j].flag.get(k)>0)
						System.out.print("<"+j+" , "+k+" > ");
		}
	}

	private void printglobals()
	{
		int i,j;
		
		System.out.print("\n Printing global variables: ");
		System.out.print("\nMission Setting: ");
		for(i=0;i<missionsetting.length;i++)
			System.out.print("\t"+missionsetting[i]);
		System.out.print("\nMin Task Length = "+mintasklength+"\n Num Time Slots = "+numtimeslots+"\n Timeslots = ");
		for(i=0;i<timeslots.length;i++)
			System.out.print("\t"+timeslots[i]);
		System.out.print("\nTask2time : \n");
		for(i=0;i<task2time.length;i++)
		{
			System.out.print("\n");
			for(j=0;j<task2time[0].length;j++)
				System.out.print("\t"+task2time[i][j]);
		}
		System.out.println();
	}

	public void createeacs(ExclusiveAssetConstr eac)
	{
		eac.task1 = new ArrayList<Integer>();
		eac.task2 = new ArrayList<Integer>();
		eac.asset = new ArrayList<Integer>();
		
		// Each index across task1, task2 and asset forms one constraint: those two tasks may not
		// both use that asset. Indices are task and asset positions, not ids.
		eac.task1.add(0);
		eac.task1.add(0);
		eac.task1.add(1);
		eac.task1.add(1);

		eac.task2.add(1);
		eac.task2.add(1);
		eac.task2.add(2);
		eac.task2.add(2);

		eac.asset.add(0);
		eac.asset.add(1);
		eac.asset.add(0);
		eac.asset.add(1);
	}
	
	// eacs and pcs are created with indices and not ids.
	public void createpcs(PrecedenceConstr pc)
	{
		pc.task1 = new ArrayList<Integer>();
		pc.task2 = new ArrayList<Integer>();
		
		pc.task1.add(0);
		
		pc.task2.add(1);
		
	}

	public boolean checkconflict(int assetnum, int tasknum, Task2AssetMap[][] alprev, Task2AssetMap[][] alcurr,
									int[] toks, ExclusiveAssetConstr eac)
	{
		int i,j,k;
		boolean conflict=false;
		int rows=alprev.length;
		int cols=alprev[0].length;
		
		System.out.print("\n In check conflict...");
		
		// Earlier tasks come from the current allocation, the given task uses assetnum, later tasks come from the previous allocation.
		int[][] mycurrtask=new int[rows][numtimeslots];
		initializemycurrtask(mycurrtask);
		for(i=0;i<tasknum;i++)				// For all previous tasks
			for(j=0;j<cols;j++)			// For assets
				for(k=0;k<numtimeslots;k++)
					if(alcurr[i][j].flag.get(k)==1)
					{
						mycurrtask[i][k]=j;			// Asset used by task i in time slot k
					}
		for(k=0;k<numtimeslots;k++)
			if(task2time[tasknum][k]==1)
				mycurrtask[tasknum][k]=assetnum;
		for(i=tasknum+1;i<rows;i++)				// For all later tasks
			for(j=0;j<cols;j++)			// For assets
				for(k=0;k<numtimeslots;k++)
					if(alprev[i][j].flag.get(k)==1)
					{
						mycurrtask[i][k]=j;			// Asset used by task i in time slot k
					}
		
		// Next, we need the assetnumbers for each task
		int[] currasset=new int[rows];
		for(i=0;i<rows;i++)
			for(j=0;j<numtimeslots;j++)
			{
				if(mycurrtask[i][j]>=1)
				{
					currasset[i]=mycurrtask[i][j];
					j=numtimeslots+1;
				}
			}
		
		// Above, we get the array having task->assets assigned. Here, we need to check for conflicts
			for(j=0;j<eac.task1.size();j++)			// For mth Exclusive asset constraint
			{
				if(eac.task1.get(j)==tasknum && eac.task2.get(j)<rows)		// i.e. task1 and has same assetnum assignment
				{
					if(currasset[eac.task2.get(j)]==eac.asset.get(j))
					{
						if(eac.asset.get(j)==assetnum)
						{
							conflict=true;
							j=eac.task1.size()+1;
						}
					}
				}
			}
			
			for(j=0;j<eac.task2.size();j++)			// For mth Exclusive asset constraint
			{
				if(eac.task2.get(j)==tasknum && eac.task1.get(j)<rows)		// i.e. task2 and has same assetnum assignment
				{
					if(currasset[eac.task1.get(j)]==eac.asset.get(j))
					{
						if(eac.asset.get(j)==assetnum)
						{
							conflict=true;
							j=eac.task2.size()+1;
						}
					}
				}
			}
		
		System.out.print("\n **** Conflict = "+conflict);
		if(conflict && printflag==1)
			pressEnterToContinue();
		return(conflict);
	}	


	private void execute(ResourceAllocationRequest request, ResponseListener listener)
	{
		List<ResourceAllocationResponse> response = new ArrayList<ResourceAllocationResponse>();
		ResourceAllocationResponse tempr = new ResourceAllocationResponse();
		HashMap<ITask, AbstractAsset> soln = new HashMap<ITask, AbstractAsset>();
		System.out.println("\n In execute");
		
		int i,j;
		int rows=request.getTasks().size();
		int cols=request.getAssets().size();
		// No tasks: the answer is an empty allocation, as the matrices below need a row.
		if(rows==0)
		{
			response.add(tempr);
			listener.response(response);
			return;
		}
		
		if(printflag==1)
			System.out.print("\n Rows = "+rows+" Cols = "+cols);
		
		Task2AssetMap[][] t2aprev=new Task2AssetMap[rows][cols];
		Task2AssetMap[][] t2acurr=new Task2AssetMap[rows][cols];
		
		for(i=0;i<rows;i++)
			for(j=0;j<cols;j++)
			{
				t2aprev[i][j]=new Task2AssetMap();
				t2acurr[i][j]=new Task2AssetMap();
			}
	
		double[][] reward=new double[rows][cols];
		int[] assettokens=new int[cols];
		ExclusiveAssetConstr eac = new ExclusiveAssetConstr();
		PrecedenceConstr pc = new PrecedenceConstr();
		
		AdjustTime at = new AdjustTime();
		missionsetting=new long[3];
		at.getmissionsettingdetails(missionsetting, request);	// The missionsettings array has start and end times of mission.
		System.out.print("\n Time = \t"+missionsetting[0]+"\t"+missionsetting[1]+"\t"+missionsetting[2]+"\n");
		
		mintasklength = at.getmintasklength(request, missionsetting);		// Minimum task length is got
		
		// Slot count is mission duration over the shortest task length, truncated; e.g. duration
		// 100 and minimum length 30 give 3 slots covering 90, so the tail past the last slot is
		// ignored.
		numtimeslots=(int)(missionsetting[2]/(mintasklength));
		// Holds numtimeslots+1 boundaries, the first at mission start, each mintasklength apart.
		timeslots = new long[numtimeslots+1];
		timeslots[0]=missionsetting[0];
		for(i=0;i<numtimeslots;i++)
			timeslots[i+1]=timeslots[i]+mintasklength;
		
		initializet2a(t2aprev);		// Initialize both allocation matrices
		initializet2a(t2acurr);
		
		at.filltaskinfogaps(rows, missionsetting, numtimeslots, timeslots, request);
		
		task2time=new int[rows][numtimeslots];
		at.createtasktotimeslotmap(task2time, timeslots, request);
		
		printglobals();
		
		Random random = new Random();
		for(i=0;i<rows;i++)		// Each task starts on an asset other than the last, or on the only one.
			assignasset(i, random.nextInt(Math.max(cols-1,1)), t2aprev, request);
		if(printflag==1)
			print2dmatrix(0,t2aprev);
		
		// Reward matrix for the {task, asset} problem.
		createreward(request,reward);
		print2dmatrix(1,reward);
		
		createtokens(assettokens);
		createeacs(eac);
		createpcs(pc);
		
		// Loops only while the previous allocation has a conflict and some asset still has a spare
		// token in some slot; either condition ending stops the search.
		while(conflictpresent(assettokens, t2aprev, eac)==1 && whilemoreassetspresent(assettokens, t2aprev)==true)			// For stopping criteria
		{
			System.out.print("\n Conflict present");
			if(printflag==1)
				pressEnterToContinue();
			
			// Below matrix is used to basically check the number of times each asset is being used.
			int[][] marked = new int[cols][numtimeslots];
			for(i=0;i<rows;i++)
				for(j=0;j<cols;j++)
					for(int k=0;k<numtimeslots;k++)
						marked[j][k]=marked[j][k]+t2aprev[i][j].flag.get(k);
			if(printflag==1)
				print2dmatrix(2,marked);
		
		int[][] mycurrtask=new int[rows][numtimeslots];
		initializemycurrtask(mycurrtask);
		for(i=0;i<rows;i++)
			for(j=0;j<cols;j++)
				for(int k=0;k<numtimeslots;k++)
					if(t2aprev[i][j].flag.get(k)==1)
					{
						mycurrtask[i][k]=j;			// Asset used by task i in time slot k
					}
		if(printflag==1)
			print2dmatrix(3,mycurrtask);
		
		int deterministicdsa=1;			// If value is 1 then means DSA is deterministic.
		int[] isfirstres = new int[cols];
		for(int fr=0;fr<cols;fr++)
			isfirstres[fr]=1*deterministicdsa;		// Makes all the results go to 1 initially
		for(i=0;i<rows;i++)				// For each task
		{
			System.out.print("\ni = "+i);
			// Sentinel below any reward produced here, so the first acceptable asset always wins.
			double currbestrew=-10000000;
			int currcol=-1;						// Initially says nothing could be assigned.
			
			// The current asset is kept only if it is not over its tokens in this task's slots and
			// breaks no exclusive constraint; otherwise the best free, conflict-free asset is
			// searched for.
			if(assetoverbooked(getcurrassetfortask(i,mycurrtask),i,marked,assettokens)==false 
				&& checkconflict(getcurrassetfortask(i,mycurrtask), i, t2aprev, t2acurr, assettokens, eac)==false)
			{
				assignasset(i,getcurrassetfortask(i,mycurrtask), t2acurr, request);		// When same is getting assigned again.
			}
			else
			{	
				for(j=0;j<cols;j++)			// For all assets
				{
					// Pick the free, conflict-free asset with the best reward.
					if(isassetfree(j,i,marked,assettokens)==1 	&& checkconflict(j, i, t2aprev, t2acurr, assettokens, eac)==false)
						if(getreward(i,j,reward)>currbestrew)
						{
							currbestrew=getreward(i,j,reward);
							currcol=j;						
						}
				}
				// Answers with no allocation when no asset is free and conflict-free for this task.
				if(currcol==-1)
				{
					System.out.println("\n Conflict.... No task could be allocated.");
					listener.response(response);
					return;
				}
				else
				{
					// isfirstres starts at 1, so the first switch to a given column always happens
					// (nextFloat() is below 1.8); after that it is -1, so later switches to that
					// column need nextFloat() below -0.2 and never happen, and the task keeps its
					// current asset.
					if(random.nextFloat() < (0.8+isfirstres[currcol]))
					{
						// Marks this column as already chosen once in this pass.
						isfirstres[currcol]=-1;
						
						assignasset(i,currcol, t2acurr, request);
					}
					else
					{
						assignasset(i,getcurrassetfortask(i,mycurrtask), t2acurr, request);
					}
				}
			}
		}

		// The new allocation becomes the previous one, and the working matrix is cleared so the
		// next pass starts from zero counts.
		copyallocations(t2acurr, t2aprev);
		assignzeros(t2acurr);				// For next iteration processing
		
		if(printflag==1)
			print2dmatrix(0,t2aprev);
		}

		printallocation(t2aprev);
		
		int[][] mycurrtask=new int[rows][numtimeslots];
		initializemycurrtask(mycurrtask);
		for(i=0;i<rows;i++)
			for(j=0;j<cols;j++)
				for(int k=0;k<numtimeslots;k++)
					if(t2aprev[i][j].flag.get(k)==1)
					{
						mycurrtask[i][k]=j;			// Asset used by task i in time slot k
					}
		
		int count = 0;
		for(ITask t: request.getTasks())
		{
			// Relies on tasks iterating in the same order as their indices in the matrices.
			soln.put(t, request.getAssets().get(getcurrassetfortask(count,mycurrtask)));
			count++;
		}
		
		tempr.setAllocation(soln);
		response.add(tempr);
		listener.response(response);		
	}
}
