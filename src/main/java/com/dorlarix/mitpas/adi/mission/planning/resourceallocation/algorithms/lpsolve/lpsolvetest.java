/*
 * Solves one allocation as an integer program with lp_solve. In each time slot a task may take at
 * most one asset and an asset may serve at most one task, and the summed reward is maximized.
 * submitRequest starts a thread that runs execute. execute fills the reward matrix and token
 * arrays, asks AdjustTime for the mission window and the shortest task length, splits the window
 * into slots, builds per-slot task and asset maps, and then calls generateLP. The solved variables
 * in var are reduced to one asset per task and delivered, as a single-response list, to the
 * listener on that same thread.
 */
package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.lpsolve;

import com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.Helper;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationAlgorithm;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationRequest;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationResponse;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResponseListener;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.timeconstraints.AdjustTime;
import com.dorlarix.mitpas.adi.mission.planning.task.ITask;
import com.dorlarix.mitpas.adi.mission.planning.task.ITaskTimeRequirement;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import lpsolve.LpSolve;

public class lpsolvetest implements ResourceAllocationAlgorithm {


	/**
	 * Index 0 of missionsetting is the start of the first slot and index 2 is the window length to
	 * be divided into slots; AdjustTime fills both.
	 */
	private long[] missionsetting;
	private long mintasklength;
	private  int numtimeslots;
	private  long[] timeslots;
	/**
	 * task2time[task][slot] and asset2time[asset][slot] use 1 to mean the task is active or the
	 * asset is available in that slot.
	 */
	private int[][] task2time;
	private int[][] asset2time;

	/**
	 * var holds one solver value per (task, asset, slot), at index task*(assets*slots) +
	 * asset*slots + slot.
	 */
	double[] var;
	private double[][] reward;
	private double[][][] timedreward;
	/**
	 * These are the right-hand sides of the per-slot limits in constraints 1 and 2, and every
	 * entry is set to 1.
	 */
	int[] tasktokens;
	int[] assettokens;
	
	public void submitRequest(final ResourceAllocationRequest request, final ResponseListener listener, List<ResourceAllocationResponse> constraintset){
		if(constraintset != null){
			System.out.print("\n In lpsolvetest.submitreq... constraint set size = "+constraintset.size());
		}
		else{
			System.out.print("\n In lpsolvetest.submitreq... constraint set is null.");
		}

		// Returns at once; both the solve and the listener call happen on the new thread. The
		// constraint set is only logged and is never passed to execute.
		new Thread(){
		public void run(){
						
			execute(request,listener);}
		}.start();
	}

	/**
	 * While this stays 0, the guarded prints in execute are off.
	 */
	int printflag=0;

	public void createreward(ResourceAllocationRequest request){
	
		int rows = reward.length;
		// Reads reward[0], so the request needs at least one task.
		int cols = reward[0].length;
	
		for(int i=0;i<rows;i++)
			for(int j=0;j<cols;j++){
				reward[i][j] = Helper.getCostForAssignment(request.getTasks().get(i),request.getAssets().get(j));
			}
	}

	public void createtimedreward(ResourceAllocationRequest request){
	
		int rows = timedreward.length;
		int cols = timedreward[0].length;
		int depth = timedreward[0][0].length;
	
		for(int i=0;i<rows;i++)
			for(int j=0;j<cols;j++)
				for(int k=0;k<depth;k++){
					// Stores the same value for every slot k of a given task and asset pair.
					timedreward[i][j][k] = Helper.getCostForAssignment(request.getTasks().get(i),request.getAssets().get(j));
				}		
	}

	public void createtasktokens(){
	
		for(int i=0;i<tasktokens.length;i++)
			tasktokens[i] = 1;
	}
	
	public void createassettokens(){
	
		for(int i=0;i<assettokens.length;i++)
			assettokens[i] = 1;
		
		assettokens[0] = 1;
	}
	
	public void printmessage(int msgno){
	
		if(msgno == 0){
			System.out.println("\n\nPrevious allocation matrix:");
		}
		else if(msgno ==1){
			System.out.println("\nReward matrix:");
		}
		else if(msgno == 2){
			System.out.println("\nNext Valid Num:");
		}
		else if(msgno ==3){
			System.out.println("\nAssets left:");
		}
		else if(msgno == 4){
			System.out.print("\nConflicts matrix:");
		}
		else if(msgno == 5){
			System.out.println("\nCurrent task matrix:");
		}
		else if(msgno == 6){
			System.out.println("\nCurrent allocation matrix:");
		}
	}
	
