package com.dorlarix.mitpas.adi.mission.apa;

import com.dorlarix.mitpas.adi.mission.planning.PlanningCriteriaEnum;
import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.AbstractPCSDataModel;
import com.dorlarix.utils.xml.XMLUtils;

import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Node;

/**
 * Feedback for one task: an overall comment, a possible flag, and per-criteria feedback and
 * comments.
 */
public class TaskFeedback extends AbstractPCSDataModel {

	private static final long serialVersionUID = 1L;
	
	private UUID taskId;
	private String comment = "";
	/**
	 * Both tables are created lazily under syncLock(); reach them through their getters.
	 */
	private Hashtable<PlanningCriteriaEnum, TaskFeedbackEnum> criteriaFeedbackTable;
	private Hashtable<PlanningCriteriaEnum, String> criteriaCommentsTable;	
	/**
	 * Defaults to NO until set.
	 */
	private PossibleEnum possible = PossibleEnum.NO;
	
	public TaskFeedback() {
	} // end default constructor
	
	public TaskFeedback(UUID taskId, String comment) {
		this();
		// Only this constructor sets supportsRegenerate; the default one leaves the inherited
		// value.
		this.supportsRegenerate = true;
		this.taskId = taskId;
		this.comment = comment;
	} // end constructor
	
	
	/**
	 * Returns the taskId.
	 *
	 * @return the taskId
	 */
	public UUID getTaskId() {
		return this.taskId;
	} // end getTaskId()

	/**
	 * Sets the taskId.
	 *
	 * @param taskId the taskId to set
	 */
	public void setTaskId(UUID taskId) {
		Object oldValue = this.taskId;
		this.taskId = taskId;
		firePropertyChange("taskId", oldValue, taskId);
	} // end setTaskId()

	/**
	 * Returns the comment.
	 *
	 * @return the comment
	 */
	public String getComment() {
		return this.comment;
	} // end getComment()

	/**
	 * Sets the comment.
	 *
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		Object oldValue = this.comment;
		this.comment = comment;
		firePropertyChange("comment", oldValue, comment);
	} // end setComment()


	/**
	 * Returns a clone of the criteriaFeedback.
	 *
	 * @return the criteriaFeedback
	 */
	public Map<PlanningCriteriaEnum, TaskFeedbackEnum> getCriteriaFeedback() {
		// Returns a copy, so edits to the result do not change this object.
		return CollectionUtils.cloneMap(getCriteriaFeedbackTable());
	} // end getCriteriaFeedback()

	
	protected Hashtable<PlanningCriteriaEnum, TaskFeedbackEnum> getCriteriaFeedbackTable() {
		if (this.criteriaFeedbackTable == null) {
			synchronized(syncLock()) {
				if (this.criteriaFeedbackTable == null) {
					this.criteriaFeedbackTable = new Hashtable<PlanningCriteriaEnum, TaskFeedbackEnum>();
				} // end if
			} // end synchronized
		} // end if
		return this.criteriaFeedbackTable;
	} // end getCriteriaFeedbackTable()
	
	
	/**
	 * Returns a clone of the criteriaComments.
	 *
	 * @return the criteriaComments
	 */
	public Map<PlanningCriteriaEnum, String> getCriteriaComments() {
		return CollectionUtils.cloneMap(getCriteriaCommentsTable());
	} // end getCriteriaComments()


	protected Hashtable<PlanningCriteriaEnum, String> getCriteriaCommentsTable() {
		if (this.criteriaCommentsTable == null) {
			synchronized(syncLock()) {
				if (this.criteriaCommentsTable == null) {
					this.criteriaCommentsTable = new Hashtable<PlanningCriteriaEnum, String>();
				} // end if
			} // end synchronized
		} // end if
		return this.criteriaCommentsTable;
	} // end getCriteriaCommentsTable()
	
