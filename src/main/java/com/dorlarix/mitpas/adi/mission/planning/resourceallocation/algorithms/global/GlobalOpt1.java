/*
 * Assigns each task at most one asset, where every asset has one token except asset 0, which has
 * two, and keeps the assignment whose summed reward entries are largest. submitRequest hands the
 * request to a new thread that runs execute. execute rebuilds the reward matrix and the token
 * arrays in instance fields, then calls generatebestcomb. generatebestcomb steps through
 * assignments in lexicographic order, drawing assets from a pool that holds one entry per free
 * token. execute then maps each task to its chosen asset, or to null, and sends a single response;
 * diagnostics go to standard output along the way.
 */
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GlobalOpt1 implements ResourceAllocationAlgorithm {

    /**
     * reward[t][a] is Helper.getCostForAssignment for task t and asset a; generatebestcomb keeps
     * the assignment with the larger sum, not the smaller.
     */
    private double[][] reward; 
	// rows --> tasks ; cols --> assets
	 

	@Override
    public void submitRequest(
            final ResourceAllocationRequest request,
            final ResponseListener listener,
            List<ResourceAllocationResponse> constraintset) {
        // submitRequest returns at once; the result reaches the caller only through
        // listener.response, called from this new thread.
        Thread t = new Thread() {

            @Override
            public void run() {
                execute(request, listener);
            }
        };

        t.start();
    }
    
	/**
	 * Both arrays are sized to the asset count by execute; assettokens[a] caps how many tasks
	 * asset a may take in generatebestcomb.
	 */
	int[] tasktokens,assettokens; 

	int printflag = 0; 
	/**
	 * Rows follow the order of request.getTasks() and columns the order of request.getAssets();
	 * reward must already be allocated with at least one row, since reward[0] is read.
	 */
	public void createreward(ResourceAllocationRequest request){
		//fill the reward matrix with the helper's cost for each task/asset pair
 
        int rows = reward.length;
        int cols = reward[0].length;
        
        for (int i=0;i<rows;i++){
        	for (int j=0;j<cols;j++){
        		reward[i][j] = Helper.getCostForAssignment(request.getTasks().get(i),
                        request.getAssets().get(j));
        	}
        }
	}
    
	public void createtasktokens(){
		for (int i=0;i<tasktokens.length;i++){
			tasktokens[i] = 1; 
		}
	 
	}
	
	public void createassettokens(){
		for (int i=0;i<assettokens.length;i++){
			assettokens[i] = 1; 
		}
		// Runs after the loop so asset 0 ends with two tokens and every other asset with one; it
		// needs at least one asset, as index 0 is written.
		assettokens[0] = 2;
	 
	}
	
	
	public double getreward(int task, int asset){
        return reward[task][asset];
    }
	
	public void printmessage(int msgno){
		if (msgno == 0){
			System.out.println("\n\nPrevious allocation matrix:");
		} else if (msgno == 1){
			System.out.println("\nReward matrix:");
		} else if (msgno == 2){
			System.out.println("\nNext Valid Num:");
		} else if (msgno == 3){
			System.out.println("\nAssets left:");
		} else if (msgno == 4){
			System.out.print("\nConflicts matrix:");
		} else if (msgno == 5){
			System.out.println("\nCurrent task matrix:");
		} else if (msgno == 6){
			System.out.println("\nCurrent allocation matrix:");
		}
	}
	
	public void print2dmatrix(int msgno,double matrix[][]){
            int rows = matrix.length;
            int cols = matrix[0].length;        
            printmessage(msgno);        
            for (int i=0;i<rows;i++){
                    System.out.print("\n");
                    for (int j=0;j<cols;j++){
                            System.out.print(matrix[i][j] + "\t");
                    }
            }
    }
	
	
	/**
	 * An entry of -1 is an unassigned task and adds nothing, e.g. [1,-1] sums to reward[0][1]
	 * alone.
	 */
	public double calculatereward(int task2asset[]){
        double rew = 0;
        
        for (int i=0;i<task2asset.length;i++){
        	if (i >= 0){
        		if (task2asset[i] >= 0){
        			rew += getreward(i,task2asset[i]); 
        		}
        	}
        }
        return rew;
    }
        
	public void print1dmatrix(int msgno,int allocation[]){
        int cols = allocation.length;
        printmessage(msgno);        
            for (int j=0;j<cols;j++){
                    System.out.print(allocation[j] + "\t");
            }
    }
	
	public void print1dmatrix(int msgno,ArrayList<Integer> assets){
        int cols = assets.size();
        printmessage(msgno);        
            for (int j=0;j<cols;j++){
                    System.out.print(assets.get(j) + "\t");
            }
    }
	
	/**
	 * Blocks until a byte arrives on standard input, then discards bytes already buffered, so one
	 * ENTER press ends the wait.
	 */
	public void pressEnterToContinue()
    { 
            System.out.println("\nPress ENTER to continue...");  
            try
            {
                System.in.read();
                while(System.in.available()>0)
                {
                    System.in.read();
                }
            }  
            catch(IOException e)
            {
                e.printStackTrace();
            }  
     }
	
	/**
	 * Returns the smallest pool value strictly greater than num, or -1 if there is none; num = -1
	 * gives the smallest entry. Sorting a copy leaves the list's order unchanged.
	 */
	public int getnextfreeasset(int num,List<Integer> freeassets){
		Integer[] free = new Integer[freeassets.size()];
		for (int i=0;i<freeassets.size();i++){
			free[i] = freeassets.get(i);
		}
		if (printflag == 1){
			System.out.print("\n In getnextfreeasset, num = " + num + "\n free = ");
		}
		
		Arrays.sort(free);
		
		for (int i=0;i<free.length;i++){
			if (printflag == 1){
				System.out.print("\t" + free[i]);
			}
			if (free[i] > num){
				return free[i];
			}
		}
		return -1;
	}
	
	public void printlist(List<Integer> task2asset){
		System.out.print("\n Printing the task2asset list: ");
		for (int i=0;i<task2asset.size();i++){
			System.out.print("\t" + task2asset.get(i));
		}
	}
	
	/**
	 * With rows=2 and tokens [2,1], the assignments visited are [0,0], [0,1] and [1,0], each used
	 * asset drawing one token from the pool.
	 */
	public int[] generatebestcomb(int rows,int cols){
		int[] task2asset = new int[rows];
		int[] besttask2asset = new int[rows];
		// A task left over once every asset token is handed out keeps -1, no asset.
		Arrays.fill(task2asset, -1);
		Arrays.fill(besttask2asset, -1);
		List<Integer> freeassets = new ArrayList<Integer>();
		if (printflag == 1){
			System.out.print("\n In generate best comb:\trows = " + rows + "\t cols = " + cols);
		}
		double currrew = 0,currbestrew = 0;
		
		//Initialize the pool of free assets, one entry per token: 
		for (int i=0;i < cols;i++){
			for (int j=0;j<assettokens[i];j++){
				freeassets.add(i);
			}
		}
		
		 
		//Get the first valid possible assignment:
	 
		
		int currcounter = 0;
		// Tokens go to tasks in ascending asset order, e.g. rows=3 and tokens [2,1,1] give
		// [0,0,1]. Setting j and i to their limits leaves both loops once every task holds an
		// asset.
		for (int i=0;i<cols;i++){
			for (int j=0;j<assettokens[i];j++){
				System.out.print("\nFor i = " + i + " , j = " + j + " , currcounter = " + currcounter);
				printlist(freeassets);
				task2asset[currcounter] = i; 
				besttask2asset[currcounter] = i;
				System.out.print("\n Removing " + i);
				// remove(Object) drops one matching entry by value, not the element at index i.
				freeassets.remove(new Integer(i));
				currcounter++;
				if (currcounter == rows){
					j = assettokens[i];
				}
			}
			if (currcounter == rows){
				i = cols;
			}
		}
		
		
		currrew = calculatereward(task2asset);
		// Best starts as the first assignment, so a later one replaces it only with a strictly
		// larger sum; ties keep the earlier one.
		currbestrew = calculatereward(task2asset);
		
		
		
		boolean swapspossible = true;
		
		while(swapspossible){
			if (printflag == 1){
				System.out.print("\n\n *** Starting with");
			}
			print1dmatrix(0, task2asset);
			int[] free = new int[freeassets.size()];
			
			for(int i=0;i<freeassets.size();i++){
				free[i] = freeassets.get(i);
			}
			print1dmatrix(3, free);
			// Scans from the last task back for the rightmost position that can move to a larger
			// free asset, e.g. from [0,1] position 1 cannot move, so position 0 moves from 0 to 1
			// and the tail refills to give [1,0]. Each position passed over returns its token and
			// is left at -1.
			for (int i=task2asset.length - 1;i>=0;i--){
				int tempelement = task2asset[i]; 
				int element = getnextfreeasset(task2asset[i],freeassets);
				task2asset[i] = -1;
				if (tempelement != -1){
					freeassets.add(tempelement);
				}
				if (printflag == 1){
					System.out.print("\n Replacing " + tempelement + " at loc = " + i + " with " + element);
				}
				if (element!=-1){
					
					freeassets.remove(new Integer(element));
					task2asset[i] = element;
					// The tail is refilled with the smallest free assets in ascending order,
					// giving the least assignment after the advanced prefix. When the pool is
					// empty, nextfree is -1, removing -1 finds nothing, and that task stays
					// unassigned.
					for (int j=i+1;j<task2asset.length;j++){
						if (printflag == 1){
							System.out.print("\n In for loop... j = " + j + "\tarr length = " + task2asset.length);
						}
						int nextfree = getnextfreeasset(-1,freeassets);
						task2asset[j] = nextfree;
						freeassets.remove(new Integer(nextfree));
						
					}
					print1dmatrix(6,task2asset);
					
					currrew = calculatereward(task2asset);
					System.out.print("\n rew = " + currrew);
					
					if (currrew > currbestrew ){
						for (int j=0;j<rows;j++){
							besttask2asset[j] = task2asset[j];
						}
						currbestrew = currrew;
					}
					
					// Ends the for loop so the while loop rescans from the last task with the new
					// assignment.
					i = -10;
					
				} else if (i==0){
					// No position could advance, so the enumeration is done; task2asset is now all
					// -1, but besttask2asset was kept separately.
					swapspossible = false;
				}
			}
		}
		return besttask2asset;		 
	}
	
	
	 
	
	
    private synchronized void execute(ResourceAllocationRequest request, ResponseListener listener) {
        ResourceAllocationResponse response = new ResourceAllocationResponse();
        HashMap<ITask, AbstractAsset> allocation = new HashMap<ITask, AbstractAsset>();
        long startt = new Date().getTime();
        // reward, tasktokens and assettokens are instance fields rebuilt here, so the requests to
        // one instance run here one at a time.
        if (printflag == 1)
        	System.out.println("\n In global execute");
        
        
        int rows = request.getTasks().size();
        	int cols = request.getAssets().size();
        	if (printflag == 1){
        		System.out.print("\n Rows = " + rows + " Cols = " + cols);
        	}
        	
        	reward = new double[rows][cols];
        	tasktokens = new int[cols];
        	assettokens = new int[cols];
        	createreward(request);
        	
        	print2dmatrix(1,reward);
        	
        	createtasktokens();
        	createassettokens();
        	
        
        
         
        int[] besttask2asset = generatebestcomb(rows,cols);
        System.out.print("\n\n\n Best Allocation :");
        // Message 2 labels this "Next Valid Num"; the allocation is handed to the listener below,
        // a task holding -1 mapped to null.
        print1dmatrix(2, besttask2asset);
        double currbestrew = calculatereward(besttask2asset);
        System.out.print("\nReward = " + currbestrew);
        
        long endt = new Date().getTime();
        
        System.out.print("\n Time taken = " + (endt - startt));
        
        print2dmatrix(2,reward);
        
        // Task i receives the asset at column besttask2asset[i], following the same list order
        // used to build reward.
        for (int i=0;i<rows;i++){
        	allocation.put(request.getTasks().get(i),
        			besttask2asset[i] >= 0 ? request.getAssets().get(besttask2asset[i]) : null);
        }
        response.setAllocation(allocation);
        listener.response(Arrays.asList(response));

         
       
    }

 

}