	public void print2dmatrix(int msgno, double[][] matrix){
		
		int rows = matrix.length;
		int cols = matrix[0].length;
		
		printmessage(msgno);
		
		for(int i=0;i<rows;i++){//# tasks
			System.out.print("\n");
			for(int j=0;j<cols;j++){//# assets
				System.out.print(matrix[i][j]+"\t");
			}
		}		
	}

	public void print1dmatrix(int msgno, int[] allocation){
		
		int cols = allocation.length;
		
		printmessage(msgno);
		
		for(int j=0;j<cols;j++){//# of assets
			System.out.print(allocation[j]+"\t");
		}
	}

	public double getreward(int task, int asset){
		return reward[task][asset];
	}

	/**
	 * Sums the reward of each allocated task and skips entries below 0, which mean unallocated.
	 * For example, [1,-1,0] gives reward[0][1] + reward[2][0].
	 */
	public double calculatereward(int[] task2asset){

		double rew=0;
	
		for(int i=0;i < task2asset.length;i++){
			if(i >= 0 && task2asset[i] >= 0)
				rew += getreward(i,task2asset[i]);
		}
		return rew;
	}

	public void generateLP(int numtasks,int numassets){
		
		try{
			// one variable per (task, asset, timeslot), no constraints yet
		
		String path = System.getProperty("java.library.path");
      System.out.println(path);
      
			// Starts with no rows and one column per variable. Each constraint string below gives
			// one coefficient per column, in this same task, asset, slot order.
			LpSolve solver = LpSolve.makeLp(0, numtasks*numassets*numtimeslots);
		
			String s;
			
			LpSolve.lpSolveVersion();
			
		//1. Every task should be allocated atmost / once
			
			for(int i=0;i<numtasks;i++){
				// For task i in slot j, the row sums that task's variables over all assets and
				// limits the total to tasktokens[i], so the task gets at most one asset at a time.
				// Since lp_solve variables are non-negative by default, this also keeps each
				// variable at 0 or 1.
				for(int j=0;j<numtimeslots;j++){
					s = "";
					for(int k=0;k<numtasks;k++){
						for(int l=0;l<numassets;l++){
							for(int m=0;m<numtimeslots;m++){
								if(k==i && m==j)
									s=s+"1 ";
								else
									s=s+"0 ";
							}
						}
					}
					System.out.print("\n s1 = "+s);
					solver.strAddConstraint(s, LpSolve.LE, tasktokens[i]);
				}
			}

	//2. Every asset should be allocated atmost once

			for(int i=0;i<numassets;i++){
				// For asset i in slot j, the row sums that asset's variables over all tasks and
				// limits the total to assettokens[i].
				for(int j=0;j<numtimeslots;j++){
					s = "";
					for(int k=0;k<numtasks;k++){
						for(int l=0;l<numassets;l++){
							for(int m=0;m<numtimeslots;m++){
								if(l==i && m==j)
									s=s+"1 ";
								else
									s=s+"0 ";
							}
						}
					}
					System.out.print("\n s2 = "+s);
					solver.strAddConstraint(s, LpSolve.LE, assettokens[i]);
				}
			}

		// 3. Objective Function
		
		s = "";
		for(int i=0;i< numtasks;i++){
			for(int j=0;j < numassets;j++){
				for(int k=0;k<numtimeslots;k++){
						// The coefficient is the pair's reward only when the task needs slot k and
						// the asset is available in it; otherwise it is 0, so such assignments
						// earn nothing.
						s=s+(getreward(i,j) * task2time[i][k] * asset2time[j][k])+" ";
				}
			}
		}
			System.out.print("\n s3 = "+s+" ** ");
			
			solver.strSetObjFn(s);		


		// 4. Set variables as integer / boolean
		
		System.out.print("\n Setting as integer: ");
			for(int i=0;i< numtasks;i++){
				for(int j=0;j < numassets;j++){
						for(int k=0;k<numtimeslots;k++){
							// lp_solve columns are 1-based, hence the +1. For example, with 2
							// assets and 3 slots, task 1, asset 0, slot 2 is column 1*6+0+2+1 = 9.
							solver.setInt(i*(numassets*numtimeslots) + j*(numtimeslots) + k + 1, true);
							System.out.print("\t"+(i*(numassets*numtimeslots) + j*(numtimeslots) + k + 1));
						}
					}
					
			}

		// a task active in consecutive timeslots keeps the same asset in both

			for(int i=0;i<numtasks;i++){// num tasks
				for(int j=0;j< numassets;j++){//num_assets
					for(int k1=0;k1 < numtimeslots;k1++){//num_timeslots
						
						// When the task is active in both k1 and k1+1, the row becomes x[i,j,k1] -
						// x[i,j,k1+1] = 0, and the k2 increment skips the column that the -1
						// already fills. When the next slot is inactive, or k1 is the last slot,
						// the row is all zeros and any solution meets it. For example, with a task
						// active in slots 0 and 1 of 3, k1=0 ties slots 0 and 1, and k1=1 adds an
						// empty row.
						if(task2time[i][k1] == 1){
						
							s = "";
							for(int i1=0;i1<numtasks;i1++){//num tasks
								for(int j1=0;j1<numassets;j1++){//resources
									for(int k2=0;k2<numtimeslots;k2++){//timeslots
											
										if(i1 == i && j1 == j && k2==k1){
											if((task2time[i1][k2] == 1) && (k2 != (numtimeslots -1))){	
												if(task2time[i1][k2+1] == 1){
													s=s+"1 "+"-1 ";
													k2=k2+1;
												}
												else{
													s=s+0+" ";
												}
											}
											else{
												s=s+0+" ";
											}
										}
										else
											s=s+0+" ";
									}
								}
							}
							System.out.print("\n s4 = "+s);
							solver.strAddConstraint(s,LpSolve.EQ, 0);
						}
					}
				}
			}

	//7 . NEVER ALLOCATE ASSETS THAT ARE NOT NEEDED (IDLE TIME)
			
			s="";
			// A single row sums every variable whose asset is unavailable in that slot, for every
			// task. Forcing this sum to 0 forbids all such assignments.
			for(int i=0;i<numtasks;i++)
				for(int j=0;j<numassets;j++)
					for(int k=0;k<numtimeslots;k++){
						if(asset2time[j][k] == 0)
							s=s+"1 ";
						else
							s=s+"0 ";
					}
			System.out.print("\n s6 = "+s);
			solver.strAddConstraint(s,LpSolve.EQ, 0);

			solver.setMaxim();			

			solver.solve();
			System.out.println("\nValue of objective function: " + solver.getObjective());

			// 0-based, unlike the 1-based columns above; if a solver call throws, var is all zeros
			// below, so no task is allocated.
			var = solver.getPtrVariables();
			for(int i = 0; i<var.length; i++) {
				System.out.println("Value of var[" + i + "] = " + var[i]);
			}
			// delete the problem and free memory 
			
			solver.deleteLp();

		}
		catch(Exception e)
		{
			e.printStackTrace();
			var = new double[numtasks*numassets*numtimeslots];}	// not a stale or missing solution

	}

