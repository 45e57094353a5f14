package com.dorlarix.mitpas.adi.mission.datamodels;

import com.dorlarix.utils.datamodels.AbstractPercDataModel;
import com.dorlarix.utils.datamodels.RequirementList;
import com.dorlarix.utils.xml.XMLUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.w3c.dom.Node;

/**
 * Tasking template holding one requirement list of task type names.
 */
public class SimpleTaskingTemplate extends AbstractPercDataModel implements ITaskingTemplate {

	private static final long serialVersionUID = 1L;

	private RequirementList<String> taskTypes;


	public SimpleTaskingTemplate() {
	} // end default constructor
	
	
	/**
	 * Instantiates a new tasking template with the specified name and display text.
	 * @param name String to use as the name of the DataModel.
	 * @param displayText String to use as the display text of the DataModel.
	 */
	public SimpleTaskingTemplate(String name, String displayText) {
		super(name, displayText);
	} // end constructor
	
	
	/**
	 * Instantiates a new tasking template with the specified name.
	 * @param name String to use as the name of the DataModel.
	 */
	public SimpleTaskingTemplate(String name) {
		super(name);
	} // end constructor
	
	

	/**
	 * Returns the taskTypes.
	 * 
	 * @return the taskTypes
	 */
	public RequirementList<String> getTaskTypeRequirements() {
		// Created on first access, so this getter never returns null.
		if (this.taskTypes == null) {
			synchronized(syncLock()) {
				if (this.taskTypes == null) {
					this.taskTypes = new RequirementList<String>();
				} // end if
			} // end synchronized
		} // end if
		return this.taskTypes;
	} // end getTaskTypeRequirements()

	
	/**
	 * Sets the taskTypes.
	 * 
	 * @param taskTypes the taskTypes to set
	 */
	public void setTaskTypeRequirements(RequirementList<String> taskTypes) {
		// This setter does not fire a change event, and a null here lets the getter create a new
		// empty list.
		this.taskTypes = taskTypes;
	} // end setTaskTypeRequirements()

	
	public synchronized void buildFromXML(Node startNode) {
		XMLUtils.autoBuildFromXML(this, startNode);
	} // end buildFromXML()
	
	
	/**
	 * Serializes this object as XML.
	 * @throws IOException 
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		super.writeObjectAsXML(out);
	} // end writeObject()

	/**
	 * Builds this object from XML.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		super.readObjectAsXML(in);
	} // end readObject()

	
} // end class SimpleTaskingTemplate
