/*
 * Assigns each task of a request to one asset by a randomized local search run on a background
 * thread, then reports a single allocation to the listener. execute builds a task-by-asset reward
 * matrix from Helper and starts each task on a random asset. It then repeats rounds in which tasks
 * on a shared asset may move to the best unused asset, until no asset is shared or none is left
 * unused. Allocations are int matrices with one 1 per row, and the helper methods that count,
 * copy, clear and print them read row 0, so they need at least one row.
 */
package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.dsa;

import com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.Helper;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationAlgorithm;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationRequest;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationResponse;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResponseListener;
import com.dorlarix.mitpas.adi.mission.planning.task.ITask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * This is a 'Distributed' algo for resource allocation. Implemented in a centralized fashion.
 */
public class DSA implements ResourceAllocationAlgorithm
{
    /**
     * The constraint set is not passed to execute; this call returns at once and the listener is
     * called later from the new thread.
     */
    @Override
    public void submitRequest(final ResourceAllocationRequest request, final ResponseListener listener,
    		List<ResourceAllocationResponse> constraintset)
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

    // Returns 1 if any asset (column) is allocated to more than one task, 0 otherwise
    private int conflictpresent(int conflictmatrix[][])
    {
    	int rows = conflictmatrix.length;
        // Taking the width from row 0 needs at least one row; execute returns early when there are
        // no tasks, so it never calls this with an empty matrix.
        int cols = conflictmatrix[0].length;
        
        int count;
        
        for (int j = 0; j < cols; j++)
        {
        	count = 0;
            // count restarts for each column, so the method returns at the second 1 in a column; a
            // column holding 1, 0, 1 returns 1 at row 2.
            for (int i = 0; i < rows; i++)
            {
                if (conflictmatrix[i][j] == 1)
                {
                	count = count + 1;
                	if(count > 1)
                		return 1;
                }
            }
        }
        return 0;
    }
    
    /**
     * dest must have at least as many rows and columns as source; values are copied, so later
     * changes to source leave dest unchanged.
     */
    public void copyallocations(int source[][], int dest[][])
    {
        int rows = source.length;
        int cols = source[0].length;
        
        for (int i = 0; i < rows; i++)
        {
           for (int j = 0; j < cols; j++)
           {
                  dest[i][j] = source[i][j];
           }
        }         
    }
    
    // Sets every entry of the matrix to 0
    public void assignzeros(int matrix[][])
    {
       int rows = matrix.length;
       int cols = matrix[0].length;
       
       for (int i = 0; i < rows; i++)
       {
          for (int j = 0; j < cols; j++)
          {
               matrix[i][j] = 0;
          }
       }         
    }
    
    public void createreward(ResourceAllocationRequest request, double[][] reward)
    {
       int rows = reward.length;
       int cols = reward[0].length;
       
       for (int i = 0; i < rows; i++)
       {
          for (int j = 0; j < cols; j++)
          {
             // Row i is the i-th task and column j the j-th asset of the request's lists, the same
             // order execute uses later to turn rows back into tasks.
             reward[i][j] = Helper.getCostForAssignment(request.getTasks().get(i),request.getAssets().get(j));
          }
       }
    }
    
    public double getreward(int task, int asset, double[][] reward)
    {
    	return reward[task][asset];
    }
    
    /**
     * Prints the heading for msgno, then all values on one tab-separated line.
     */
    public void print1dmatrix(int msgno, int prevalloc[])
    {
       int cols = prevalloc.length;
       printmessage(msgno);
       for (int j = 0; j < cols; j++)
       {
           System.out.print(prevalloc[j] + "\t");
       }
    }
    
    public void printmessage(int msgno)
    {
       // Only 0, 1 and 2 have their own headings; any other number, such as the 3 used for the
       // current-task array, gets the last one.
       if(msgno == 0)
       {
         System.out.println("\nPrevious allocation matrix:");
       }
       else if(msgno == 1) 
       {
         System.out.println("\nReward matrix:");
       }
       else if(msgno == 2) 
       {
         System.out.println("\nTasks marked matrix:");
       }
       else
       {
         System.out.println("\nCurrent task matrix:");
       }
    }
    