	private void printglobals(){
		
		System.out.print("\n Printing global variables: \nMission Setting: ");
		for(int i=0;i<missionsetting.length;i++){
			System.out.print("\t"+missionsetting[i]);
		}
		System.out.print("\nMin Task Length = "+mintasklength+"\n Num Time Slots = "+numtimeslots+"\n Timeslots = ");
		for(int i=0;i<timeslots.length;i++){
			System.out.print("\t"+timeslots[i]);
		}	
		System.out.print("\nTask2time : \n");
		
		for(int i=0;i<task2time.length;i++){
			System.out.print("\n");
			for(int j=0;j<task2time[0].length;j++){
				System.out.print("\t"+task2time[i][j]);
			}
		}
		
		System.out.print("\nAsset2time : \n");
		for(int i=0;i<asset2time.length;i++){
			System.out.print("\n");
			for(int j=0;j<asset2time[0].length;j++){
				System.out.print("\t"+asset2time[i][j]);
			}
		}
		System.out.println();
	}

	public void printtasks(ResourceAllocationRequest req){
		long lstarttime,lendtime, ldur;
		System.out.print("\n Printing "+req.getTasks().size()+" tasks : \t");
		for(int i = 0;i < req.getTasks().size();i++){
			ITaskTimeRequirement tr = req.getTasks().get(i).getWhen();
			lstarttime = tr.getStartTime();
			lendtime = tr.getEndTime();
			ldur = tr.getDuration();
			System.out.print(req.getTasks().get(i).getName()+" ( "+
							lstarttime +" , "+lendtime+" , "+ ldur +" )"+"\t");
			
		}
	}