	/**
	 * Method addCriteriaFeedback.
	 * @param criteria PlanningCriteriaEnum
	 * @param feedback TaskFeedbackEnum
	 */
	public void addCriteriaFeedback(PlanningCriteriaEnum criteria, TaskFeedbackEnum feedback) {
		// A null criteria is ignored. A null feedback removes the entry for that criteria.
		if (criteria != null) {
			boolean changed = false;
			Map<PlanningCriteriaEnum, TaskFeedbackEnum> oldValue = null;
			synchronized(syncLock()) {
				// A snapshot is taken before the change only when change events are on, so the
				// event can carry the old map.
				oldValue = (!isDisablePCS()) ? getCriteriaFeedback() : null;
				
				TaskFeedbackEnum oldFeedback = null;
				if (feedback != null) {
					oldFeedback = getCriteriaFeedbackTable().put(criteria, feedback);
				} else {
					oldFeedback = getCriteriaFeedbackTable().remove(criteria);
				} // end if/else
				
				// Changed when an entry was removed, replaced with a different value, or newly
				// added. Putting back the same value changes nothing.
				changed = (oldFeedback != null && !oldFeedback.equals(feedback)) || (oldFeedback == null && feedback != null);
				if (changed) {
					markModified();
				} // end if
			} // end synchronized
			
			// The event fires outside the lock so listeners do not run while syncLock() is held.
			if (!isDisablePCS() && changed) {
				firePropertyChange("criteriaFeedback", oldValue, getCriteriaFeedback());
			} // end if
		} // end if
	} // end addCriteriaFeedback()
	
	
	/**
	 * Method getCriteriaFeedback.
	 * @param criteria PlanningCriteriaEnum
	 * @return TaskFeedbackEnum
	 */
	public TaskFeedbackEnum getCriteriaFeedback(PlanningCriteriaEnum criteria) {
		TaskFeedbackEnum feedback = null;
		if (criteria != null) {
			synchronized(syncLock()) {
				feedback = getCriteriaFeedbackTable().get(criteria);
			} // end synchronized
		} // end if
		return feedback;
	} // end getCriteriaFeedback()
	
	
	/**
	 * Method addCriteriaComment.
	 * @param criteria PlanningCriteriaEnum
	 * @param comments String
	 */
	public void addCriteriaComment(PlanningCriteriaEnum criteria, String comments) {
		// Same rules as addCriteriaFeedback: null criteria is ignored and null comments removes
		// the entry.
		if (criteria != null) {
			boolean changed = false;
			Map<PlanningCriteriaEnum, String> oldValue = null;
			synchronized(syncLock()) {
				oldValue = (!isDisablePCS()) ? getCriteriaComments() : null;
				
				String oldComment = null;
				if (comments != null) {
					oldComment = getCriteriaCommentsTable().put(criteria, comments);
				} else {
					oldComment = getCriteriaCommentsTable().remove(criteria);
				} // end if/else
				
				changed = (oldComment != null && !oldComment.equals(comments)) || (oldComment == null && comments != null);
				if (changed) {
					markModified();
				} // end if
			} // end synchronized
			
			if (!isDisablePCS() && changed) {
				firePropertyChange("criteriaComments", oldValue, getCriteriaComments());
			} // end if
		} // end if
	} // end addCriteriaComment()
	
	
	/**
	 * Method getCriteriaComment.
	 * @param criteria PlanningCriteriaEnum
	 * @return String
	 */
	public String getCriteriaComment(PlanningCriteriaEnum criteria) {
		String comments = null;
		if (criteria != null) {
			synchronized(syncLock()) {
				comments = getCriteriaCommentsTable().get(criteria);
			} // end synchronized
		} // end if
		return comments;
	} // end getCriteriaComment()
	
	
	/**
	 * Returns the possible.
	 *
	 * @return the possible
	 */
	public PossibleEnum getPossible() {
		return this.possible;
	} // end getPossible()

	/**
	 * Sets the possible.
	 *
	 * @param possible the possible to set
	 */
	public void setPossible(PossibleEnum possible) {
		Object oldValue = this.possible;
		this.possible = possible;
		firePropertyChange("possible", oldValue, possible);
	} // end setPossible()


	@Override
	public synchronized void buildFromXML(Node startNode) {
		// Change events are off while XML fills the fields, so loading does not fire them.
		setDisablePCS(true);
		XMLUtils.autoBuildFromXML(this, startNode);
		setDisablePCS(false);
	} // end buildFromXML()

} // end class TaskFeedback