    public void print2dmatrix(int msgno, int prevalloc[][])
    {
       int rows = prevalloc.length;
       int cols = prevalloc[0].length;
       
       printmessage(msgno);
       
       for (int i = 0; i < rows; i++)
       {
           System.out.print("\n");
           for (int j = 0; j < cols; j++)
           {
        	   System.out.print(prevalloc[i][j] + "\t");
           }
       }
    }
    
    public void print2dmatrix(int msgno, double prevalloc[][])
    {
       int rows = prevalloc.length;
       int cols = prevalloc[0].length;
       
       printmessage(msgno);
       
       for (int i = 0; i < rows; i++)
       {
           System.out.print("\n");
           for (int j = 0; j < cols; j++)
           {
        	   System.out.print(prevalloc[i][j] + "\t");
           }
       }
    }
    
    public void printallocation(int prevalloc[][])
    {
       int rows = prevalloc.length;
       int cols = prevalloc[0].length;
       
       System.out.println("\n Printing allocation: ");
       
       for (int i = 0; i < rows; i++)
       {
    	   System.out.print("\nFor Task" + i + " : " );
           for (int j = 0; j < cols; j++)
           {
        	   // A row normally holds a single 1, giving one asset line per task; a row with no 1
        	   // prints only its label.
        	   if(prevalloc[i][j] == 1)
        	   {
        	      System.out.println("Asset allocated is " + j );
        	   }
           }
       }
    }
    
    public void pressEnterToContinue()
    {
       System.out.println("\nPress ENTER to continue...");
       try
       {
          // Blocks until a byte arrives on standard input; the drain loop discards the rest of the
          // line so one ENTER counts as one press.
          System.in.read();
          // remove the extra ENTER key pressed
          while (System.in.available() > 0) System.in.read();
       }
       catch (IOException e)
       {
          e.printStackTrace();
       }
    }
    
    // Returns true if some asset (column) is not allocated to any task
    public boolean whilemoreassetspresent(int[][] prevalloc)
    {
        int rows = prevalloc.length;
        int cols = prevalloc[0].length;
        
        for (int i = 0; i < cols; i++)
        {
        	int flag = 0;
            for (int j = 0; j < rows; j++)
            {
            	 // Here i walks columns and j walks rows, so this checks column i for any task.
            	 if(prevalloc[j][i] == 1)
            	 {
                	flag = 1;
                }
            }
            if(flag == 0)
            {
            	return true;
            }
        }
        
        return false;
 	}
    
