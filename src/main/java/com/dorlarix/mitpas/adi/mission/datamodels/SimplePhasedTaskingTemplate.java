package com.dorlarix.mitpas.adi.mission.datamodels;

import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.IRequirementList;
import com.dorlarix.utils.datamodels.RequirementList;
import com.dorlarix.utils.string.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Tasking template that keeps an ordered, duplicate-free list of phase names and one requirement
 * list for each phase.
 */
public class SimplePhasedTaskingTemplate extends SimpleTaskingTemplate {

	
	private static final long serialVersionUID = 1L;

	private Vector<String> phases;
	/**
	 * Keys should be names in phases; removePhase(int) drops the matching entry.
	 */
	private Hashtable<String, RequirementList<String>> phaseTaskTable;

	
	/**
	 * Default zero-argument constructor.
	 */
	public SimplePhasedTaskingTemplate() {
	} // end default constructor
	
	
	/**
	 * Instantiates a new phased tasking template with the specified name and display text.
	 * @param name String to use as the name of the DataModel.
	 * @param displayText String to use as the display text of the DataModel.
	 */
	public SimplePhasedTaskingTemplate(String name, String displayText) {
		super(name, displayText);
	} // end constructor
	
	
	/**
	 * Instantiates a new phased tasking template with the specified name.
	 * @param name String to use as the name of the DataModel.
	 */
	public SimplePhasedTaskingTemplate(String name) {
		super(name);
	} // end constructor
	

	
	/**
	 * Returns an unmodifiable cloned copy of the available phases for this Tasking Template.
	 *
	 * @return the phases
	 */
	public List<String> getPhases() {
		// Returns a read-only copy, so callers cannot change the phase order.
		return CollectionUtils.unmodifiableClonedList(getPhasesModifiable());
	} // end getPhases()

	
	protected Vector<String> getPhasesModifiable() {
		if (this.phases == null) {
			synchronized(syncLock()) {
				if (this.phases == null) {
					this.phases = new Vector<String>();
				} // end if
			} // end synchronized
		} // end if
		return this.phases;
	} // end getPhasesModifiable()
	
	
	/**
	 * Method phaseCount.
	 * @return int
	 */
	public int phaseCount() {
		synchronized(syncLock()) {
			return getPhasesModifiable().size();
		} // end synchronized
	} // end phaseCount()
	
	
	/**
	 * Method addPhase.
	 * @param phase String
	 */
	public void addPhase(String phase) {
		// Empty or null names are ignored, and names already present are not added again.
		if (StringUtils.isNotEmpty(phase)) {
			synchronized(syncLock()) {
				if (!containsPhase(phase)) {
					getPhasesModifiable().add(phase);
				} // end if
			} // end synchronized
		} // end if
	} // end addPhase()
	
	
	/**
	 * Method changePhaseName.
	 * @param phase String
	 * @param newName String
	 */
	public void changePhaseName(String phase, String newName) {
		if(StringUtils.isNotEmptyAll(phase, newName)) {
			synchronized(syncLock()) {
				int index = getPhaseIndex(phase);
				// A name already in the list is refused, so the list stays duplicate-free.
				if (index >= 0 && !containsPhase(newName)) {
					// The phase's requirement list moves to the new name with it.
					getPhasesModifiable().set(index, newName);
					RequirementList<String> reqList = removePhaseTaskRequirementList(phase);
					if (reqList != null) {
						getPhaseTaskReqTable().put(newName, reqList);
					} // end if
				} // end if
			} // end synchronized
		} // end if
	} // end changePhaseName()
	
	
	/**
	 * Method insertPhaseAt.
	 * @param phase String
	 * @param index int
	 */
	public void insertPhaseAt(String phase, int index) {
		if (StringUtils.isNotEmpty(phase)) {
			synchronized(syncLock()) {
				if (!containsPhase(phase)) {
					// index must be between 0 and phaseCount(), or Vector throws.
					getPhasesModifiable().insertElementAt(phase, index);
				} else {
					// An existing phase is moved; movePhaseTo allows for its removal. Example:
					// moving a phase from 0 to 3 places it at 2.
					movePhaseTo(phase, index);
				} // end else
			} // end synchronized
		} // end if
	} // end insertPhaseAt()
	
	
	/**
	 * Method movePhaseTo.
	 * @param phase String
	 * @param index int
	 */
	public void movePhaseTo(String phase, int index) {
		if (StringUtils.isNotEmpty(phase)) {
			synchronized(syncLock()) {
				if (containsPhase(phase)) {
					int oldIndex = getPhaseIndex(phase);
					if (oldIndex == index) {
						return;
					} // end if
					
					if (oldIndex >= 0) {
						// After the removal, later positions move down by one, so the target is
						// reduced. Example: from 1 to 4 inserts at 3.
						if (oldIndex < index) {
							index--;
						} // end if
						
						getPhasesModifiable().remove(phase);
						// The phase was just removed, so insertPhaseAt takes the insert branch.
						insertPhaseAt(phase, index);
					} // end if
				} // end if
			} // end synchronized
		} // end if
	} // end movePhaseTo()
	
	
	/**
	 * Method getPhase.
	 * @param index int
	 * @return String
	 */
	public String getPhase(int index) {		
		synchronized(syncLock()) {
			// Throws on an index out of range.
			return getPhasesModifiable().get(index);
		} // end synchronized
	} // end getPhase()

	
	/**
	 * Method getPhaseIndex.
	 * @param name String
	 * @return int
	 */
	public int getPhaseIndex(String name) {
		synchronized(syncLock()) {
			return getPhasesModifiable().indexOf(name);
		} // end synchronized
	} // end getPhaseIndex()
	
	
	/**
	 * Method removePhase.
	 * @param phase String
	 */
	public void removePhase(String phase) {
		if (StringUtils.isNotEmpty(phase)) {
			synchronized(syncLock()) {
				// An unknown name gives -1, which removePhase(int) ignores.
				removePhase(getPhaseIndex(phase));
			} // end synchronized
		} // end if
	} // end removePhase()
	
	
	/**
	 * Method removePhase.
	 * @param index int
	 */
	public void removePhase(int index) {
		if (index >= 0) {
			synchronized(syncLock()) {
				// The phase's requirement list is removed with it.
				String phaseName = getPhasesModifiable().remove(index);
				removePhaseTaskRequirementList(phaseName);
			} // end synchronized
		} // end if
	} // end removePhase()
	
	
	/**
	 * Method containsPhase.
	 * @param phase String
	 * @return boolean
	 */
	public boolean containsPhase(String phase) {
		return getPhaseIndex(phase) >= 0;
	} // end containsPhase()
	
	
	/**
	 * Method getPhaseTaskRequirementLists.
	 * @return Map<String,RequirementList<String>>
	 */
	public Map<String, RequirementList<String>> getPhaseTaskRequirementLists() {
		// Returns a read-only copy of the table; the RequirementList values inside are the stored
		// ones.
		return CollectionUtils.unmodifiableClonedMap(getPhaseTaskReqTable());
	} // end getPhaseTaskRequirementLists()
	
	
	protected Hashtable<String, RequirementList<String>> getPhaseTaskReqTable() {
		if (this.phaseTaskTable == null) {
			synchronized(syncLock()) {
				if (this.phaseTaskTable == null) {
					this.phaseTaskTable = new Hashtable<String, RequirementList<String>>();
				} // end if
			} // end synchronized
		} // end if
		return this.phaseTaskTable;
	} // end getPhaseTaskReqTable()

	
	/**
	 * Method getPhaseTaskRequirementList.
	 * @param phase String
	 * @return RequirementList<String>
	 */
	public RequirementList<String> getPhaseTaskRequirementList(String phase) {
		synchronized(syncLock()) {
			// Returns null for an unknown phase. For a known phase with no list, a list named
			// "<phase> Requirements" is created and stored.
			if (containsPhase(phase)) {
				RequirementList<String> reqList = getPhaseTaskReqTable().get(phase);
				if (reqList == null) {
					reqList = new RequirementList<String>();
					reqList.setName(phase + " Requirements");
					addPhaseTaskRequirementList(phase, reqList);
				} // end if
				return reqList;
			} // end if
		} // end synchronized
		return null;
	} // end getPhaseTaskRequirementList()
	
	
	/**
	 * Method addPhaseTaskRequirementList.
	 * @param phase String
	 * @param phaseRequirements RequirementList<String>
	 */
	public void addPhaseTaskRequirementList(String phase, RequirementList<String> phaseRequirements) {
		if (StringUtils.isNotEmpty(phase) && phaseRequirements != null) {
			synchronized(syncLock()) {
				checkAndAddPhase(phase);
				// Replaces any list already stored for the phase and adds the phase if it is
				// missing.
				getPhaseTaskReqTable().put(phase, phaseRequirements);
			} // end synchronized
		} // end if
	} // end addPhaseTaskRequirementList()
	
	
	/**
	 * Adds the phase when it is missing, so the following getPhaseTaskRequirementList call never
	 * returns null.
	 */
	protected void checkAndAddPhase(String phase) {
		if (StringUtils.isNotEmpty(phase)) {
			synchronized(syncLock()) {
				// if we are adding a new phase task, we probably don't have it yet, so add it to our phases list [if non-existent]
				if (!containsPhase(phase)) {
					addPhase(phase);
				} // end if
			} // end synchronized
		} // end if
	} // end checkAndAddPhase()
	
	
	/**
	 * Method removePhaseTaskRequirementList.
	 * @param phase String
	 * @return RequirementList<String>
	 */
	public RequirementList<String> removePhaseTaskRequirementList(String phase) {
		if (StringUtils.isNotEmpty(phase)) {
			synchronized(syncLock()) {
				return getPhaseTaskReqTable().remove(phase);
			} // end synchronized
		} // end if
		return null;
	} // end removePhaseTaskRequirementList()
	
	
	/**
	 * Method addPhaseTaskType.
	 * @param phase String
	 * @param type RequirementType
	 * @param taskType String
	 */
	public void addPhaseTaskType(String phase, IRequirementList.RequirementType type, String taskType) {
		if(StringUtils.isNotEmptyAll(phase, taskType) && type !=  null) {
			synchronized(syncLock()) {
				// Adding a phase first keeps the list in step with the table, and the lookup below
				// depends on it.
				checkAndAddPhase(phase);
				RequirementList<String> reqList = getPhaseTaskRequirementList(phase);
				reqList.add(type, taskType);
			} // end synchronized
		} // end if
	} // end addPhaseTaskType()
	
	
	/**
	 * Method removePhaseTaskType.
	 * @param phase String
	 * @param type RequirementType
	 * @param taskType String
	 */
	public void removePhaseTaskType(String phase, IRequirementList.RequirementType type, String taskType) {
		if (StringUtils.isNotEmptyAll(phase, taskType) && type !=  null) {
			synchronized(syncLock()) {
				// Removing from a phase that was not there still adds the phase and creates an
				// empty list.
				checkAndAddPhase(phase);
				RequirementList<String> reqList = getPhaseTaskRequirementList(phase);
				reqList.remove(type, taskType);
			} // end synchronized
		} // end if
	} // end removePhaseTaskType()
	
	
	/**
	 * Method clearAllPhaseTaskTypes.
	 * @param phase String
	 */
	public void clearAllPhaseTaskTypes(String phase) {
		if (StringUtils.isNotEmpty(phase)) {
			synchronized(syncLock()) {
				checkAndAddPhase(phase);
				RequirementList<String> reqList = getPhaseTaskRequirementList(phase);
				reqList.clearAllRequirements();
			} // end synchronized
		} // end if
	} // end clearAllPhaseTaskTypes()
	

	/**
	 * Method clearAllPhaseTaskTypes.
	 * @param phase String
	 * @param type RequirementType
	 */
	public void clearAllPhaseTaskTypes(String phase, IRequirementList.RequirementType type) {
		if (StringUtils.isNotEmpty(phase)) {
			synchronized(syncLock()) {
				checkAndAddPhase(phase);
				RequirementList<String> reqList = getPhaseTaskRequirementList(phase);
				// Clears only this requirement type; a null type is passed through to
				// RequirementList.set.
				reqList.set(type, null);
			} // end synchronized
		} // end if
	} // end clearAllPhaseTaskTypes()	
	
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		super.writeObjectAsXML(out);
	} // end writeObject()

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		super.readObjectAsXML(in);
	} // end readObject()
	
	
} // end class SimplePhasedTaskingTemplate
