package com.dorlarix.mitpas.adi.mission.planning.resourceallocation.algorithms.mgm;

import com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.Helper;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationAlgorithm;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationRequest;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResourceAllocationResponse;
import com.dorlarix.mitpas.adi.mission.planning.resourceallocation.ResponseListener;
import com.dorlarix.mitpas.adi.mission.planning.task.ITask;
import com.dorlarix.mitpas.adi.mission.planning.task.ITaskUnitRequirement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Resource allocation using the MGM (maximum gain message) approach over k-sized subsets of
 * task variables.
 *
 */
public class MGM implements ResourceAllocationAlgorithm {
    /** The number of threads for the ExecutorService */
    public static final int NUM_THREADS = 10;

    /** The maximum number of agents in the group */
    private int k;

    /** Contains all variables for which we are optimizing */
    private List<Variable> vars;

    /** Used to detect duplicates assignments */
    private Set<String> duplicateChecker;

    /** Used to use threading in the MGM algorithm */
    List<String> varSubset;
    ExecutorService executorService;
    List<EvaluationRunner> ongoingEvaluations;
    List<Future<Double>> evaluationResults;

    /**
     * Computes an allocation on a separate thread and reports it to the listener
     */
    public void submitRequest(final ResourceAllocationRequest request, final ResponseListener listener,
                              List<ResourceAllocationResponse> constraintset)
    {
        // The request is handled on a new thread, so the listener is called on that thread, not
        // the caller's. The constraintset argument is not used.
        new Thread()
        {
            public void run ()
            {
                execute (request, listener);
            }
        }. start();
    }

    private synchronized void execute(ResourceAllocationRequest request, ResponseListener listener)
    {
        ResourceAllocationResponse response = new ResourceAllocationResponse();

        HashMap<ITask, AbstractAsset> soln = new HashMap<>();
        System.out.println("Starting mapping to MGM");
        // One request at a time, each on its own tasks' variables only.
        clearVariables();
        for(ITask t : request.getTasks())
        {
            Variable taskVar = new Variable();
            taskVar.setId(t.getID().toString());
            taskVar.setValueIds(new ArrayList<String>());


            List<ITaskUnitRequirement> reqs = t.getWho();
            System.out.println("Doing MGM mapping for " + t);
            for(AbstractAsset asset: request.getAssets())
            {
                // A task with no unit requirements accepts every asset. Otherwise an asset is kept
                // only if its cost is positive.
                if(reqs.size() > 0) {
                    double c = Helper.getCostForAssignment(t, asset);
                    if(c > 0.0) {
                        taskVar.addValue(asset.getID().toString());
                    }
                }
                else
                {
                    taskVar.addValue(asset.getID().toString());
                }
            }
            addVars(taskVar);
            System.out.println("--");

        }
        try {
            // A failure is printed and the listener gets no options.
            run();
        } catch (Exception e) {
            System.out.println("BruteK/MGM failed.");
            e.printStackTrace();
            listener.response(new ArrayList<ResourceAllocationResponse>());
            return;
        }

        List<ITask> tasks = request.getTasks();
        MultiAssignment bestAsgn = getCurrentOptimalAssignment();

        for(SingleAssignment sa : bestAsgn.getAssignments())
        {
            for(ITask task : tasks)
            {
                // Variable and value ids are UUID strings. A variable left without a value (all
                // its assets taken) matches no asset, so its task stays out of the allocation.
                if(task.getID().equals(UUID.fromString(sa.getVar())))
                {
                    for(AbstractAsset asset : request.getAssets())
                    {
                        if(asset.getID().toString().equals(sa.getValue()))
                        {
                            soln.put(task, asset);
                        }
                    }
                }
            }
        }

        response.setAllocation(soln);
        ArrayList<ResourceAllocationResponse> options = new ArrayList<>();
        options.add(response);

        listener.response(options);

    }

    /** If a starting assignment was given */
    private boolean startingAssignmentGiven = false;

    /** Flag controlling the order of the variables, random or as given */
    private boolean randomizeVariableOrder = true;

    /** If the initial heuristic is used in the beginning */
    private boolean useInitialHeuristic = true;

    /** Flag used to terminate the algorithm */
    private boolean terminateNow = false;

    /** Represents the current assignment */
    MultiAssignment currentAssignment;

    /** Represents the current optimal assignment */
    MultiAssignment currentOptimalAssignment;

    /** Represents the current optimal value */
    double currentOptimalValue;

    /** The currently verification progress */
    double verificationProgress = 0.0;

