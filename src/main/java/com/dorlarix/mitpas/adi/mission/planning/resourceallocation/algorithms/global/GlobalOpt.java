package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.global;

import com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.Helper;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationAlgorithm;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationRequest;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationResponse;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResponseListener;
import com.dorlarix.mitpas.adi.mission.planning.task.ITask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GlobalOpt implements ResourceAllocationAlgorithm
{
	private double[][] reward;		// reward matrix
	
	@Override
	public void submitRequest(ResourceAllocationRequest request, ResponseListener listener, List<ResourceAllocationResponse> constraintset) 
	{
		// Runs on its own thread; execute hands the best allocation to the listener.
		new Thread()
		{
			@Override
			public void run()
			{
				execute (request, listener);
			}
		}.start();
	}
	
	int printflag = 1;		// Flag to control whether messages ARE to be printed or not.
	
	// Creates the reward matrix using the data structures passed in.
	public void createreward(ResourceAllocationRequest request)
	{
		// Rows are tasks and columns are assets, in request order; at least one task is needed, or
		// reward[0] fails.
		int rows = reward.length;
		int cols = reward[0].length;
		
		for (int i=0; i<rows; i++)
		{
			for (int j=0; j<cols; j++)
			{
				// Despite the matrix name, the value is the assignment cost, and execute keeps the
				// highest total.
				reward[i][j] = Helper.getCostForAssignment(request.getTasks().get(i), request.getAssets().get(j));
			}
		}
	}
	
	// Gives every entry a single token
	public void createtokens(int[] tokens)
	{
		for (int i=0; i<tokens.length; i++)
		{
			tokens[i] = 1;
		}
	}
	
	public double getreward(int task, int asset)
	{
		return reward[task][asset];
	}
	
	// Prints the required message based on value of msgno. 0 = prev map 1 = rew 2 = next mat 3 = assetsleft 4 = conflicts
	public void printmessage(int msgno)
	{
		if (printflag == 1)
		{
			if (msgno == 0)
			{
				System.out.println("\nPrevious allocation matrix:");
			}
			else if (msgno == 1)
			{
				System.out.println("\nReward matrix:");
			}
			else if (msgno == 2)
			{
				System.out.println("\nNext Valid Num:");
			}
			else if (msgno == 3)
			{
				System.out.println("\nAssets left:");
			}
			else if (msgno == 4)
			{
				System.out.print("\n Conflicts matrix:");
			}
			else
			{
				System.out.println("\nCurrent task matrix:");
			}
		}
	}
	
	public void print2dmatrix(int msgno, double[][] matrix)
	{
		if (printflag == 1)
		{
			int rows = matrix.length;
			int cols = matrix[0].length;
			
			printmessage(msgno);
			
			for (int i=0; i<rows; i++)
			{
				System.out.print("\n");
				for (int j=0; j<cols; j++)
				{
					System.out.print(matrix[i][j] + "\t");
				}
			}
		}
	}
	
	// Returns true if the current number is the last one possible.
	public boolean lastnumber(int numassets, int[] currnum)
	{
		// Compares against numassets itself, a digit value that addedone never leaves in place;
		// islastnum is the check that tests for numassets - 1.
		boolean flag = true;
		
		for (int i=0; i<currnum.length; i++)
		{
			if (currnum[i] != numassets)
			{
				flag = false;
			}
		}
		
		return flag;
	}
	 
	//Adds one to the number. Return value of false means that it cannot be increased any further.
	public boolean addedone(int numassets, int[] currnum)
	{
		int carryover = 1;
		
		for (int i=currnum.length-1; i>=0; i--)
		{
			currnum[i] = currnum[i] + carryover;
			carryover = 0; 
			
			if (currnum[i] == numassets)
			{
				currnum[i] = 0;
				carryover = 1;
			}
			else
			{
				i = -1;
			}
		}
		
		// Carry still set means every digit wrapped, so the number is back to all zeros.
		if (carryover == 1)
		{
			return false;
		}
		return true;
	}
	
	// Returns true if currnum has more number of assets of a particular type than toks
	public boolean notavalidnum(int numassets, int[] currnum, int[] toks)
	{
		boolean flag = false;
		
		// counter[k] is how many tasks use asset k; every entry of currnum must lie in
		// 0..numassets-1 and toks needs numassets entries.
		int[] counter = new int[numassets];
		for (int i=0; i<numassets; i++)
		{
			counter[i] = 0;
		}
		for (int i=0; i<currnum.length; i++)
		{
			counter[currnum[i]]++;
		}
		
		for (int i=0; i<counter.length; i++)
		{
			if (counter[i]>toks[i])
			{
				flag = true;
			}
		}
		
		return flag;
	}
	
	// Checks whether we can get the next valid number
	public boolean cangetnextvalidnum(int numassets, int[] currnum, int[] toks)
	{
		boolean continuef = true;
		boolean flag = true;
		
		// Steps forward until a number that stays within the tokens is found, or returns false
		// once the counter wraps.
		while (continuef && flag)
		{
			if (addedone(numassets, currnum))
			{
				if (!notavalidnum(numassets, currnum, toks))
				{
					continuef = false;
				}
			}
			else
			{
				flag = false;
			}
		}		
		return flag;
	}
	
	//Adds one to the number. Pre-req - the number is a valid number.
	public void addone(int numassets, int[] currnum)
	{
		int carryover = 1;
		
		for (int i=currnum.length-1; i>=0; i--)
		{
			currnum[i] = currnum[i] + carryover;
			carryover = 0; 
			
			if (currnum[i] == numassets)
			{
				currnum[i] = 0;
				carryover = 1;
			}
			else
			{
				i=-1;
			}
		}
	}
	
	public void setcounter(int numassets, int[] counter, int[] currnum)
	{
		for (int i=0; i<numassets; i++)
		{
			counter[i] = 0;
		}
		for (int i=0; i<currnum.length; i++)
		{
			counter[currnum[i]]++;
		}
	}
	
	// Sets everyone to have no conflicts
	public void initializeconflicts(int[] conflicts)
	{
		for (int i=0; i<conflicts.length; i++)
		{
			conflicts[i] = 0;
		}
	}
	
	// Finds the assets which are left over and sets them in the assetsleft array
	public void findtheassetsleft(int[] counter, ArrayList<Integer> assetsleft, int[] toks)
	{
		while (!assetsleft.isEmpty())
		{
			assetsleft.remove(0);
		}
		
		for (int i=0; i<counter.length; i++)
		{
			if (counter[i]<toks[i])
			{
				for (int j=0; j<toks[i]-counter[i]; j++)
				{
					assetsleft.add(i);
				}
			}
		}
	}
	
	// Creates the conflict matrix with all the conflicts.
	public void generateconflictmatrix(int[] conflicts, int[] currnum)
	{
		initializeconflicts(conflicts);
		
		for (int i=0; i<currnum.length-1; i++)
		{
			for (int j=i+1; j<currnum.length; j++)
			{
				// Every pair of tasks sharing an asset adds one to both, so three tasks on one
				// asset get 2 each.
				if (currnum[i]==currnum[j])
				{
					conflicts[i]++;
					conflicts[j]++;
				}
			}
		}
	}
	
	// Prunes the extra assets left to remove everything beyond max quantity available
	public void pruneassetsleft(ArrayList<Integer> assetsleft, int[] assettoks)
	{
		// The 100000 sentinel is larger than any asset index and makes the last real run be
		// checked inside the loop; it is removed at the end.
		Collections.sort(assetsleft);
		assetsleft.add(100000);
		
		if (printflag == 1)
		{
			print1dmatrix(3, assetsleft);
			System.out.print("\n Size = " + assetsleft.size());
		}
		
		int currcount = 0;
		int prevcount = 0;
		int currnum = -1;
		int prevnum = -1;
	
		for (int i=0; i<assetsleft.size(); i++)
		{
			if (printflag == 1)
			{
				System.out.print("\n i = " + i+ "size = " + assetsleft.size() + " currnum  = " + currnum 
					+" prevnum = " + prevnum +" actual num = " + assetsleft.get(i));
			}
			if (currnum != assetsleft.get(i))
			{
				prevnum = currnum;
				prevcount = currcount;
				currnum = assetsleft.get(i);
				currcount = 1;
				
				if (prevnum != -1)
				{
					while (prevcount>assettoks[prevnum])
					{
						// Trims the just-finished run of equal values down to that asset's token
						// count, stepping i back so the scan stays lined up.
						assetsleft.remove(i-prevcount);
						prevcount--;
						i--;
					}
				}
			}
			else
			{
				currcount++;
			}
		}
		
		assetsleft.remove(assetsleft.size()-1);
	}
	
	// Adjusts the conflicts to within allowed tokens
	public void adjustassetsleft(int[] conflicts, ArrayList<Integer> assetsleft, int[] currnum, int[] assettoks)
	{
		for (int i=0; i<conflicts.length; i++)
		{
			// Turns the counts into 0 or 1: a task is marked when its shared count reaches the
			// token count of its asset, and the asset of each marked task is added back as
			// available.
			if (conflicts[i] < assettoks[currnum[i]])
			{
				conflicts[i] = 0;
			}
			else
			{
				conflicts[i] = 1;
			}
		}
		
		for (int i=0; i<currnum.length; i++)
		{
			if (conflicts[i]>0)
			{
				assetsleft.add(currnum[i]);
			}
		}
		
		pruneassetsleft(assetsleft, assettoks);
	}
	
	// Checks whether a conflict is present anywhere in the matrix
	public boolean conflictpresent(int[] conflicts)
	{
		boolean cflag = false;
		
		for (int i=0; i<conflicts.length; i++)
		{
			if (conflicts[i] == 1)
			{
				cflag = true;
			}
		}
		
		return cflag;
	}
	
	// Returns true if the current number IS the last number
	public boolean islastnum(int[] currnum, int numassets)
	{
		// Last number means every task holds the top asset index, numassets - 1.
		boolean lflag = true;
		
		for (int i=0; i<currnum.length; i++)
		{
			if (currnum[i] != numassets-1)
			{
				lflag = false;
			}
		}
		
		return lflag;
	}
	
	// Code to find the next number in the sequence of allocation matrices. Idea is to move to the next number and then fix the conflicts.
	// Conflicts might increase or decrease but need to ensure that no other conflicts are created when fixing conflicts
	// So, in the end the same conflicts exist and we have the next number.
	public void getnextnum(int numassets, int[] currnum, int[] assettoks)
	{
		ArrayList<Integer> assetsleft = new ArrayList<Integer>();
		int counter[] = new int[numassets];	// Counter for number of assets of each type in the currnum matrix
		int conflicts[] = new int[currnum.length];	// Number of conflicts for each task
		
		if (printflag == 1)
		{
			System.out.print("\n In get next num....");	
		}
		addone(numassets, currnum);
		
		if (printflag == 1)
		{
			print1dmatrix(2, currnum);
		}
		
		setcounter(numassets, counter, currnum);
		findtheassetsleft(counter, assetsleft, assettoks);
		
		if (printflag == 1)
		{
			print1dmatrix(3, assetsleft);
		}
		
		boolean nextnumneeded = true;
		if (islastnum(currnum, numassets))
		{
			nextnumneeded = false;
		}
		
		while (nextnumneeded)
		{
			generateconflictmatrix(conflicts, currnum);
			if (printflag == 1)
			{
				print1dmatrix(4, conflicts);
			}
			adjustassetsleft(conflicts, assetsleft, currnum, assettoks);	// Adjust assetsleft to account for the fact that more/less resources than required are present
			
			if (printflag == 1)
			{	
				print1dmatrix(3, assetsleft);
				print1dmatrix(4, conflicts);
			}
			
			if (conflictpresent(conflicts))
			{
				if (printflag == 1)
				{		
					System.out.print("\n Conflicts present....");
				}
				
				Collections.sort(assetsleft);
				
				for (int i=0; i<currnum.length; i++)
				{
					if (conflicts[i]>0)
					{
						boolean canassignresource = false;
						for (int j=0; j<assetsleft.size(); j++)
						{
							// Assets are sorted, so this takes the smallest free asset not below
							// the current one, which keeps the count moving upward; the oversize j
							// ends the scan.
							if (currnum[i]<=assetsleft.get(j))
							{
								currnum[i] = assetsleft.get(j);
								assetsleft.remove(j);
								j = assetsleft.size()+10;
								canassignresource = true;
							}
						}
				
						// No free asset fits, so the whole number is advanced and the conflict
						// state rebuilt; i = 0 is then raised to 1 by the loop, so task 0 is not
						// checked again this pass.
						if (!canassignresource)
						{
							addone(numassets, currnum);
							
							if (printflag == 1)
							{
								print1dmatrix(2, currnum);
							}
							
							if (islastnum(currnum, numassets))
							{
								i = currnum.length+1;
								nextnumneeded = false;
							}
							else
							{
								i=0;
								setcounter(numassets, counter, currnum);
								findtheassetsleft(counter, assetsleft, assettoks);
								generateconflictmatrix(conflicts, currnum);
								adjustassetsleft(conflicts, assetsleft, currnum, assettoks);
								
								if (printflag == 1)
								{		
									print1dmatrix(3, assetsleft);
									print1dmatrix(4, conflicts);
								}
							}
						}
					}
				}
			}
			else
			{
				nextnumneeded = false;
			}
		}
	}

	/* expects task2asset to be of the size of number of tasks. Each element is a number between 0 and (number of assets - 1). 
	 * Entry at each index signifies the asset to which the task represented by the index is assigned to.
	 */
	public double calculatereward(int[] task2asset)
	{
		double rew = 0.0;
		
		for (int i=0; i<task2asset.length; i++)
		{
			rew = rew + getreward(i, task2asset[i]);
		}
		
		return rew;
	}
	
	public void print1dmatrix(int msgno, int[] allocation)
	{
		if (printflag == 1)
		{
			int cols = allocation.length;
		
			printmessage(msgno);
			
			for (int j=0; j<cols; j++)
			{
				System.out.print(allocation[j] + "\t");
			}
		}
	}
	
	public void print1dmatrix(int msgno, ArrayList<Integer> assets)
	{
		if (printflag == 1)
		{
			int cols = assets.size();
		
			printmessage(msgno);
			
			for (int j=0; j<cols; j++)
			{
				System.out.print(assets.get(j) + "\t");
			}
		}
	}
	
	public void pressEnterToContinue() 
	  { 
	     System.out.println("\nPress ENTER to continue...");
	     try
	     {
	         System.in.read();
	         
	         while (System.in.available() > 0)
	         {
	        	 System.in.read();	// Removes characters from the standard input.
	         }
	     }  
	     catch(IOException  e)
	     {
	         e.printStackTrace();
	     }
	  }
	
	// reward is an instance field, so the requests to one instance run here one at a time.
	private synchronized void execute (ResourceAllocationRequest request, ResponseListener listener)
	{
		ResourceAllocationResponse response = new ResourceAllocationResponse();
		HashMap<ITask, AbstractAsset> allocation = new HashMap<ITask, AbstractAsset>();
		
		long startt = (new Date()).getTime();
		
		if (printflag == 1)
		{
			System.out.println("\n In global execute");
		}
		
		int rows = request.getTasks().size();			// One token required for each task
		int cols = request.getAssets().size();		// Total number of assets that can be used.
		
		if (printflag== 1)
		{
			System.out.print("\n Rows = " + rows + " Cols = " + cols);
		}
		
		reward = new double[rows][cols];
		// Sized by assets, not tasks; only assettokens is passed to getnextnum.
		int[] tasktokens = new int[cols];	//tasktokens[i] is the number of copies of this type of task
		int[] assettokens = new int[cols];
		  
		createreward(request);
		print2dmatrix(1, reward);
		
		createtokens(tasktokens);
		createtokens(assettokens);
		
		// [taskno] = corresponding asset which is assigned to the task
		int[] task2asset = new int[rows];		    			//array to record the next valid matrix to count
		int[] besttask2asset = new int[rows];
		
		// Initialization of task2asset
		// Its values stay below the asset count; a best of -1 means no asset.
		for (int i=0; i<rows; i++)
		{
			task2asset[i] = Math.min(i, cols-1);
			besttask2asset[i] = -1;
		}
		task2asset[rows-1] = Math.min(rows-2, cols-1);
		
		double currrew = 0;
		// The best starts below any total, so the first valid assignment is kept even when every
		// total is 0; with more tasks than assets none is valid and no task gets an asset.
		double currbestrew = -1;
		
		// while loop to generate all possible combinations of task and asset assignments (which follow the token constraints)
		while (!islastnum(task2asset, cols))
		{
			getnextnum(cols, task2asset, assettokens);
			print1dmatrix(2, task2asset);
			
			currrew = calculatereward(task2asset);
			
			if (printflag == 1)
			{
				System.out.print("\n rew = " + currrew);
			}
			
			// The count ends on every task at the last asset, whether or not that is valid.
			if (currrew>currbestrew && !notavalidnum(cols, task2asset, assettokens))
			{
				for (int i=0; i<rows; i++)
				{
					besttask2asset[i] = task2asset[i];
				}
			
				currbestrew = currrew;
			}
		}
		
		// The best allocation is printed, then handed to the listener as the one option.
		System.out.print("\n\n\n Best Allocation :");
		print1dmatrix(2, besttask2asset);
		System.out.print("\nReward = " + currbestrew);
		
		long endt = (new Date()).getTime();
		System.out.print("\n Time taken = " + (endt -  startt));
		for (int i=0; i<rows; i++)
		{
			allocation.put(request.getTasks().get(i),
					besttask2asset[i] >= 0 ? request.getAssets().get(besttask2asset[i]) : null);
		}
		response.setAllocation(allocation);
		listener.response(Collections.singletonList(response));
	}
	
}
