/*
 * Chooses a distinct asset for each task, giving every asset one token, and keeps the choice whose
 * summed reward entries are largest, found by exhaustive backtracking in combinations.
 * submitRequest runs execute on a new thread. execute builds the reward matrix, resets the
 * best-choice fields, and lets combinations try every placement while it records the best choice
 * in those fields; it then maps tasks to assets and sends one response. A second set of helpers
 * steps an array of asset indices like a base-n counter (addone, addedone, getnextnum). They then
 * repair positions whose asset is used beyond its tokens, working with per-asset counts, conflict
 * flags and a list of assets left. Printing is on, since printflag is 1.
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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class GlobalRecursion implements ResourceAllocationAlgorithm {

    /**
     * reward[t][a] is Helper.getCostForAssignment for task t and asset a; the search keeps the
     * larger sum.
     */
    private double[][] reward; 
	// rows --> tasks ; cols --> assets
	 

	@Override
    public void submitRequest(
            final ResourceAllocationRequest request,
            final ResponseListener listener,
            List<ResourceAllocationResponse> constraintset) {
        // submitRequest returns at once; the result arrives only through listener.response on this
        // thread.
        Thread t = new Thread() {

            @Override
            public void run() {
                execute(request, listener);
            }
        };

        t.start();
    }
    
	/**
	 * The print helpers check this flag, but combinations and execute also print some lines
	 * without checking it.
	 */
	int printflag = 1; 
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
    
	/**
	 * Gives each slot a single token, so in execute every asset can take one task at most.
	 */
	public void createtokens(int tokens[]){
		for (int i=0;i<tokens.length;i++){
			tokens[i] = 1; 
		}
	 
	}
	
	public double getreward(int task, int asset){
        return reward[task][asset];
    }
	
	public void printmessage(int msgno){
		if (printflag == 1){
			if (msgno == 0){
				System.out.println("\nPrevious allocation matrix:");
			} else if (msgno == 1){
				System.out.println("\nReward matrix:");
			} else if (msgno == 2){
				System.out.println("\nNext Valid Num:");
			} else if (msgno == 3){
				System.out.println("\nAssets left:");
			} else if (msgno == 4){
				System.out.print("\n Conflicts matrix:");
			} else {
				System.out.println("\nCurrent task matrix:");
			}
		}
	}
	
	public void print2dmatrix(int msgno,double matrix[][]){
		if (printflag == 1){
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
    }
	
	
	/**
	 * True only when every entry equals numassets, and also for an empty array.
	 */
	public boolean lastnumber(int numassets,int currnum[]){
        int i;
        boolean flag = true;
        for (i=0;i<currnum.length;i++){
                if (currnum[i] != numassets){
                        flag = false;
                }
        }
        return flag;
    }
    
    /**
     * Adds one to a base-numassets number whose last entry is the lowest digit, e.g. numassets=3
     * turns [0,2] into [1,0] and returns true. [2,2] wraps to [0,0] and returns false; i = -1
     * stops the loop once no carry remains.
     */
    public boolean addedone(int numassets,int[] currnum){
        int carryover = 1;
        boolean flag = true;
        for (int i=currnum.length-1;i>=0;i--){
                currnum[i] = currnum[i]+carryover;
                carryover = 0;
                if (currnum[i] == numassets){
                        currnum[i] = 0;
                        carryover = 1;
                } else {
                        i = -1;
                }
        }
        if (carryover == 1){
                flag = false;
        }
        return flag;
    }
    
	/**
	 * True when some asset appears more often than its tokens allow, e.g. [1,1] with toks [1,1,1].
	 * Each entry must lie in 0..numassets-1 and toks must hold numassets entries.
	 */
	public boolean notavalidnum(int numassets,int[] currnum,int[] toks){
        int i;
        boolean flag = false;
        int[] counter = new int[numassets];
        
        for (i=0;i<numassets;i++){
                counter[i] = 0;
        }
        
        for (i=0;i<currnum.length;i++){
                counter[currnum[i]]++;
        }
        
        for (i=0;i<counter.length;i++){
                if (counter[i] > toks[i]){
                        flag = true;
                }
        }
        
        return flag;
    }
    
	/**
	 * Steps currnum forward until it is a valid number and returns true, or returns false after
	 * wrapping past the largest number. For example, with three assets and one token each, [2,1]
	 * moves to [2,2], which is invalid, then wraps to [0,0] and returns false.
	 */
	public boolean cangetnextvalidnum(int numassets,int[] currnum,int toks[]){
        boolean flag = true;
        boolean continuef = true;
        //ToDo: Check if currnum is repeating more no of assets then available
        
        
        while (continuef && flag){
                if (addedone(numassets,currnum)){
                        if (notavalidnum(numassets,currnum,toks)){
                                
                        } else {
                                continuef = false;
                        }
                        
                } else {
                        flag = false;
                }
                
        }
        return flag;
    }
    
    /**
     * The same increment as addedone without reporting the wrap; at the largest number currnum
     * becomes all zeros.
     */
    public void addone(int numassets,int[] currnum){
        int carryover = 1;
        
        for (int i=currnum.length-1;i>=0;i--){
                currnum[i] = currnum[i]+carryover;
                carryover = 0;
                if (currnum[i] == numassets){
                        currnum[i] = 0;
                        carryover = 1;
                } else {
                        i = -1;
                }
        }
    }
    
    /**
     * counter[a] ends as the number of positions holding asset a; counter needs numassets slots.
     */
    public void setcounter(int numassets,int[] counter,int currnum[]){
        int i;
         
        for (i=0;i<numassets;i++){
                counter[i] = 0;
        }
        
        for (i=0;i<currnum.length;i++){
                counter[currnum[i]]++;
        }
    }
    
    public void initializeconflicts(int[] conflicts){
        for (int i=0;i<conflicts.length;i++){
                conflicts[i] = 0;
        }
    }
    
	/**
	 * Rebuilds assetsleft as each asset repeated once per unused token, e.g. toks [1,1,1] and
	 * counter [2,0,1] give [1].
	 */
	public void findtheassetsleft(int []counter,ArrayList<Integer>assetsleft,int[] toks){
        
        while (!assetsleft.isEmpty()){
                assetsleft.remove(0);
        }
        for (int i=0;i<counter.length;i++){
                if (counter[i] < toks[i]){
                        for (int j=0;j<(toks[i] - counter[i]);j++){
                                assetsleft.add(i);
                        }
                }
        }
        
    }
    
	/**
	 * conflicts[i] ends as the number of other positions holding the same asset as position i,
	 * e.g. [0,0,1] gives [1,1,0].
	 */
	public void generateconflictmatrix(int []conflicts,int currnum[]){
        int i,j;
        
        initializeconflicts(conflicts);
        
        for (i=0;i<currnum.length-1;i++){
                for (j=i+1;j<currnum.length;j++){
                        if (currnum[i] == currnum[j]){
                                conflicts[i]++;
                                conflicts[j]++;
                        }
                }
        }
        
    }
    
    /**
     * Trims assetsleft so each asset appears at most assettoks times, e.g. tokens [1,1] turn
     * [0,0,1] into [0,1]. Runs of equal values are found after sorting, and a run's surplus is cut
     * when the next value begins.
     */
    public void pruneassetsleft(ArrayList<Integer> assetsleft,int[] assettoks){
        
        
        Collections.sort(assetsleft);
        
        //Add the extra value so we can process everything accurately...
        assetsleft.add(100000);
        
        if (printflag == 1){
                print1dmatrix(3, assetsleft);
                System.out.print("\n Size = " + assetsleft.size());
        }
        
        int currcount = 0;
        int prevcount = 0;
        int currnum = -1;
        int prevnum = -1;
        
        for (int i=0;i<assetsleft.size();i++){
                if (printflag == 1){
                        System.out.print("\n i = " + i + "size = " + assetsleft.size() + " currnum  = " + currnum + " prevnum = " + prevnum + " actual num = " + assetsleft.get(i));
                }
                if (currnum != assetsleft.get(i)){
                                prevnum = currnum;
                                prevcount = currcount;
                                currnum = assetsleft.get(i);
                                currcount = 1;
                                
                                if (prevnum != -1){
                                	// The run just ended occupies i-prevcount..i-1, so each
                                	// removal takes the run's first entry, and i steps back to
                                	// keep pointing at the current value.
                                	while (prevcount > assettoks[prevnum]){
                                		assetsleft.remove(i-prevcount);
                                		prevcount--;
                                		i--;
                                	}
                                } 
                        } else {
                                currcount++;
                        }
        }
        assetsleft.remove(assetsleft.size()-1);
        
    }
    
    /**
     * Turns conflicts into flags, where 1 marks a position whose asset is shared with at least as
     * many others as it has tokens. Flagged positions' assets are added back to assetsleft as
     * candidates, then pruned. For example, tokens [1,1,1] and currnum [0,0,1] flag [1,1,0], and
     * assetsleft [2] becomes [0,2].
     */
    public void adjustassetsleft(int[] conflicts,ArrayList<Integer> assetsleft,int[] currnum,int[] assettoks){
        int i;
        
         
        
        for (i=0;i<conflicts.length;i++){
                if(conflicts[i] < assettoks[currnum[i]]){
                        conflicts[i] = 0;
                } else {
                        conflicts[i] = 1;
                }
        }
        
         
        
        for (i=0;i<currnum.length;i++){
                
                if (conflicts[i] > 0){
                        assetsleft.add(currnum[i]);
                }
                
        }
        pruneassetsleft(assetsleft,assettoks);
    }
    
    
    /**
     * Only entries equal to 1 count, which is the form adjustassetsleft leaves conflicts in.
     */
    public boolean conflictpresent(int[] conflicts){
        //returns true if there is any conflict
        //else returns false
        int i;
        boolean cflag = false;
        for (i=0;i<conflicts.length;i++){
                if (conflicts[i] == 1){
                        cflag = true;
                }
        }
        return cflag;
    }
    
    /**
     * True when every entry is numassets-1, the largest number the counter can hold.
     */
    public boolean islastnum(int[] currnum,int numassets){
        int i;
        boolean lflag = true;
        
        for (i=0;i<currnum.length;i++){
                if (currnum[i] != numassets - 1){
                        lflag = false;
                }
        }
        return lflag;
    }
    
    /**
     * Advances currnum to the next number whose assets stay within their tokens. For example, with
     * three assets and one token each, [1,0] becomes [1,1]. Both positions are then flagged, and
     * each takes the smallest asset left that is at least its current value, giving [1,2].
     */
    public void getnextnum(int numassets,int[] currnum,int[] assettoks){
        
        ArrayList<Integer> assetsleft = new ArrayList();
        int counter[] = new int[numassets];
        int conflicts[] = new int[currnum.length];
        //ToDo: Check if currnum is repeating more no of assets then available
      	
        if (printflag == 1){
                System.out.print("\n In get next num....");
        }
        addone(numassets,currnum);
        if (printflag == 1){
                print1dmatrix(2,currnum);
        }
        setcounter(numassets,counter,currnum);
        findtheassetsleft(counter,assetsleft,assettoks);
        if (printflag == 1){
                print1dmatrix(3, assetsleft);
        }
        boolean nextnumneeded = true;
        
        if (islastnum(currnum,numassets)){
                //No point in generating more combinations if the last num in the matrix is at the end.
                nextnumneeded = false;
        }
         
        // Repeats until a pass finds no flagged position or the number reaches its largest value;
        // each pass recomputes flags and the assets left.
        while (nextnumneeded){
            generateconflictmatrix(conflicts,currnum);
            if (printflag == 1){
                    print1dmatrix(4,conflicts);
            }
            adjustassetsleft(conflicts,assetsleft,currnum,assettoks);
            if (printflag == 1){
                    print1dmatrix(3, assetsleft);
                    print1dmatrix(4,conflicts);
            }
            
            if (conflictpresent(conflicts)){
            	
                if (printflag == 1){
                        System.out.print("\n Conflicts present....");
                }
                
                Collections.sort(assetsleft);
                for (int i=0;i<currnum.length;i++){
                        if (conflicts[i] > 0){
                                boolean canassignresource = false;
                                for (int j=0;j<assetsleft.size();j++){
                                        // assetsleft is sorted, so the first entry not below
                                        // currnum[i] is the smallest usable replacement; setting j
                                        // past the size stops the scan after one take.
                                        if (currnum[i] <= assetsleft.get(j)){
                                               currnum[i] =  assetsleft.get(j);
                                               assetsleft.remove(j);
                                               j = assetsleft.size() + 10;
                                               canassignresource = true;
                                        }
                                }
                                // No replacement exists for this position, so the whole number
                                // advances again and the counts, assets left and flags are
                                // recomputed before scanning resumes.
                                if (canassignresource == false){
                                        addone(numassets,currnum);
                                        if (printflag == 1){
                                            print1dmatrix(2,currnum);
                                        }
                                        
                                        if (islastnum(currnum,numassets)){
                                        	i = currnum.length + 1;
                                        	nextnumneeded = false;
                                        } else {
                                        
                                                //assign the next valid value to currnum[i]
                                                i=0;
                                                setcounter(numassets,counter,currnum);
                                                findtheassetsleft(counter,assetsleft,assettoks);
                                                generateconflictmatrix(conflicts,currnum);
                                                adjustassetsleft(conflicts,assetsleft,currnum,assettoks);
                                                if (printflag == 1){
                                                    print1dmatrix(3, assetsleft);
                                                    print1dmatrix(4,conflicts);
                                            }
                                        }
                                }
                        }
                }
                
            } else {
                nextnumneeded = false;
            }
            
        }
    }
	
	/**
	 * Every entry must be a valid asset column; no -1 entries are skipped here.
	 */
	public double calculatereward(int task2asset[]){
        double rew = 0;
        
        for (int i=0;i<task2asset.length;i++){
                rew += getreward(i,task2asset[i]);
        }
        return rew;
    }
        
	public void print1dmatrix(int msgno,int allocation[]){
            if (printflag == 1){
                    int cols = allocation.length;
                    printmessage(msgno);        
                    for (int j=0;j<cols;j++){
                            System.out.print(allocation[j] + "\t");
                    }
            }
    }
	
	public void print1dmatrix(int msgno,ArrayList<Integer> assets){
            if (printflag == 1){
                    int cols = assets.size();
                    printmessage(msgno);        
                    for (int j=0;j<cols;j++){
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
	 * Gives positions k..maxk-1 of v every value in 0..n-1 that still has a token, e.g. n=3, maxk=2
	 * gives (0,1), (0,2), (1,0), (1,2), (2,0), (2,1), and keeps the complete choice of highest
	 * reward in besttask2asset and currbestrew.
	 */
	public void combinations(int[] v,int[] toks,int n, int k,int maxk){
		// loop counts calls across every request handled by this instance, since execute does not
		// reset it.
		System.out.print("\n In loop " + loop++);
		// Every position 0..maxk-1 now holds an asset, so v is a complete choice to score.
		if (k>= maxk){
			System.out.print("\n k > maxk");
			for (int i=0;i<maxk;i++){
				System.out.print("\t**" + v[i]);
			}
			double currrew = calculatereward(v);
			// A strictly greater sum is needed, so among equal rewards the first choice found in
			// ascending order is kept.
			if (currrew > currbestrew){
				for (int i=0;i<maxk;i++){
					besttask2asset[i] = v[i];
				}
				currbestrew = currrew;
			}
			return;
		}
			 
		for (int i=0;i<n;i++){
			// An asset with no token left cannot take this position.
			if (toks[i] == 0){
				continue;
			}
			System.out.print("\ni = " + i + "\tk = " + k + "\tv = ");
			v[k] = i;
			for (int j=0;j<maxk;j++){
				System.out.print("\t" + v[j]);
			}
			// The token is taken for the deeper positions and restored afterwards, so toks is back
			// to its entry state when the call returns.
			toks[i]--;
			combinations(v,toks,n,k+1,maxk);
			toks[i]++;
		}
		
	}
	
    /**
     * Besides counting calls, this and the two fields below hold search state shared between
     * execute and combinations.
     */
    int loop = 0; 
    // the best complete choice the search has found and its reward
    int[] besttask2asset;
    double currbestrew;
	
	
    // reward, besttask2asset and currbestrew are instance fields, so the requests to one instance
    // run here one at a time.
    private synchronized void execute(ResourceAllocationRequest request, ResponseListener listener) {
        ResourceAllocationResponse response = new ResourceAllocationResponse();
        HashMap<ITask, AbstractAsset> allocation = new HashMap<ITask, AbstractAsset>();
        long startt = new Date().getTime();
        if (printflag == 1)
        	System.out.println("\n In global execute");
        
        
        int rows = request.getTasks().size();
        	int cols = request.getAssets().size();
        	if (printflag == 1){
        		System.out.print("\n Rows = " + rows + " Cols = " + cols);
        	}
        	
        	// Rebuilt for each request; the tasktokens and assettokens arrays are local to this
        	// call.
        	reward = new double[rows][cols];
        	int[] tasktokens = new int[cols];
        	int[] assettokens = new int[cols];
        	createreward(request);
        	
        	print2dmatrix(1,reward);
        	
        	createtokens(tasktokens);
        	createtokens(assettokens);
        	
        	
        
        int[] task2asset = new int[rows];
        besttask2asset = new int[rows];
        
        // combinations sets every position of task2asset before any reward is summed, so these
        // starting values do not reach the result.
        for (int i=0;i<rows;i++){
        	task2asset[i] = i;
        	besttask2asset[i] = 0; 
        }
        
        task2asset[rows-1] = rows-2; 
        
        // Below any reward, so the first complete choice is kept even when every reward is 0.
        currbestrew=-1;
         
        
        // Each task takes one of the assets' tokens, so no complete choice exists with more tasks
        // than assets.
        combinations(task2asset,assettokens,cols,0,rows);
        
        System.out.print("\n\n\n Best Allocation :");
        print1dmatrix(2, besttask2asset);
        System.out.print("\nReward = " + currbestrew);
        long endt = new Date().getTime();
        
        System.out.print("\n Time taken = " + (endt - startt));
        // When no complete choice was found, besttask2asset keeps the zeros set above, so each
        // task maps to the first asset and currbestrew stays -1.
        for (int i=0;i<rows;i++){
        	allocation.put(request.getTasks().get(i), request.getAssets().get(besttask2asset[i]));
        }
        response.setAllocation(allocation);
        // The listener receives a one-element list holding this response.
        listener.response(Collections.singletonList(response));
        

         
       
    }

 

}