    /**
     * Creates a new instance of MGM
     */
    public MGM() {
        k = 1;
        vars = new ArrayList<Variable>();
        duplicateChecker = new HashSet<String>();
        varSubset = new ArrayList<String>();
        ongoingEvaluations = new ArrayList<EvaluationRunner>();
        evaluationResults = new ArrayList<Future<Double>>();
        // The pool lives as long as this instance; after stop() shuts it down, run() throws on the
        // next submit.
        executorService = Executors.newFixedThreadPool(NUM_THREADS);
        verificationProgress = 0;
    }

    /**
     * Returns the current (last best found) optimal assignment
     * @return the current optimal assignment
     */
    public MultiAssignment getCurrentOptimalAssignment() {
        return currentOptimalAssignment;
    }

    /**
     * Returns the current (last best found) optimal value
     * @return the current optimal value
     */
    public double getCurrentOptimalValue() {
        return currentOptimalValue;
    }

    /**
     * Returns the current verification progress
     * @return The verification progress
     */
    public double currentVerificationProgress() {
        return verificationProgress;
    }

    /**
     * Gets the current k limit
     * @return The k limit
     */
    public int getK() {
        return k;
    }

    /**
     * Sets the current k limit
     * @param k The new k limit
     */
    public void setK(int k) {
        this.k = k;
    }

    /**
     * Returns all variables
     * @return All variables
     */
    public List<Variable> getVars() {
        return vars;
    }

    /**
     * Adds variables to the algorithm
     * @param variables The variables to add
     */
    public void addVars(Variable... variables) {
        for(Variable v : variables) {
            vars.add(v);
        }
    }

    /**
     * Removes all added variables
     */
    public void clearVariables() {
        vars.clear();
    }

    /**
     * If the heuristic is used in the beginning
     * @return If the initial heuristic is used
     */
    public boolean isUseInitialHeuristic() {
        return useInitialHeuristic;
    }

    /**
     * Sets if the initial heuristic should be used
     * @param useInitialHeuristic
     */
    public void setUseInitialHeuristic(boolean useInitialHeuristic) {
        this.useInitialHeuristic = useInitialHeuristic;
    }

    /**
     * Returns if the order of the variable will be randomized
     * @return If the variable order is randomized
     */
    public boolean getRandomizeVariableOrder() {
        return randomizeVariableOrder;
    }

    /**
     * Sets if the variables will be randomized
     * @param randomizeVariableOrder The new setting
     */
    public void setRandomizeVariableOrder(boolean randomizeVariableOrder) {
        this.randomizeVariableOrder = randomizeVariableOrder;
    }

    /**
     * Set the starting multi-assignment for the algorithm
     * @param ma The assignment to use
     */
    public void setStartingAssignment(MultiAssignment ma) {
        currentAssignment = new MultiAssignment(ma);
        startingAssignmentGiven = true;
    }

    /**
     * Returns true if a starting multi-assignment was given
     * @return If a starting assignment was given
     */
    public boolean getStartingAssignmentGiven() {
        return startingAssignmentGiven;
    }

    /**
     * Set if a starting assignment was given
     * @param startingAssignmentGiven
     */
    public void setStartingAssignmentGiven(boolean startingAssignmentGiven) {
        this.startingAssignmentGiven = startingAssignmentGiven;
    }

    /**
     * Stops the current MGM execution
     */
    public void stop() {
        System.out.println("STOP called");
        terminateNow = true;

        // This shuts the executor down for good, so this instance cannot run again. It also clears
        // the shared runner pool.
        executorService.shutdownNow();
        EvaluationRunnerFactory.clear();
    }

