package com.dorlarix.mitpas.adi.common.datamodels;

import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.AbstractMapableDataModel;
import com.dorlarix.utils.datamodels.PercDataModel;
import com.dorlarix.utils.other.ImageUtils;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents the observed Targets and POIs...
 * 
 */
public class Target extends AbstractMapableDataModel {

	private static final long serialVersionUID = 1L;

	/**
	 * This contains the target type property intended to hold type values for
	 * targets.
	 */
	private String type;

	private TargetPriority priority;

	private String threatLevel;

	private String designation;

	private String AO;

	private String status;
	
	private String source;

	private transient HashMap<String, ImageIcon> imageTable;

	private Vector<String> linkedTasks;

	/**
	 * The constructor for the Target object.
	 */
	public Target(){
		//Intentionally empty...
		super();
	}



	/**
	 * The constructor for the target object
	 * @param name
	 */
	public Target(String name){
		super(name);
	}



	/**
	 * The constructor for the target object
	 * @param name
	 * @param displayText
	 */
	public Target(String name, String displayText){
		super(name, displayText);
	}

	/**
	 * Instantiates a new target.
	 *
	 * @param target the target to copy
	 * @param sameID the same ID?
	 */
	public Target(Target target, boolean sameID){
		super(target, sameID);
		// The source priority is shared, not copied, while source, linked tasks and images are not
		// copied at all.
		if(target != null){
			setAO(target.getAO());
			setDesignation(target.getDesignation());
			setPriority(target.getPriority());
			setStatus(target.getStatus());
			setThreatLevel(target.getThreatLevel());
			setType(target.getType());
		}
	}

	/**
	 * Instantiates a new target.
	 *
	 * @param model the model
	 */
	public Target(Target model){
		this(model, false);
	}

	@Override
	protected void setExclusions(){
		super.setExclusions();
		// The image cache is excluded from XML, and so are the images derived from it, so paths
		// and icons never appear in the output.
		excludeFromXML.add("imageTable");
		excludeFromXML.add("images");
	}

	/**
	 * This method is intended to get the type value for the target.
	 *
	 * @return The type of the target.
	 */
	public String getType() {
		return type;
	}

	/**
	 * This method is intended to set the type value for the target.
	 *
	 * @param type The new type of the target.
	 */
	public void setType(String type) {
		Object oldValue = this.type;
		this.type = type;
		firePropertyChange("type", oldValue, type);
	}

	/**
	 * This method is intended to get the priority type value
	 */
	public TargetPriority getPriority() {
		return priority;
	}

	/**
	 * This method is intended to set the priority type value
	 */
	public void setPriority(TargetPriority priority) {
		Object oldValue = this.priority;
		this.priority = priority;
		firePropertyChange("priority", oldValue, priority);
	}

	/**
	 * This method is intended to get the threat level
	 */
	public String getThreatLevel() {
		return threatLevel;
	}

	/**
	 * This method is intended to set the threat level
	 */
	public void setThreatLevel(String threatLevel) {
		Object oldValue = this.threatLevel;
		this.threatLevel = threatLevel;
		firePropertyChange("threatLevel", oldValue, threatLevel);
	}

	/**
	 * This method is used to get the Designation of the Target
	 */
	public String getDesignation() {
		return designation;
	}

	/**
	 * This method is used to set the Designation of the Target
	 */
	public void setDesignation(String designation) {
		Object oldValue = this.designation;
		this.designation = designation;
		firePropertyChange("designation", oldValue, designation);
	}

	/**
	 * This method is used to get the Area of Operation
	 */
	public String getAO() {
		return AO;
	}

	/**
	 * This method is used to set the Area of Operation
	 */
	public void setAO(String AO) {
		Object oldValue = this.AO;
		this.AO = AO;
		firePropertyChange("AO", oldValue, AO);
	}

	/**
	 * This method is used to get the status of the Target
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * This method is used to set the status of the Target
	 */
	public void setStatus(String status) {
		Object oldValue = this.status;
		this.status = status;
		firePropertyChange("status", oldValue, status);
	}
	
	
	/**
	 * This method is used to get the source of the Target
	 */
	public String getSource() {
		return source;
	}

	/**
	 * This method is used to set the source of the Target
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * This method is intended to get an Unmodifiable Collection Of
	 * the ids of the tasks this target is likely to be linked to.
	 */
	public Collection<String> getLinkedTasks() {
		return CollectionUtils.unmodifiableClonedCollection(getLinkedTasksModifiable());
	}

	/**
	 * This method is used to retrieve a modifiable reference
	 * of the linkedTasks Vector
	 */
	public Vector<String> getLinkedTasksModifiable(){
		if(linkedTasks == null){
			linkedTasks = new Vector<String>();
		}
		return linkedTasks;
	}