	public void printassets(ResourceAllocationRequest req){
		System.out.print("\n Printing "+req.getAssets().size()+" assets : \t");
		for(int i = 0; i < req.getAssets().size();i++)
			System.out.print(req.getAssets().get(i).getName());
	}

	// global execute function
	private void execute(ResourceAllocationRequest request, ResponseListener listener){
	
		List<ResourceAllocationResponse> response = new ArrayList<ResourceAllocationResponse>();
		ResourceAllocationResponse tempr= new ResourceAllocationResponse();
		HashMap<ITask,AbstractAsset> soln = new HashMap<ITask,AbstractAsset>();
	
		
		long startt = new Date().getTime();
		
		if(printflag==1)
			System.out.println("\n In global execute");
	
		int rows = request.getTasks().size();
		int cols = request.getAssets().size();
		
		if(printflag==1)
			System.out.print("\n Rows = "+rows+" Cols = "+cols);
	
			System.out.print("\n In lpsolvetest execute....");
			printtasks(request);
			printassets(request);
	
	// 1. Create Reward Matrix
	
		reward = new double[rows][cols];
		tasktokens = new int[rows];
		assettokens = new int[cols];
		
		createreward(request);

		print2dmatrix(1,reward);
	
		createtasktokens();
		createassettokens();
	
	// 2. Call get mintasklength
	
		AdjustTime at = new AdjustTime();
		
		missionsetting= new long[3];
	
		at.getmissionsettingdetails(missionsetting, request);
	
		System.out.print("\n Time = \t"+missionsetting[0]+"\t"+missionsetting[1]+"\t"+missionsetting[2]);
	
		mintasklength = at.getmintasklength(request, missionsetting);
	
	// 3. Create timeslots based on mintasklength
	
		numtimeslots = (int)(missionsetting[2]/mintasklength);
		System.out.print("\n Min task length = "+mintasklength+"\t total len = "+missionsetting[2]+"\tnumtimeslots = "+numtimeslots+"\n");
		printtasks(request);
	
		// Holds numtimeslots+1 boundaries for numtimeslots slots.
		timeslots = new long[numtimeslots+1];
		timeslots[0] = missionsetting[0];
		
		for(int i=0;i<numtimeslots;i++)
			timeslots[i+1] = timeslots[i] + mintasklength;
	
	// 3.5 Create Timed Reward Matrix
	
		timedreward = new double[rows][cols][numtimeslots];
		
		createtimedreward(request);

	
	// 4. Create tasksInfoGaps
	
		at.filltaskinfogaps(rows, missionsetting, numtimeslots, timeslots, request);

	// 5. Create 2-D matrices
	
		task2time = new int[rows][numtimeslots];
		// Both maps must be filled before generateLP, whose objective and linking rows read them.
		at.createtasktotimeslotmap(task2time, timeslots, request);
		
		asset2time = new int[cols][numtimeslots];
		at.createassettotimeslotmap(asset2time, timeslots, request);

		printtasks(request);
		printassets(request);
		printglobals();

		generateLP(rows,cols);
		
		long endt = new Date().getTime();
		
		System.out.print("\n Time taken = "+(endt-startt));
	
	//Build Solution
	
		int[] mycurrtask = new int[rows];
	
		// For each task, the last (asset, slot) variable equal to 1 in scan order decides the
		// asset, so a higher asset index overrides a lower one. If no variable equals 1, the task
		// stays -1 and maps to null.
		for(int xi =0;xi<rows;xi++){
			mycurrtask[xi] = -1;
			for(int yj=0;yj<cols;yj++){
				for(int zk=0;zk<numtimeslots;zk++){
					int currslot = xi*(cols*numtimeslots) + yj*(numtimeslots) + zk;
					System.out.print("\n currslot = "+currslot+" ( "+xi+" , "+yj+" , "+zk+" ) ");
					if(var[currslot] == 1){
						mycurrtask[xi] = yj;
						System.out.print("\ttask = "+xi+"\tresource = "+yj);
					}
				}
			}
		}
	
		int count=0;
		// Relies on the request's task order matching the row order used in the LP.
		for(ITask t: request.getTasks()){
			if(mycurrtask[count] != -1)
				soln.put(t,request.getAssets().get(mycurrtask[count]));
			else
				soln.put(t,null);
			count++;
		}	
		
		tempr.setAllocation(soln);
		response.add(tempr);

		// Sends a one-element list; LpSolvePlus's listener processes the last element.
		listener.response(response);
			
	}
}