    /**
     * Execute the MGM algorithm
     * @throws Exception
     */
    public void run() throws Exception {
        // The flag is reset at the start, so a stop() issued before run() has no effect.
        terminateNow = false;

        // Randomize the list of variables if the proper flag is set
        if(randomizeVariableOrder) {
            shuffleVariables();
        }

        // If a starting assignment was given, use it and don't use the initialHeuristic or
        // generate a random one
        if(!startingAssignmentGiven) {
            // Create a starting assignment
            if(useInitialHeuristic) {
                currentAssignment = getInitialHeuristicAssignment();
            }
            else {
                currentAssignment = getRandomAssignment();
            }
        }

        // Set the current optimal assignment
        currentOptimalAssignment = new MultiAssignment(currentAssignment);
        currentOptimalValue = EvaluationRunner.evaluate(currentOptimalAssignment);
        verificationProgress = 0;

        // This iterator controls which subset of variables is used
        CombinationIterator cItr = new CombinationIterator(vars.size(), k);
        System.out.println("Creating CombinationIterator with k = " + k + ", size is " + cItr.getTotal());

        // Loop until all combinations of variables are exhausted
        long endNumLeft = 0;
        long cnt = 0;
        // The loop stops when a full cycle of combinations finds no improvement. Each improvement
        // moves the stop point to the count just after the current combination. While endNumLeft
        // is 0, the loop ends when the iterator first runs out.
        while(cItr.getNLeft() != endNumLeft) {
            System.out.println("Looping");
            // Start again once all the combinations have been explored
            if(!cItr.hasNext()) {
                cItr.reset();
            }

            int[] varIndices = cItr.next();
            // This assumes k is at least 1, since it reads varIndices[0].
            System.out.println("varIndices is : " + varIndices.length + " " + varIndices[0]);

            // The numLeft when we stop if no better assignment is found is 1 more than getting a
            // better assignment
            if(evaluatePossibleAssignments(varIndices)) {
                endNumLeft = cItr.getNLeft() + 1;

                // Don't wrap around to the maximum value
                if(endNumLeft >= cItr.getTotal()) {
                    // A stop point at or above the total could never be reached after reset, so it
                    // falls back to 0.
                    endNumLeft = 0;
                }

                // We have a new best value
                currentOptimalValue = EvaluationRunner.evaluate(currentOptimalAssignment);

                // Reset the count for the verification
                cnt = 0;
                verificationProgress = 0;
            }
            else {
                cnt++;
                // Progress is the share of consecutive non-improving combinations, e.g. 3 of 10
                // gives 0.3.
                verificationProgress = cnt / (double)cItr.getTotal();
            }

            if(terminateNow) {
                break;
            }
        }
    }