    /**
     * Computes the allocation and passes it to the listener.
     * @param request
     * @param listener
     */
    private void execute(ResourceAllocationRequest request, ResponseListener listener)
    {
    	List<ResourceAllocationResponse> response = new ArrayList<ResourceAllocationResponse>();
        ResourceAllocationResponse tempr = new ResourceAllocationResponse();
        HashMap<ITask, AbstractAsset> soln = new HashMap<ITask, AbstractAsset>();
       
        System.out.println("\n In execute");
        int rows = request.getTasks().size();
        int cols = request.getAssets().size();
        int printflag = 0;
        
        // Only a warning; the search still runs, and since some asset must then stay shared, the
        // loop can end only once every asset is in use.
        if(rows > cols)
           System.out.println("Incorrect problem specification... More tasks than assets.");
        // No tasks: the answer is an empty allocation, as the matrices below need a row.
        if(rows == 0)
        {
           response.add(tempr);
           listener.response(response);
           return;
        }
       
      // Allocation matrix is represented by prevalloc (previous allocation) We keep the NEW allocation in newalloc.
        int[][] prevalloc = new int[rows][cols];
        int[][] newalloc = new int[rows][cols];
        double reward[][] = new double[rows][cols];
        
        assignzeros(prevalloc);
        assignzeros(newalloc);
        
        // randomly allocate one of the assets to every task
        Random rand = new Random();
        for (int i = 0; i < rows; i++)
        {
            // nextInt needs cols above 0, so at least one asset must be present; several tasks may
            // land on the same asset, which the loop below resolves.
            prevalloc[i][rand.nextInt(cols)]= 1;
        }
        
        if(printflag == 1)
        	print2dmatrix(0,prevalloc);
        
        createreward(request,reward);
        // This print runs whatever printflag holds; printflag stays 0, so the other debug prints
        // and the ENTER pause are skipped.
        print2dmatrix(1,reward);
        
        while(conflictpresent(prevalloc) == 1 && whilemoreassetspresent(prevalloc))
        {
           System.out.print("\n Conflict present");
           if(printflag == 1)
        	 pressEnterToContinue();
              
           int marked[] = new int[cols];
         
           for (int xi = 0; xi < rows; xi++)
           {
               for (int yj = 0; yj < cols; yj++)
               {
                   if(prevalloc[xi][yj] == 1)
                   {
                    	// marked[j] counts the tasks now on asset j, computed once from prevalloc
                    	// before any task moves this round.
                    	marked[yj] = marked[yj] + 1;
                   }
               }
           }
        
           if(printflag == 1)
         	  print1dmatrix(2,marked);
        
           int mycurrtask[] = new int[rows]; 
           
           for (int xi = 0; xi < rows; xi++)
           {
               for (int yj = 0; yj < cols; yj++)
               {
                   if(prevalloc[xi][yj] == 1)
                   {
                    	// With one 1 per row this records the single asset of task i.
                    	mycurrtask[xi] = yj;
                   }
               }
           }
           
           if(printflag == 1)
            	print1dmatrix(3,mycurrtask);
           
           for (int i = 0; i < rows; i++)
           {
        	   System.out.print("\ni = " + i);
        	   double currbestrew = -10000000;
        	   int currcol = -1;
        	   // marked is not updated as tasks move, so two tasks sharing asset 0 may both pick
        	   // the same free asset 2 in one round and clash again, which is why the outer loop
        	   // repeats.
        	   if(marked[mycurrtask[i]] > 1)
        	   {
        		  for (int j = 0; j < cols; j++)
        		  {
        			  // Only assets held by no task at the start of the round are candidates; the
        			  // loop condition ensures one exists, so currcol stays -1 only if every
        			  // candidate reward is at or below the starting value.
        			  if(marked[j] == 0 && getreward(i,j, reward) > currbestrew)
        			  {
        				  currbestrew = getreward(i,j, reward);
        				  currcol = j;
        			  }
        		  }
        		  if (currcol == -1)
                  { 
        		    System.out.println("\n Conflict.... No task could be allocated.");        		    
        		    // System.exit ends the whole JVM, so the listener is never called.
        		    System.exit(0);
        		  }
        		  else 
        		    if(rand.nextFloat() < 0.8) // change curr
        		     {
                      newalloc[i][currcol] = 1;
        		     } 
        		     else // retain old
        		     {
                      newalloc[i][mycurrtask[i]] = 1;
        		     }
        	   }
        	   else if(marked[mycurrtask[i]] == 1)
        	   {
        		   // A task alone on its asset keeps it.
        		   newalloc[i][mycurrtask[i]] = 1;
        	   }
        	   else
        	   {
        		 // Unreachable while the one-1-per-row invariant holds, since mycurrtask[i] is a
        		 // column that task i itself counted in marked.
        		 System.out.println("Error... Task not marked for request "+i);  
        		 System.exit(0);
        	   }
           }
       	   
           // allocate the new allocation to prevalloc and repeat the process
           copyallocations(newalloc,prevalloc );
           // newalloc must be cleared, or the next round's 1s would add to these and a row could
           // hold two assets.
           assignzeros(newalloc);
           
           if(printflag == 1)
               print2dmatrix(0,prevalloc);
        }      
        printallocation(prevalloc);
       
        int mycurrtask[] = new int[rows]; 
        for (int xi = 0; xi < rows; xi++)
        {
           for (int yj = 0; yj < cols; yj++)
           {
              if(prevalloc[xi][yj] == 1)
              {
                 mycurrtask[xi] = yj;
              }
           }
        }
        
        // count follows the getTasks order, matching the row order used by createreward, so row i
        // maps back to the i-th task.
        int count = 0; 
        for (ITask t : request.getTasks())
        {
            soln.put(t, request.getAssets().get(mycurrtask[count]));
            count = count + 1;
        } 
        
        // only respond with 1 solution
        tempr.setAllocation(soln);           
        response.add(tempr);           
        // The listener always gets a list holding exactly one response.
        listener.response(response);         
      }
    }
