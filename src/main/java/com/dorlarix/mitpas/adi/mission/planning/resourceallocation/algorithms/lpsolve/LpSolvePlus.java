/*
 * Collects several different task-to-asset allocations by running the lpsolvetest solver
 * repeatedly and keeping each result that differs enough from those already kept. submitRequest
 * resets the per-request state and hands the request to lpsolvetest. Each result comes back on a
 * solver thread through the inner listener into processResult, which records it in the soln table
 * and then either starts another solve or calls printfinalsoln. Meanwhile the calling thread waits
 * in getresponse until printfinalsoln sets returnflag. It then turns each kept column of soln into
 * a ResourceAllocationResponse and passes the list to the caller's listener.
 */
package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.lpsolve;

import com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationAlgorithm;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationRequest;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationResponse;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResponseListener;
import com.dorlarix.mitpas.adi.mission.planning.task.ITask;
import com.dorlarix.mitpas.adi.mission.planning.task.ITaskTimeRequirement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LpSolvePlus implements ResourceAllocationAlgorithm {

	/**
	 * numsolns is replaced by the request's option count in submitRequest. currsolnno counts kept
	 * solutions and is also the next free column of soln.
	 */
	private int numsolns=2;
	private int currsolnno = 0;

	/**
	 * Minimum number of task positions in which a new result must differ from every kept solution
	 * before it is kept.
	 */
	private int mink = 3;

	/**
	 * Caps how many solver results one request processes; curriternum counts them and is raised in
	 * moresolutionsneeded.
	 */
	private int numiters = 3;
	private int curriternum = 0;

	/**
	 * soln[task][solution] holds the asset index for each task in each kept solution, with -1
	 * meaning unallocated. currmap holds the latest result in the same encoding, indexed by the
	 * task's position in the request.
	 */
	private int[][] soln;
	private int[] currmap;

	private ResponseListener listener;
	private ResourceAllocationRequest r;

	List<ResourceAllocationResponse> response;
	
	private String[] tasks;
	private String[] assets;
	
	/**
	 * Stays 0 while solving; printfinalsoln sets it to 1, which ends the wait in getresponse.
	 */
	int returnflag =0;
	
	public List<ResourceAllocationResponse> getresponse() throws InterruptedException{
	
		// Polls once a second, so the caller of submitRequest blocks here until the chain of
		// solves has finished.
		while(returnflag==0){
			Thread.sleep(1000);
		}
		System.out.println("\n Num solns = "+numsolns+" currsolnno = "+currsolnno);
		
		response = new ArrayList<ResourceAllocationResponse>();
		
		for(int j=0;j < currsolnno;j++){// number of "solution"s
			
			HashMap<ITask,AbstractAsset> solution = new HashMap<ITask,AbstractAsset>();
			ResourceAllocationResponse tempr= new ResourceAllocationResponse();
			
			// Row i of soln is task i of the request, and its stored value indexes the request's
			// asset list, so both lists must keep the order they had when the solutions were
			// recorded.
			for(int i=0;i< soln.length;i++){
			
				ITask t = r.getTasks().get(i);
				AbstractAsset a;
				if(soln[i][j] != -1){
					a = r.getAssets().get(soln[i][j]);
				}
				else{
					a = null;
				}
				solution.put(t,a);
			
			}
			
			tempr.setAllocation(solution);
			response.add(tempr);
		}
		return response;
	}
	
	public void printtasks(){
		long lstarttime,lendtime, ldur;
		System.out.println("\n Printing tasks : \t");
		for(int i = 0;i < tasks.length;i++){
			for(int j=0;j < r.getTasks().size();j++)
				if(r.getTasks().get(j).getName().equals(tasks[i])){
					ITaskTimeRequirement tr = r.getTasks().get(i).getWhen();
					lstarttime = tr.getStartTime();
					lendtime = tr.getEndTime();
					ldur = tr.getDuration();
					System.out.print(r.getTasks().get(i).getName()+" ( "+
									lstarttime +" , "+lendtime+" , "+ ldur +" )"+"\t");
				}
		}
	}
	
	public void printassets(){
		System.out.println("\n Printing Assets : \t");
		for(int i = 0; i < assets.length;i++)
			System.out.print(assets[i]+"\t");
	}

	public void submitRequest(ResourceAllocationRequest request,
		ResponseListener l, List<ResourceAllocationResponse> response){

		System.out.println("\n In LpSolvePlus");
		
		r = request;

		numsolns = r.getNoOptions();
		currsolnno = 0;		// A new request starts its search afresh.
		curriternum = 0;
		returnflag = 0;
		// There is one column per requested option, so at most that many solutions can be kept;
		// addsoln writes column currsolnno.
		soln = new int[(request.getTasks()).size()][numsolns];
		currmap = new int[(request.getTasks()).size()];
		
		tasks = new String[(request.getTasks()).size()];
		assets = new String[(request.getAssets()).size()];

		int tcount =0;
		for(ITask t: request.getTasks()){
			tasks[tcount++]=t.getName();
		}
		
		int acount=0;
		for(AbstractAsset a: request.getAssets()){
			assets[acount++]=a.getName();
		}

		printtasks();
		printassets();

		// A new listener is made for each request. lpsolvetest hands it a one-element list, and
		// only the last element is processed.
		listener = new ResponseListener(){
			public void response(List<ResourceAllocationResponse> response){
				processResult(response.get(response.size()-1)); // whatever was computed last time
			}
		};

		// Passes the response field, which is null on the first request and holds the previous
		// request's list afterwards; lpsolvetest only logs its size.
		execute(request);
		
		try {
			// Because getresponse blocks until solving ends, the caller's listener runs on this
			// thread after all solves are done.
			l.response(getresponse());
		} catch (InterruptedException e) {
			System.out.println("interrupted exception:  "+e);
			
		}
		
	}

	public void execute(ResourceAllocationRequest request){
		System.out.println("\n Calling lpsolvetest");
		new lpsolvetest().submitRequest( r, listener, response);
	}

	/**
	 * Returns true only if currmap differs from every kept solution in at least mink positions.
	 * For example, kept [0,1,2,-1] and current [0,2,1,-1] differ in 2 positions, which is below 3,
	 * so the result is false. With no kept solutions it returns true.
	 */
	public boolean solndiffersbyk(){
		boolean different = true;
		int diffcount;
		
		for(int i = 0;i < currsolnno;i++){
			diffcount=0;
			for(int j =0; j < tasks.length ;j++){
				if(soln[j][i] != currmap[j])
					diffcount++;
			}
	
			if(diffcount < mink)
				different = false;
		
		}		
		return different;
	}

	public void printcurrsoln(){
		System.out.print("\n Current Soln: \t");
		for(int i = 0;i < currmap.length;i++){
			System.out.print("< "+i+" : "+currmap[i]+" >\t");
		}
	}
	
	public void printfinalsoln(){
		System.out.println("\n Final Solution: ");
		for(int i = 0;i < soln.length;i++){
			System.out.print("\n");
			for(int j = 0;j < currsolnno;j++){
				System.out.print("\t"+soln[i][j]);
			}
		}
		// This is the only place returnflag becomes 1.
		returnflag=1;
	}

	public void addsoln(){
		// Copies currmap into column currsolnno, and callers increment currsolnno afterward.
		// moresolutionsneeded stops the loop once currsolnno reaches numsolns, which keeps the
		// column in range.
		for(int i = 0;i < tasks.length;i++)
			soln[i][currsolnno] = currmap[i];
	}
	
	public void resetcurrmap(){
		for(int i = 0;i < currmap.length;i++)
			currmap[i] = 0;
	}

	/**
	 * Returns the first position whose name matches. A missing name prints a message and ends the
	 * JVM through System.exit, so the -1 is never actually returned.
	 */
	public int gettaskpos(String name){
		for(int i=0;i<tasks.length;i++){
			if(tasks[i].equals(name))
				return i;
		}
		System.out.println("\nNo such task !!!");
		System.exit(0);
		return -1;
	}
	
	public int getassetpos(String name){
		for(int i=0;i<assets.length;i++){
			if(assets[i].equals(name))
				return i;
		}
		System.out.println("\n No such asset !!!");
		System.exit(0);
		return -1;
	}

	public void getcurrmap(ResourceAllocationResponse response){	
	
		// Tasks absent from the allocation keep the 0 written here, which reads as asset index 0.
		resetcurrmap();

		for(ITask t: response.getAllocation().keySet()){
			if(response.getAllocation().get(t) != null){
				// Tasks and assets are matched back to positions by name, so the result's objects
				// need only share names with the request's objects.
				currmap[gettaskpos(t.getName())] = getassetpos(response.getAllocation().get(t).getName());
			}
			else{
				currmap[gettaskpos(t.getName())] = -1;
			}
		}
	}

	public boolean moresolutionsneeded(){
		System.out.println("\n Checking if more solutions are needed.....");
		
		// Counts every processed result, kept or not. Traced with numiters 3: results one and two
		// raise the count to 1 and 2 and may continue, while result three raises it to 3 and
		// stops, so at most three solves run per request.
		curriternum++;
		if( currsolnno < numsolns){
			if(curriternum < numiters){
				System.out.print("\n Yes !!!");
				return true;
				}
			else{
				System.out.print("\n Iterations exceeded... "+curriternum);
				return false;
			}
		}
		System.out.print("\n No !!!");
		return false;
	}

	public void buildconstraintset(List<ResourceAllocationResponse> tempresp){
		System.out.print("\n In building constraint set...");

		System.out.print("\n currsolnno = "+currsolnno);

		// Rebuilds one response per kept solution, turning indices back into the request's task
		// and asset objects in the same way getresponse does.
		for(int j=0;j < currsolnno;j++){// number of "solution"s
			
			HashMap<ITask,AbstractAsset> solution = new HashMap<ITask,AbstractAsset>();
			ResourceAllocationResponse tempr= new ResourceAllocationResponse();
			
			System.out.print("\n soln length = "+soln.length);
			for(int i=0;i< soln.length;i++){
			
				ITask t = r.getTasks().get(i);
				AbstractAsset a;
				if(soln[i][j] != -1){
					a = r.getAssets().get(soln[i][j]);
				}
				else{
					a = null;
				}
				solution.put(t,a);
			
			}
			
			tempr.setAllocation(solution);
			tempresp.add(tempr);
		}
		
		if(tempresp != null)
		System.out.print("\ttempresp.size = "+tempresp.size()+"\n");
		else{
			System.out.print("\n tempresp is null...");
		}
	}
	
	public void printtheconstraintset(List<ResourceAllocationResponse> tempresp){
		System.out.print("\n In printing the constraint set....");
		
		if(tempresp != null)
			System.out.print("\n Constraint set size = "+tempresp.size());
		else{
			System.out.print("\n constraint set is null !!!");
		}
	}

	public void processResult(ResourceAllocationResponse resp){

		System.out.print("\nIn LPSolve+ process request");

		if(curriternum< numiters){
			System.out.print("\n Iter "+curriternum);
			
			getcurrmap(resp);
			
			// The first result is always kept; later ones are kept only if solndiffersbyk accepts
			// them.
			if(currsolnno == 0){
				System.out.println("\nSolution 0:");
				printcurrsoln();
				addsoln();
				currsolnno++;
			}
			else{
				if(solndiffersbyk()){
					System.out.println("\nSolution "+currsolnno);
					printcurrsoln();
					addsoln();
					currsolnno++;
				}
			}

			// Each processed result either starts another solve on a new thread, with the kept
			// solutions as the constraint set, or ends the chain through printfinalsoln.
			if(moresolutionsneeded()){
				List<ResourceAllocationResponse> listofresps = new ArrayList<ResourceAllocationResponse>();
				buildconstraintset(listofresps);
				printtheconstraintset(listofresps);
				
				new lpsolvetest().submitRequest(r, listener, listofresps);
			}
			else{
				printfinalsoln();
			}
		}
	}
}
