/*
 * Opens a properties dialog on the value held by the component that owns this listener when an
 * action fires. The panel class is built by reflection, once for each dialog, through its
 * no-argument constructor. It gets the listener's editValueOnly flag (only for
 * ProbabilisticValueEditorPanel) and showConfirmPanel flag, then goes to a lazily built
 * BaseGuiEditor. When properties are updated the owning component is repainted. doInitDialog and
 * doPropertiesUpdated are hooks for subclasses.
 */
package com.dorlarix.mitpas.adi.common.ui.mad;

import com.dorlarix.utils.properties.PropertiesUpdatedListener;
import com.dorlarix.utils.ui.BaseGuiEditor;
import com.dorlarix.utils.ui.OwnedActionListener;
import com.dorlarix.utils.ui.properties.IPropertiesEditorComponent;
import com.dorlarix.utils.ui.properties.PropertiesEditorDialog;
import com.dorlarix.utils.ui.properties.PropertiesEditorDialogCreator;
import com.dorlarix.utils.ui.simple.LabeledComboBoxPanel;
import com.dorlarix.utils.ui.simple.LabeledEntryPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class ValueEditorActionListener<T> extends OwnedActionListener<Component> {
	private PropertiesEditorDialogCreator<T> dialogCreator;
	private BaseGuiEditor<T> editor;
	private Class<? extends IPropertiesEditorComponent<T>> editorPanelClass;
	private boolean editValueOnly;
	/**
	 * Defaults to true, the same as the two-argument constructor.
	 */
	private boolean showConfirmPanel = true;
	/**
	 * Constructor for ValueEditorActionListener.
	 * @param valueEditor
	 * @param editorPanelClass
	 */
	public ValueEditorActionListener(Component valueEditor, Class<? extends IPropertiesEditorComponent<T>> editorPanelClass) {
		// Both editValueOnly and showConfirmPanel default to true.
		this(valueEditor, editorPanelClass, true, true);
	}
		
	/**
	 * @param valueEditor
	 * @param editorPanelClass
	 * @param editValueOnly
	 * @param showConfirmPanel
	 */
	public ValueEditorActionListener(Component valueEditor, Class<? extends IPropertiesEditorComponent<T>> editorPanelClass, boolean editValueOnly, boolean showConfirmPanel) {
		super(valueEditor);
		this.editorPanelClass = editorPanelClass;
		
		this.editValueOnly = editValueOnly;
		this.showConfirmPanel = showConfirmPanel;
	}


	/**
	 * @return the dialogCreator
	 */
	public PropertiesEditorDialogCreator<T> getDialogCreator() {
		// Created on first use and kept, so an override of createDialogCreator is only consulted
		// once.
		if (dialogCreator == null) {
			dialogCreator = createDialogCreator();
		}
		return dialogCreator;
	}


	/**
	 * Makes dialogs showing a new editorPanelClass panel on the value, with the listener's
	 * editValueOnly and showConfirmPanel options.
	 */
	protected PropertiesEditorDialogCreator<T> createDialogCreator() {
		// The lambda reads both flags each time it runs, so setter calls made after creation still
		// reach later dialogs.
		return (parent, value) -> {
			try {
				// Needs a no-argument constructor; any reflective failure is rethrown as
				// IllegalStateException naming the class.
				IPropertiesEditorComponent<T> panel = editorPanelClass.getDeclaredConstructor().newInstance();
				// Other panel types get no edit-value-only setting.
				if (panel instanceof ProbabilisticValueEditorPanel) {
					((ProbabilisticValueEditorPanel<?, ?>) panel).setEditValueOnly(isEditValueOnly());
				}
				// The panel is set to edit-value-only before the value is attached.
				panel.setEditedObject(value);
				return new PropertiesEditorDialog<T>(parent, panel, isShowConfirmPanel());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create a " + editorPanelClass.getName(), e);
			}
		};
	}

	/**
	 * @return the editor
	 */
	public BaseGuiEditor<T> getEditor() {
		if (editor == null) {
			// Built once around the dialog creator and reused for every later action.
			editor = new BaseGuiEditor<T>(getDialogCreator(), null);
		}
		return editor;
	}


	@SuppressWarnings("unchecked")
	protected T getEditedValue() {
		// Combo boxes give their selected value, entry panels their current value, editor
		// components their edited object; any other owner throws.
		if (getListener() instanceof LabeledComboBoxPanel) {
			return (T) ((LabeledComboBoxPanel) getListener()).getSelectedValue();
		} else if (getListener() instanceof LabeledEntryPanel) {
			return (T) ((LabeledEntryPanel) getListener()).getValue();
		} else if (getListener() instanceof IPropertiesEditorComponent) {
			return (T) ((IPropertiesEditorComponent<?>) getListener()).getEditedObject();
		} else {
			throw new IllegalArgumentException("getEditedValue not supported by listener of type " + getListener().getClass());
		}
	}
	
	/* (non-Javadoc)
	 * @see com.dorlarix.utils.ui.OwnedActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// doInitDialog runs even when the value is null, but no dialog opens then.
		T var = getEditedValue();
		doInitDialog();
		if (var != null) {
			getEditor().showEditGUI(var, new PropertiesUpdatedListener() {
				/* (non-Javadoc)
				 * @see com.dorlarix.utils.properties.PropertiesUpdatedListener#propertiesUpdated(java.lang.Object)
				 */
				@Override
				public void propertiesUpdated(Object source) {
					doPropertiesUpdated(source);
				}
			}, getListener(), "Edit Variable");
		}
	}

	protected void doInitDialog() {
	}

	/**
	 * @param source
	 */
	protected void doPropertiesUpdated(Object source) {
		// By default only the owning component is repainted.
		getListener().repaint();
	}
	
	public boolean isEditValueOnly() {
		return editValueOnly;
	}

	public void setEditValueOnly(boolean editValueOnly) {
		this.editValueOnly = editValueOnly;
	}

	public boolean isShowConfirmPanel() {
		return showConfirmPanel;
	}

	public void setShowConfirmPanel(boolean showConfirmPanel) {
		this.showConfirmPanel = showConfirmPanel;
	}
	
}