    /**
     * Checks all possible assignments of the selected subset along with a selected agent.
     * @param varIndices A combination of the variables subset
     * @return If a better assignment was found for at least one variable
     * @throws Exception
     */
    private boolean evaluatePossibleAssignments(int[] varIndices) throws Exception {
        // Indicates if a better assignment was found
        boolean foundBetterAssignment = false;

        // Clear the list of all variables in the current subset
        varSubset.clear();

        for(int index : varIndices) {
            varSubset.add(vars.get(index).getId());
        }


        // Keep track of the best value and the corresponding assignment for the given selected agent
        // It starts at the current optimum, so only a better assignment counts as one.
        double bestValue = currentOptimalValue;

        // The AssignmentIterator is used to select all possible assignments for the given selected
        // agent and the selected variables in varIndices
        AssignmentIterator aItr = new AssignmentIterator(vars, varIndices);
        System.out.println("AssignmentIterator has size " + aItr.getAssignment().length);

        // Compute the cost of every assignment for the current variable and the selected agent
        while (aItr.hasNext()) {
            int[] assignmentIndices = aItr.next();
            System.out.println("SA with " + assignmentIndices.length + " " + currentAssignment);

            // Update the assignment for the currently selected agent
            setAssignment(varIndices, assignmentIndices, currentAssignment);

            // Check if the current assignment has duplicates
            if(checkDuplicates(currentAssignment)) {
                // Ignore repeated assignments
                continue;
            }

            EvaluationRunner er = EvaluationRunnerFactory.get();
            er.setAssignment(currentAssignment);
            er.setVarSubset(varSubset);
            er.setRestricted(false);

            if(executorService.isShutdown() || executorService.isTerminated()) {
                String msg = "executorService is shutting down or is terminated!";
                System.err.println(msg);

                throw new RuntimeException(msg);
            }

            evaluationResults.add(executorService.submit(er));
            ongoingEvaluations.add(er);
        }

        // Find the best assignment
        while(!evaluationResults.isEmpty()) {
            EvaluationRunner er = ongoingEvaluations.remove(0);
            Future<Double> result = evaluationResults.remove(0);

            try {
                // Get the result of that assignment
                double value = result.get();

                // Check if it's better than what we currently have
                if(value > bestValue) {
                    bestValue = value;

                    // Set a flag to indicate at least one better assignment was found
                    foundBetterAssignment = true;

                    // Update the best assignment
                    currentOptimalAssignment.set(er.getMultiAssignment());
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            EvaluationRunnerFactory.add(er);
        }

        // Update the current assignment with the better assignment for the current selected subset
        // never interleaving the updating of a partial assignment with the process of evaluating the
        // assignments.
        currentAssignment.set(currentOptimalAssignment);

        // Return
        return foundBetterAssignment;
    }

    /**
     * Update the selected variables in assignment with the assignments in assignmentIndices
     * @param varIndices The indices of the currently selected variables of vars
     * @param assignmentIndices The indices of each value for each variable
     * @param assignment The assignment to update
     */
    private void setAssignment(int[] varIndices, int[] assignmentIndices, MultiAssignment assignment) {
        // Check all possible combinations of up to k variables in the set
        for(int i = 0; i < k; i++) {
            // Get the current variable
            Variable v = vars.get(varIndices[i]);
            System.out.println(" " + v.getValueIds().size() + " " + varIndices[i]);
            String val = v.getValueId(assignmentIndices[i]);

            SingleAssignment sa = assignment.get(v.getId());
            sa.setValue(val);

        }
    }

    /**
     * Checks if there is any duplicate in the assignments
     * @return If there is a duplicate
     */
    private boolean checkDuplicates(MultiAssignment ma) {
        // Reset the duplicateChecker map
        duplicateChecker.clear();

        for(SingleAssignment sa : ma) {
            // If the setting is already present, return
            if(duplicateChecker.contains(sa.getValue())) {
                return true;
            }

            // Add the object to the map
            duplicateChecker.add(sa.getValue());
        }

        // There are no duplicates
        return false;
    }

    /**
     * Shuffles the list of variables
     */
    private void shuffleVariables() {
        // Randomize the order of the possible assignments
        for(Variable v : vars) {
            // The value lists are shuffled in place, which changes the lists the variables share
            // with the caller.
            Collections.shuffle(v.getValueIds());
        }

        // Randomize the order of the variables
        Collections.shuffle(vars);
    }

    /**
     * Generates a random assignment for all variables
     * @return a random assignment
     */
    private MultiAssignment getRandomAssignment() {
        MultiAssignment ma = new MultiAssignment();
        duplicateChecker.clear();

        for(Variable v : vars) {
            SingleAssignment sa = v.getRandomAssignment();

            // This retries until a value is unused and loops forever if every value of the
            // variable is already taken. An empty domain throws.
            while(duplicateChecker.contains(sa.getValue())) {
                sa = v.getRandomAssignment();
            }

            ma.add(sa);
            duplicateChecker.add(sa.getValue());
        }

        return ma;
    }

    /**
     * Generate a starting assignment based on its individual performance when assigned alone
     * @return a starting assignment based on the individual performance of each assignment
     */
    private MultiAssignment getInitialHeuristicAssignment() {
        MultiAssignment ms = new MultiAssignment();
        duplicateChecker.clear();

        // Start with a non-existent assignment
        SingleAssignment sa = new SingleAssignment();

        // Loop trough all variables
        for(Variable v : vars) {
            sa.setVar(v.getId());

            // All variable and value pairs are queued first, grouped by variable in vars order. A
            // variable with an empty domain queues nothing.
            for(String setting : v.getValueIds()) {
                sa.setValue(setting);

                EvaluationRunner er = EvaluationRunnerFactory.get();
                er.setAssignment(sa);
                er.setRestricted(true);

                // Enqueue the evaluation
                ongoingEvaluations.add(er);
                evaluationResults.add(executorService.submit(er));
            }
        }

        double bestValue = Double.NEGATIVE_INFINITY;
        // This fails if no evaluation was queued at all.
        sa.setVar(ongoingEvaluations.get(0).getSingleAssignment().getVar());

        // Find the best assignments for each one
        while(!evaluationResults.isEmpty()) {
            EvaluationRunner er = ongoingEvaluations.remove(0);

            // Add the final assignment if we have moved on to the next variable
            if(!sa.getVar().equals(er.getSingleAssignment().getVar())) {
                // The previous variable's pick is committed when its group ends. Its value is then
                // reserved, so later variables skip it.
                ms.add(sa);
                duplicateChecker.add(sa.getValue());

                sa = new SingleAssignment();
                sa.setVar(er.getSingleAssignment().getVar());
                bestValue = Double.NEGATIVE_INFINITY;
            }

            Future<Double> result = evaluationResults.remove(0);

            try {
                double value = result.get();

                // Do not add duplicates
                if(duplicateChecker.contains(er.getSingleAssignment().getValue())) {
                    // A value already taken is skipped before the runner is returned to the pool,
                    // so that runner is not reused.
                    continue;
                }

                if(value > bestValue) {
                    bestValue = value;
                    sa.setValue(er.getSingleAssignment().getValue());
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            EvaluationRunnerFactory.add(er);
        }

        // Add the final variable
        ms.add(sa);

        return ms;
    }

    /**
     * Disables the initial heuristic, so that a later run without a given starting assignment
     * starts from a random assignment
     */
    public void restart() {
        useInitialHeuristic = false;
    }

    /**
     * Gets the current verification progress
     */
    public double getVerificationProgress() {
        return verificationProgress;
    }
}
