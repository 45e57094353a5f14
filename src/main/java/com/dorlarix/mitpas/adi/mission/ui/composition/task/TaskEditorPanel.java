package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import com.dorlarix.mitpas.adi.mission.planning.task.Task;
import com.dorlarix.utils.GenericTypeSupport;
import com.dorlarix.utils.ui.properties.PropertiesEditorPanel;

import java.util.Collection;

/**
 * The TaskEditorPanel is a basic extension of the PropertiesEditorPanel that includes
 * task specific attributes such as accepted types, etc.
 */
public class TaskEditorPanel extends PropertiesEditorPanel<Task> implements ITaskEditorPanel {

	private static final long serialVersionUID = 1L;

	// fields

	/** Keeps track of the task types this editor supports or excludes */
	private GenericTypeSupport<String> typeSupport;

	/** The title of this editor */
	private String editorTitle;


	// ///////////////////////////////////////////////////////////////////////////
	// constructors
	// ///////////////////////////////////////////////////////////////////////////

	public TaskEditorPanel() {
		super();
	}

	/**
	 * overloaded constructor that sets the "name" of this editor panel.
	 *
	 * @param name the name to set on this editor
	 */
	public TaskEditorPanel(String name) {
		// Runs the no-argument constructor first so the superclass is set up before the name is
		// applied.
		this();
		setName(name);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// getters and setters
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * @return the typeSupport
	 */
	protected GenericTypeSupport<String> getTypeSupport() {
		// Created lazily on first use, so every type query or change below goes through this
		// getter and never sees a null set.
		if (typeSupport == null) {
			typeSupport = new GenericTypeSupport<String>();
		}
		return typeSupport;
	}

	/**
	 * All type methods delegate to the shared support object, so supported and excluded types live
	 * in one place.
	 */
	public void addSupportedType(String type) {
		getTypeSupport().addSupportedType(type);
	}

	public void removeSupportedType(String type) {
		getTypeSupport().removeSupportedType(type);
	}

	public void addExcludedType(String type) {
		getTypeSupport().addExcludedType(type);
	}

	public void removeExcludedType(String type) {
		getTypeSupport().removeExcludedType(type);
	}

	public boolean supportsType(String type) {
		return getTypeSupport().supportsType(type);
	}

	public void clearExcludedTypes() {
		getTypeSupport().clearExcludedTypes();
	}

	public void clearSupportedTypes() {
		getTypeSupport().clearSupportedTypes();
	}

	public boolean excludesType(String type) {
		return getTypeSupport().excludesType(type);
	}

	public Collection<String> getExcludedTypes() {
		return getTypeSupport().getExcludedTypes();
	}

	public Collection<String> getSupportedTypes() {
		return getTypeSupport().getSupportedTypes();
	}

	public int getSupportedTypesCount() {
		return getTypeSupport().getSupportedTypesCount();
	}

	/**
	 * Returns the number of type names this editor excludes.
	 *
	 * @return the number of excluded types.
	 */
	public int getExcludedTypesCount() {
		return getTypeSupport().getExcludedTypesCount();
	}

	/**
	 * @return the editorTitle
	 */
	public String getEditorTitle() {
		return editorTitle;
	}

	/**
	 * @param editorTitle the editorTitle to set
	 */
	public void setEditorTitle(String editorTitle) {
		this.editorTitle = editorTitle;
	}

}