	/**
	 * This method is intended to set this objects link to the given tasks
	 */
	public void setLinkedTasks(Vector<String> linkedTasks) {
		// oldValue is a copy of the old contents, taken before the vector is cleared and filled.
		// A null argument throws from addAll.
		Object oldValue = new Vector<String>(getLinkedTasksModifiable());
		getLinkedTasksModifiable().clear();
		getLinkedTasksModifiable().addAll(linkedTasks);
		firePropertyChange("linkedTasks", oldValue, linkedTasks);
	}

	/**
	 * This method is intended to add a link to a task by the given name
	 */
	public void addLinkedTask(String task){
		// Null and empty task names are ignored silently, but duplicates are still added.
		if(StringUtils.isNotEmpty(task))
			getLinkedTasksModifiable().add(task);
	}

	/**
	 * This method is intented to remove a link to a task by the given name
	 */
	public void removeLinkedTask(String task){
		getLinkedTasksModifiable().remove(task);
	}


	/**
	 * Accessor for the image table.
	 */
	public Map<String, ImageIcon> getImageTable(){
		//as this class has a reliance on loading images, we should load them
		//for all the cases when they might be needed...
		loadImages();

		//return a defensive copy of the image table
		return CollectionUtils.unmodifiableClonedMap(getImageTableModifiable());
	}

	public Collection<ImageIcon> getImages(){
		//as this class has a reliance on loading images, we should load them
		//for all the cases when they might be needed...
		return loadImages();
	}

	/**
	 * If an image isn't loaded, then we should load the image for the caller...
	 * Otherwise return the loaded image...
	 */
	protected Collection<ImageIcon> loadImages(){
		ArrayList<ImageIcon> images = new ArrayList<ImageIcon>();
		// This locks on the same map it reads, so concurrent loaders do not load the same path
		// twice. Icons are loaded lazily on first access, and a path whose load returned null is
		// tried again on the next call.
		synchronized(getImageTableModifiable()){
			for(String path : getImageTableModifiable().keySet()){
				ImageIcon i = getImageTableModifiable().get(path);
				if(i == null){
					i = ImageUtils.loadImageIcon(path, false);
					getImageTableModifiable().put(path, i);
				}
				images.add(i);
			}
		}
		return images;
	}

	public Collection<String> getImagePaths(){
		return CollectionUtils.unmodifiableClonedCollection(getImageTableModifiable().keySet());
	}

	/**
	 * This is a protected method used to retrive a modifiable reference
	 * of the imageTable HashMap object. This needs to be lazy initialized
	 * as the table is transient and is not restored on deserialization
	 */
	protected HashMap<String, ImageIcon> getImageTableModifiable(){
		if(imageTable == null){
			imageTable = new HashMap<String, ImageIcon>();
		}
		return imageTable;
	}


	public void addImage(String path) throws IOException {
		if (StringUtils.isNotEmpty(path)){
			File f = new File(path);
			if (f.exists() && f.isFile()) {			

				// A null value marks the path as registered but not loaded yet, and loadImages
				// fills it in.
				getImageTableModifiable().put(path, null);
				return;
			}
		}
		throw new IOException("path not found or is not a file :"+path);
	}


	public ImageIcon removeImage(String path) {
		return getImageTableModifiable().remove(path);
	}

	/**
	 * This method will be used make sure we check for legacy parameter formats.
	 */
	public boolean customBuildXMLProperty(Node startNode){
		// Older XML stores the priority as a Priority element that contains a PriorityText child.
		// If the text is unknown, the priority becomes null. Returning true tells the auto-builder
		// that the node has been handled.
		if(startNode.getNodeName().equalsIgnoreCase("Priority")){
			NodeList priorityList = startNode.getChildNodes();
			for(int priorityIdx = 0; priorityIdx < priorityList.getLength(); priorityIdx++){
				if(priorityList.item(priorityIdx).getNodeName().equalsIgnoreCase("PriorityText")){
					priority = TargetPriority.getTargetPriorityByString(priorityList.item(priorityIdx).getTextContent());
					break;
				}
			}
			return true;
		}

		return false;
	}

	public void buildFromXML(Node startNode) {
		//This should be as simple as calling auto-build to make a target object at this point...
		XMLUtils.autoBuildFromXML(this, startNode);
	}

	public int compareTo(PercDataModel pdm) {
		int comparison = -1;

		if(pdm instanceof Target){
			// A null priority sorts before any set priority, and two null priorities are equal.
			// When the priorities are equal, the names decide the order, and a null name throws.
			if(priority!=null) comparison = ((Target)pdm).getPriority()!=null ? priority.compareTo(((Target)pdm).getPriority()) : 1;
			else comparison = ((Target)pdm).getPriority()!=null ? -1 : 0;
		}

		return (comparison == 0 ? getName().compareTo(pdm.getName()) : comparison);
	}
}
