/*
 * Holds one planning task: who (a list of unit requirements), what (a type requirement), when (a
 * time requirement), wheres (a list of location requirements), three lists of references to other
 * tasks, a phase name, a weight and a map of planning criteria to weighted values. Most mutators
 * change state inside syncLock() and then fire a property change outside the lock, passing
 * snapshots taken before and after the change. Reference lists are turned into Task objects
 * through getDataModel; any reference that resolves to null is logged and skipped. buildFromXML
 * clears the collections and repopulates them from XML while change events are disabled.
 */
package com.dorlarix.mitpas.adi.mission.planning.task;

import com.dorlarix.mitpas.adi.common.datamodels.WeightedValue;
import com.dorlarix.mitpas.adi.mission.planning.PlanningCriteriaEnum;
import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.AbstractPCSDataModel;
import com.dorlarix.utils.xml.XMLUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Task
    extends AbstractPCSDataModel
    implements ITask
{
    private static final long serialVersionUID = -8114192708613706044L;
    private Vector<ITaskUnitRequirement> who;
    private ITaskTypeRequirement what;
    private ITaskTimeRequirement when;
    private Vector<TaskLocationRequirement> wheres;
    private Vector<TaskReference> prerequisites;
    private Vector<TaskReference> concurrentTasks;
    private Vector<TaskReference> followUpTasks;
    private String phaseName;
    /**
     * Stays -1.0 until setWeight is called; nothing here maps the sentinel to another value.
     */
    private double weight = -1.0;
    /**
     * Created lazily by getTaskCriteriaModifiable, so it is null until the first criteria read or
     * write.
     */
    private HashMap<PlanningCriteriaEnum, WeightedValue> taskCriteria;
    /**
     * Read-only snapshot built on demand by getTaskCriteria; every criteria write must reset it
     * through clearTaskCriteriaCopy, or readers keep seeing stale entries.
     */
    private Map<PlanningCriteriaEnum, WeightedValue> taskCriteriaCopy;
    
    @Override
    protected void setExclusions()
    {
        super.setExclusions();
        // The reference lists are kept out of automatic XML output; prerequisites are read back by
        // customBuildXMLProperty from a PrerequisiteReferences element.
        excludeFromXML.add("prerequisites");
        excludeFromXML.add("concurrentTasks");
        excludeFromXML.add("followUpTasks");
        
        // firstWho and firstWhere are only views over who and wheres, so they are excluded to
        // avoid writing the same data twice.
        excludeFromXML.add("firstWho");
        excludeFromXML.add("firstWhere");
    }
    
    /**
     * All collections and the default what/when objects are created up front; taskCriteria is left
     * for lazy creation.
     */
    public Task()
    {
        super();
        who = new Vector<ITaskUnitRequirement>();
        what = new TaskTypeRequirement();
        when = new TaskTimeRequirement();
        wheres = new Vector<TaskLocationRequirement>();
        
        prerequisites = new Vector<TaskReference>();
        concurrentTasks = new Vector<TaskReference>();
        followUpTasks = new Vector<TaskReference>();
    }
    
    public Task(String name)
    {
        this();
        setName(name);
    }

    /**
     * Returns the live backing vector, so callers here must hold syncLock() while changing it;
     * outside code gets copies through getWho.
     */
    protected Vector<ITaskUnitRequirement> getWhoModifiable()
    {
        return who;
    }

    @Override
	public List<ITaskUnitRequirement> getWho()
    {
        // The list goes through CollectionUtils.unmodifiableClonedList instead of exposing the
        // vector; the setters below use this result as the old value in change events.
        return CollectionUtils.unmodifiableClonedList(getWhoModifiable());
    }

    @Override
	public int whoCount()
    {
        return getWhoModifiable().size();
    }
    
    @Override
	public ITaskUnitRequirement getFirstWho()
    {
        // Guards against an empty list because Vector.firstElement throws NoSuchElementException
        // when there are no elements.
        return whoCount() > 0 ? getWhoModifiable().firstElement() : null;
    }

	@Override
	public void setWho(ITaskUnitRequirement tur)
    {
        List<ITaskUnitRequirement> oldValue = null;
        synchronized (syncLock())
        {
            // Replaces the whole list with at most one entry: a null argument just clears it. The
            // event is fired after the lock is released.
            oldValue = getWho();
            getWhoModifiable().clear();
            if (tur != null)
                getWhoModifiable().add(tur);
        }
        firePropertyChange("who", oldValue, getWho());
    }

    @Override
    public void setWho(Collection<ITaskUnitRequirement> turs)
    {
        List<ITaskUnitRequirement> oldValue = null;
        synchronized (syncLock())
        {
            oldValue = getWho();
            getWhoModifiable().clear();
            if (turs != null)
                getWhoModifiable().addAll(turs);
        }
        firePropertyChange("who", oldValue, getWho());
    }
    
    @Override
    public void addWho(ITaskUnitRequirement tur)
    {
        List<ITaskUnitRequirement> oldValue = null;
        synchronized (syncLock())
        {
            // Null and already-present entries (by equals) leave oldValue null, so no event fires
            // for them.
            if (tur != null && !containsWho(tur))
            {
                oldValue = getWho();
                getWhoModifiable().add(tur);
            }
        }
        if (oldValue != null)
            firePropertyChange("who", oldValue, getWho());
    }
    
    @Override
    public void removeWho(ITaskUnitRequirement tur)
    {
        List<ITaskUnitRequirement> oldValue = null;
        synchronized (syncLock())
        {
            // Unlike addWho, the event fires whether or not tur was present.
            oldValue = getWho();
            getWhoModifiable().remove(tur);
        }
        firePropertyChange("who", oldValue, getWho());
    }
    
    @Override
    public boolean containsWho(ITaskUnitRequirement tur)
    {
        return getWhoModifiable().contains(tur);
    }
    
    @Override
    public ITaskTypeRequirement getWhat()
    {
        return what;
    }

    @Override
	public void setWhat(ITaskTypeRequirement tt)
    {
        ITaskTypeRequirement oldValue = null;
        boolean fire = false;
        synchronized (syncLock())
        {
            // A change is recorded only when the value really differs: null to null and equal
            // objects are ignored, while non-null to null counts as a change.
            if ((what == null && tt != null) || (what != null && !what.equals(tt)))
            {
                oldValue = what;
                what = tt;
                fire = true;
            }
        }
        if (fire)
            firePropertyChange("what", oldValue, tt);
    }
    
    @Override
    public ITaskTimeRequirement getWhen()
    {
        return when;
    }
    
    @Override
	public void setWhen(ITaskTimeRequirement ttr)
    {
        ITaskTimeRequirement oldValue = null;
        synchronized (syncLock())
        {
            // Assigns without comparing, so an event fires even when ttr equals the current value.
            oldValue = when;
            when = ttr;
        }
        firePropertyChange("when", oldValue, ttr);
    }

    protected Vector<TaskLocationRequirement> getWheresModifiable()
    {
        // Recreates the vector whenever the field is null, so every wheres accessor can use the
        // list without a null check.
        if (wheres == null)
            wheres = new Vector<TaskLocationRequirement>();
        return wheres;
    }

    @Override
	public List<TaskLocationRequirement> getWheres()
    {
        return CollectionUtils.unmodifiableClonedList(getWheresModifiable());
    }
    
    @Override
	public ITaskLocationRequirement getFirstWhere()
    {
        return whereCount() > 0 ? getWheresModifiable().get(0) : null;
    }
    
    @Override
	public ITaskLocationRequirement getWhere(int index)
    {
        // Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0..whereCount()-1.
        return getWheresModifiable().get(index);
    }

    @Override
	public void setWheres(Collection<TaskLocationRequirement> tlr)
    {
        List<TaskLocationRequirement> oldValue = null;
        synchronized (syncLock())
        {
            oldValue = getWheres();
            getWheresModifiable().clear();
            if (tlr != null)
                getWheresModifiable().addAll(tlr);
        }
        firePropertyChange("wheres", oldValue, getWheres());
    }
    
    @Override
    public void setWhere(TaskLocationRequirement tlr)
    {
        // Replaces every existing location with this single one by going through setWheres, which
        // fires the event.
        ArrayList<TaskLocationRequirement> wheres = new ArrayList<TaskLocationRequirement>();
        wheres.add(tlr);
        setWheres(wheres);
    }
    
    @Override
    public void addWhere(TaskLocationRequirement tlr)
    {
        List<TaskLocationRequirement> oldValue = null;
        // Null arguments and entries already in the list are ignored without an event.
        if (tlr != null)
        {
            synchronized (syncLock())
            {
                if (!getWheresModifiable().contains(tlr))
                {
                    oldValue = getWheres();
                    getWheresModifiable().add(tlr);
                }
            }
            if (oldValue != null)
                firePropertyChange("wheres", oldValue, getWheres());
        }
    }
    
    @Override
    public void removeWhere(ITaskLocationRequirement tlr)
    {
        List<TaskLocationRequirement> oldValue = null;
        synchronized (syncLock())
        {
            // The contains check makes sure an event fires only when something is actually
            // removed.
            if (getWheresModifiable().contains(tlr))
            {
                oldValue = getWheres();
                getWheresModifiable().remove(tlr);
            }
        }
        if (oldValue != null)
            firePropertyChange("wheres", oldValue, getWheres());
    }
    
    public void clearWheres()
    {
        List<TaskLocationRequirement> oldValue = null;
        synchronized (syncLock())
        {
            // Clearing an empty list does nothing and fires no event.
            if (whereCount() > 0)
            {
                oldValue = getWheres();
                getWheresModifiable().clear();
            }
        }
        if (oldValue != null)
            firePropertyChange("wheres", oldValue, getWheres());
    }
    
    @Override
	public int whereCount()
    {
        return getWheresModifiable().size();
    }
    
    @Override
    public boolean containsWhere(ITaskLocationRequirement tlr)
    {
        return getWheresModifiable().contains(tlr);
    }
    
    /**
     * These three getters return the live reference vectors; anything changed through them skips
     * syncLock() and fires no events.
     */
    public List<TaskReference> getPrerequisiteReferences()
    {
        return this.prerequisites;
    }
    
    public List<TaskReference> getConcurrentTaskReferences()
    {
        return this.concurrentTasks;
    }
    
    public List<TaskReference> getFollowUpTaskReferences()
    {
        return this.followUpTasks;
    }
    
    @Override
	public List<Task> getPrerequisites()
    {
        // Each reference is resolved through getDataModel. References that resolve to null are
        // logged and left out, so the result can be shorter than the reference list.
        Vector<Task> rtn = new Vector<Task>(prerequisites.size());
        for (TaskReference ref : prerequisites)
        {
            Task task = ref.getDataModel();
            if (task != null)
                rtn.add(task);
            else
                logger.error("getPrerequisites - Null reference detected in prerequisites!  UUID: "+ref.getID());
        }
        return rtn;
    }
    
    @Override
	public List<Task> getConcurrentTasks()
    {
        Vector<Task> rtn = new Vector<Task>(concurrentTasks.size());
        for (TaskReference ref : concurrentTasks)
        {
            Task task = ref.getDataModel();
            if (task != null)
                rtn.add(task);
            else
                logger.error("getConcurrentTasks - Null reference detected in concurrentTasks!  UUID: "+ref.getID());
        }
        return rtn;
    }
    
    @Override
	public List<Task> getFollowUpTasks()
    {
        Vector<Task> rtn = new Vector<Task>(followUpTasks.size());
        for (TaskReference ref : followUpTasks)
        {
            Task task = ref.getDataModel();
            if (task != null)
                rtn.add(task);
            else
                logger.error("getFollowUpTasks - Null reference detected in followUpTasks!  UUID: "+ref.getID());
        }
        return rtn;
    }
    
    public boolean addPrerequisiteReference(TaskReference prereqRef)
    {
        if (prereqRef != null)
        {
            Task prereq = prereqRef.getDataModel();
            // Refuses the task itself and any task that already depends on this one through its
            // prerequisite chain. For example, if B lists A as a prerequisite,
            // A.addPrerequisiteReference(ref to B) finds B.isDependentOnTask(A, true) true and
            // returns false.
            if (!prereq.equals(this) && !prereq.isDependentOnTask(this, true))
            {
                List<Task> oldValue = null;
                synchronized (syncLock())
                {
                    // Compare the references, not the data models they point to.
                    if (!prerequisites.contains(prereqRef))
                    {
                        oldValue = getPrerequisites();
                        prerequisites.add(prereqRef);
                    }
                    else
                    {
                        logger.warn("addPrerequisite - "+prereq.getName()+" is already a prerequisite for "+getName());
                    }
                }
                if (oldValue != null)
                    firePropertyChange("prerequisites", oldValue, getPrerequisites());
                // Returns true even when the reference was already present and only a warning was
                // logged.
                return true;
            }
            else
            {
                logger.error("addPrerequisite - Cannot add "+prereq.getName()+" as a prerequisite for "+getName()+" because the latter is already a prerequisite of the former!");
                return false;
            }
        }
        else
            return false;
    }
    
    public boolean addConcurrentTaskReference(TaskReference concreqRef)
    {
        if (concreqRef != null)
        {
            Task conCurReq = concreqRef.getDataModel();
            // The cycle check walks only the candidate's prerequisites, not its concurrent tasks.
            if (!conCurReq.equals(this) && !conCurReq.isDependentOnTask(this, true))
            {
                List<Task> oldValue = null;
                synchronized (syncLock())
                {
                    // Compare the references, not the data models they point to.
                    if (!concurrentTasks.contains(concreqRef))
                    {
                        oldValue = getConcurrentTasks();
                        concurrentTasks.add(concreqRef);
                    }
                    else
                    {
                        logger.warn("addConcurrentTask - "+conCurReq.getName()+" is already a concurrent task for "+getName());
                    }
                }
                if (oldValue != null)
                    firePropertyChange("concurrentTasks", oldValue, getConcurrentTasks());
                return true;
            }
            else
            {
                logger.error("addConcurrentTasks - Cannot add "+conCurReq.getName()+" as a concurrent task for "+getName()+" because the latter is already a concurrent task of the former!");
                return false;
            }
        }
        else
            return false;
    }
    
    public boolean addFollowUpTaskReference(TaskReference followUpReqRef)
    {
        if (followUpReqRef != null)
        {
            Task followUpReq = followUpReqRef.getDataModel();
            // As with concurrent tasks, only the candidate's prerequisite chain is checked for a
            // dependency on this task.
            if (!followUpReq.equals(this) && !followUpReq.isDependentOnTask(this, true))
            {
                List<Task> oldValue = null;
                synchronized (syncLock())
                {
                    // Compare the references, not the data models they point to.
                    if (!followUpTasks.contains(followUpReqRef))
                    {
                        oldValue = getFollowUpTasks();
                        followUpTasks.add(followUpReqRef);
                    }
                    else
                    {
                        logger.warn("addFollowUpTasks - "+followUpReq.getName()+" is already a followUpTask for "+getName());
                    }
                }
                if (oldValue != null)
                    firePropertyChange("followUpTasks", oldValue, getFollowUpTasks());
                return true;
            }
            else
            {
                logger.error("addFollowUpTasks - Cannot add "+followUpReq.getName()+" as a followUpTask for "+getName()+" because the latter is already a followUpTask of the former!");
                return false;
            }
        }
        else
            return false;
    }

    @Override
	public boolean addPrerequisite(Task prereq)
    {
        if (prereq != null)
        {
            // Wraps the task in a new TaskReference, so whether it counts as already present
            // depends on TaskReference.equals.
            TaskReference taskRef = new TaskReference(prereq);
            return addPrerequisiteReference(taskRef);
        }
        else
        {
            logger.error("addPrerequisite - Null input was not added.");
            return false;
        }
    }
    
    public boolean addConcurrentTask(Task conCurTask)
    {
        if (conCurTask != null)
        {
            TaskReference taskRef = new TaskReference(conCurTask);
            return addConcurrentTaskReference(taskRef);
        }
        else
        {
            logger.error("addConcurrentTask - Null input was not added.");
            return false;
        }
    }
    
    public boolean addFollowUpTask(Task followUpTask)
    {
        if (followUpTask != null)
        {
            TaskReference taskRef = new TaskReference(followUpTask);
            return addFollowUpTaskReference(taskRef);
        }
        else
        {
            logger.error("addFollowUpTask - Null input was not added.");
            return false;
        }
    }

    @Override
	public boolean removePrerequisite(TaskReference prereqRef)
    {
        boolean rtn = false;
        if (prereqRef != null)
        {
            List<Task> oldValue = null;
            synchronized (syncLock())
            {
                // Returns true only when the reference was present and removed; a null or unknown
                // reference returns false with no event.
                if (getPrerequisiteReferences().contains(prereqRef))
                {
                    oldValue = getPrerequisites();
                    getPrerequisiteReferences().remove(prereqRef);
                }
            }
            if (oldValue != null)
            {
                firePropertyChange("prerequisites", oldValue, getPrerequisites());
                rtn = true;
            }
        }
        return rtn;
    }
    
    public boolean removeConcurrentTask(TaskReference conCurTaskRef)
    {
        boolean rtn = false;
        if (conCurTaskRef != null)
        {
            List<Task> oldValue = null;
            synchronized (syncLock())
            {
                if (getConcurrentTaskReferences().contains(conCurTaskRef))
                {
                    oldValue = getConcurrentTasks();
                    getConcurrentTaskReferences().remove(conCurTaskRef);
                }
            }
            if (oldValue != null)
            {
                firePropertyChange("concurrentTasks", oldValue, getConcurrentTasks());
                rtn = true;
            }
        }
        return rtn;
    }
    
    public boolean removeFollowUpTask(TaskReference followUpTaskRef)
    {
        boolean rtn = false;
        if (followUpTaskRef != null)
        {
            List<Task> oldValue = null;
            synchronized (syncLock())
            {
                if (getFollowUpTaskReferences().contains(followUpTaskRef))
                {
                    oldValue = getFollowUpTasks();
                    getFollowUpTaskReferences().remove(followUpTaskRef);
                }
            }
            if (oldValue != null)
            {
                firePropertyChange("followUpTasks", oldValue, getFollowUpTasks());
                rtn = true;
            }
        }
        return rtn;
    }

    @Override
	public boolean isDependentOnTask(TaskReference taskRef, boolean recurse)
    {
        if (taskRef != null)
        {
            // Checks direct prerequisites first, then goes depth-first through each prerequisite's
            // own prerequisites. Example: C is a prerequisite of B and B of A;
            // A.isDependentOnTask(C, true) misses C directly, calls B.isDependentOnTask(C, true),
            // which finds it, so the result is true.
            if (prerequisites.contains(taskRef))
                return true;
            else if (recurse)
            {
                for (TaskReference prereqRef : prerequisites)
                {
                    // A reference that resolves to null is logged and skipped rather than ending
                    // the search.
                    ITask task = prereqRef.getDataModel();
                    if (task != null)
                    {
                        if (task.isDependentOnTask(taskRef, true))
                            return true;
                    }
                    else
                        logger.error("isDependentOnTask - Null reference detected in prerequisites!  UUID: "+prereqRef.getID());
                }
            }
        }
        return false;
    }

    @Override
    public boolean isDependentOnTask(Task prereq, boolean recurse)
    {
        if (prereq != null)
        {
            // Builds a temporary reference so the lookup can use the same contains comparison as
            // the reference overload.
            TaskReference taskRef = new TaskReference(prereq);
            return isDependentOnTask(taskRef, recurse);
        }
        else
            return false;
    }

    @Override
	public String getPhaseName()
    {
        return phaseName;
    }

    @Override
	public void setPhaseName(String phaseName)
    {
        // Runs without syncLock() and fires even when the name is unchanged.
        String oldValue = this.phaseName;
        this.phaseName = phaseName;
        firePropertyChange("phaseName", oldValue, phaseName);
    }
    
    @Override
    public double getWeight()
    {
        return weight;
    }
    
    @Override
    public void setWeight(double weight)
    {
        // No range check is applied here, unlike the criteria weights, which are clamped to [0,
        // 1].
        double oldValue = this.weight;
        this.weight = weight;
        firePropertyChange("weight", oldValue, weight);
    }

    public Map<PlanningCriteriaEnum, WeightedValue> getTaskCriteria()
    {
        // Double-checked lazy build: the snapshot is made once from the backing map and reused
        // until clearTaskCriteriaCopy resets it.
        if (taskCriteriaCopy == null)
        {
            synchronized (syncLock())
            {
                if (taskCriteriaCopy == null)
                {
                    taskCriteriaCopy = CollectionUtils.unmodifiableClonedMap(getTaskCriteriaModifiable());
                }
            }
        }
        return taskCriteriaCopy;
    }

    protected HashMap<PlanningCriteriaEnum, WeightedValue> getTaskCriteriaModifiable()
    {
        // Same double-checked pattern, so the backing map is created only once even under
        // concurrent first access.
        if (taskCriteria == null)
        {
            synchronized (syncLock())
            {
                if (taskCriteria == null)
                {
                    taskCriteria = new HashMap<PlanningCriteriaEnum, WeightedValue>();
                }
            }
        }
        return taskCriteria;
    }
    
    protected void clearTaskCriteriaCopy()
    {
        taskCriteriaCopy = null;
    }
    
    public void setTaskCriteria(Map<PlanningCriteriaEnum, WeightedValue> criteria)
    {
        Map<PlanningCriteriaEnum, WeightedValue> oldValues;
        Map<PlanningCriteriaEnum, WeightedValue> newValues;
        synchronized (syncLock())
        {
            // The old snapshot is captured before the cache is cleared, so oldValues still holds
            // the previous entries after the backing map is replaced.
            oldValues = getTaskCriteria();
            clearTaskCriteriaCopy();
            getTaskCriteriaModifiable().clear();
            getTaskCriteriaModifiable().putAll(criteria);
            newValues = getTaskCriteria();
        }
        // Keys that are no longer present fire an event named by getText(), going from the old
        // WeightedValue to null.
        if (CollectionUtils.isNotEmpty(oldValues))
        {
            for (PlanningCriteriaEnum pce : oldValues.keySet())
            {
                if (!newValues.containsKey(pce))
                    firePropertyChange(pce.getText(), oldValues.get(pce), null);
            }
        }
        if (CollectionUtils.isNotEmpty(newValues))
        {
            for (PlanningCriteriaEnum pce : newValues.keySet())
            {
                // Every new key fires with its old weight, or 0.0 if it is new. For example, old
                // {A:0.3} and new {A:0.5, B:0.2} give A 0.3→0.5 and B 0.0→0.2.
                WeightedValue oldValue = oldValues.get(pce);
                firePropertyChange(pce.getText(), 
                        oldValue != null ? oldValue.getWeight() : 0.0d, 
                        newValues.get(pce).getWeight());
            }
        }
    }
    
    public void setTaskCriteria(String name, Number weight, Number min, Number max)
    {
        // Unknown names are logged and ignored; no criteria entry is created for them.
        PlanningCriteriaEnum criteria = PlanningCriteriaEnum.getValueOf(name);
        if (criteria != null)
            setTaskCriteria(criteria, weight, min, max);
        else
            logger.error("No PlanningCriteriaEnum found with name " + name);
    }
    
    @Override
    public void setTaskCriteria(PlanningCriteriaEnum criteria, Number weight, Number min, Number max)
    {
        // The WeightedValue takes the enum's name() as its name, so lookups and events use the
        // same key.
        setTaskCriteria(criteria, new WeightedValue(criteria.name(), weight, min, max));
    }

    public void setTaskCriteria(PlanningCriteriaEnum criteria, WeightedValue value)
    {
        if (criteria != null)
        {
            WeightedValue oldValue = null;
            synchronized (syncLock())
            {
                oldValue = getTaskCriteria(criteria);
                // Stores only when there was no entry or equalValues reports a difference. The
                // stored value's name is forced to criteria.name(), so the entry's name matches
                // its map key.
                if (oldValue == null && value != null
                        || oldValue != null && !oldValue.equalValues(value))
                {
                    if (!criteria.name().equals(value.getName()))
                        value.setName(criteria.name());
                    getTaskCriteriaModifiable().put(criteria, value);
                }
                else
                {
                    // Clearing value marks "no change", so the code below neither clears the cache
                    // nor fires an event.
                    value = null;
                }
                if (value != null)
                    clearTaskCriteriaCopy();
            }
            if (value != null)
            {
                // The event name is criteria.name(), and an absent previous entry counts as weight
                // 0.0.
                firePropertyChange(criteria.name(),
                    oldValue != null ? oldValue.getWeight().doubleValue() : 0.0d,
                    value.getWeight().doubleValue());
            }
        }
        else
            logger.error("criteria is null.");
    }
    
    public void setTaskCriteria(String name, double weight)
    {
        PlanningCriteriaEnum criteria = PlanningCriteriaEnum.getValueOf(name);
        if (criteria != null)
            setTaskCriteria(criteria, weight);
        else
            logger.error("No PlanningCriteriaEnum found with name " + name);
    }
    
    @Override
    public void setTaskCriteria(PlanningCriteriaEnum criteria, double weight)
    {
        if (criteria != null)
        {
            double oldValue = 0.0d;
            synchronized (syncLock())
            {
                // Creates a missing entry with weight 0 and range [0, 1], then forces min 0 and
                // max 1 on an existing entry as well.
                WeightedValue wv = getTaskCriteria(criteria);
                if (wv == null)
                {
                    wv = new WeightedValue(criteria.name(), 0, 0.0d, 1.0d);
                    getTaskCriteriaModifiable().put(criteria, wv);
                }
                wv.setMin(0.0d);
                wv.setMax(1.0d);
                // Clamp the weight to [0, 1]
                if (weight < 0.0d)
                    weight = 0.0d;
                if (weight > 1.0d)
                    weight = 1.0d;
                oldValue = wv.getWeight().doubleValue();
                if (oldValue != weight)
                    wv.setWeight(weight);
                // The cache is cleared and the event fired even when the weight did not change; a
                // null criteria is ignored without logging.
                clearTaskCriteriaCopy();
            }
            firePropertyChange(criteria.name(), oldValue, weight);
        }
    }

    @Override
    public WeightedValue getTaskCriteria(PlanningCriteriaEnum criteria)
    {
        synchronized (syncLock())
        {
            // A null criteria returns null, the same as a criteria with no entry.
            if (criteria != null)
                return getTaskCriteriaModifiable().get(criteria);
            else
                return null;
        }
    }
    
    public double getTaskCriteriaWeight(String name)
    {
        PlanningCriteriaEnum criteria = PlanningCriteriaEnum.getValueOf(name);
        // An unknown name is logged and reads as 0.0, so it cannot be told apart from a real zero
        // weight.
        if (criteria != null)
            return getTaskCriteriaWeight(criteria);
        else
            logger.error("No PlanningCriteriaEnum found with name " + name);
        return 0.0;
    }
    
    @Override
    public double getTaskCriteriaWeight(PlanningCriteriaEnum criteria)
    {
        // A missing entry also reads as 0.0.
        WeightedValue wv = getTaskCriteria(criteria);
        if (wv != null)
            return wv.getWeight().doubleValue();
        else
            return 0.0;
    }

    public boolean customBuildXMLProperty(Node startNode)
    {
        if (startNode != null)
        {
            // Handles only the PrerequisiteReferences element, returning true for it and false for
            // any other node or for null.
            if ("PrerequisiteReferences".equalsIgnoreCase(startNode.getNodeName()))
            {
                NodeList prNodeList = startNode.getChildNodes();
                for (int j = 0; j < prNodeList.getLength(); j++)
                {
                    Node prNode = prNodeList.item(j);
                    // Each child named "value" (in any letter case) becomes a TaskReference that
                    // is appended directly, with no lock, cycle check, duplicate check or event.
                    if ("value".equalsIgnoreCase(prNode.getNodeName()))
                    {
                        TaskReference tr = new TaskReference();
                        tr.buildFromXML(prNode);
                        this.prerequisites.add(tr);
                    }
                }
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
	public void buildFromXML(Node startNode)
    {
        // Events are off while prerequisites, who and wheres are cleared and refilled. Concurrent
        // and follow-up references and the criteria are not cleared here.
        setDisablePCS(true);
        synchronized (syncLock())
        {
            getPrerequisiteReferences().clear();
            getWhoModifiable().clear();
            getWheresModifiable().clear();
            XMLUtils.autoBuildFromXML(this, startNode);
        }
        setDisablePCS(false);
        // After events are turned back on, markModified runs once for the whole rebuild instead of
        // per-property events.
        markModified();
    }
}
