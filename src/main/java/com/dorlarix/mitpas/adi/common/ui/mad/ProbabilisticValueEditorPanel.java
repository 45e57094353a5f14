/*
 * Provides a Swing editor for a probabilistic capability value on top of the base properties
 * editor panel. Below the base fields it adds a read-only type field with an edit button, then a
 * confidence number entry. The chosen type is held in selectedType. The button offers the
 * available types, minus the current one, in a single-choice dialog, and the choice is stored and
 * shown by its display text. getFieldValue and setFieldValue catch the type entry so the base
 * panel reads and writes the type model itself, not its text. setEditValueOnly locks name,
 * description and type, but not confidence.
 */
package com.dorlarix.mitpas.adi.common.ui.mad;

import com.dorlarix.mitpas.adi.common.datamodels.ProbabilisticCapabilityValue;
import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.PercDataModel;
import com.dorlarix.utils.other.ImageUtils;
import com.dorlarix.utils.ui.datamodels.BasicDataModelPropertiesEditorPanel;
import com.dorlarix.utils.ui.simple.LabeledEntryPanel;
import com.dorlarix.utils.ui.simple.LabeledNumberEntryPanel;
import com.dorlarix.utils.ui.simple.LabeledTextEntryPanel;
import com.dorlarix.utils.ui.simple.SimpleSelectionDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class ProbabilisticValueEditorPanel<E extends PercDataModel, T extends ProbabilisticCapabilityValue<E>> extends BasicDataModelPropertiesEditorPanel<T> {
	private static final long serialVersionUID = 1L;
	/**
	 * Built lazily by getConfidenceEntry with a starting value of 1.0.
	 */
	private LabeledNumberEntryPanel<Double> confidenceEntry;
	private LabeledTextEntryPanel.LabeledTextFieldEntryPanel typeEntry;
	/**
	 * The value that getFieldValue returns for the type entry; the text field only mirrors its
	 * display text.
	 */
	private PercDataModel selectedType;
	/**
	 * Created lazily and then reused; setAvailableTypes replaces its contents but never the set
	 * itself.
	 */
	private Set<PercDataModel> availableTypes;
	private boolean editValueOnly;
		
	public ProbabilisticValueEditorPanel() {
		this(null);
	}

	/**
	 * @param editObject
	 */
	public ProbabilisticValueEditorPanel(T editObject) {
		super(editObject);
		// Keeps the base panel's color entry out of this editor.
		setShowColorEntry(false);
	}
	
	protected LabeledNumberEntryPanel<Double> getConfidenceEntry() {
		if (confidenceEntry == null) {
			confidenceEntry = new LabeledNumberEntryPanel<Double>("Confidence", 1.0);
			confidenceEntry.setName("confidence");
			confidenceEntry.setNormalBorder(null);
			setComponentSizes(confidenceEntry.getLabel(), defaultLabelSize);
			confidenceEntry.setLayout(new BorderLayout());
			// The label sits above the field; forceReInitialize comes after the layout and
			// constraints are set.
			confidenceEntry.setLabelConstraints("North");
			confidenceEntry.forceReInitialize();
		}

		return confidenceEntry;
	}	
	
	protected LabeledTextEntryPanel.LabeledTextFieldEntryPanel getTypeEntry() {
		if (typeEntry == null) {
			// Created before the anonymous entry so that doEditableUpdate can enable or disable
			// it.
			JButton set = new JButton(ImageUtils.loadImageIcon("/Images/edit.png"));			
			typeEntry = new LabeledTextEntryPanel.LabeledTextFieldEntryPanel("Type", "") {
				private static final long serialVersionUID = 1L;

				/* (non-Javadoc)
				 * @see com.dorlarix.utils.ui.simple.LabeledTextEntryPanel#doCreateEntryComponent()
				 */
				@Override
				protected JTextField doCreateEntryComponent() {
					JTextField field = super.doCreateEntryComponent();
					// The text can't be typed into, so it can only change through setSelectedType
					// and stays in step with selectedType.
					field.setEditable(false);
					return field;

				}

				// Turning editing on or off enables or disables only the edit button, since the
				// field is always read-only.
				protected void doEditableUpdate(boolean editable) {
					set.setEnabled(editable);
				}										
			};
			typeEntry.setName("type");
			typeEntry.addButton(set, BorderLayout.EAST);
			set.setToolTipText("Set the Parent Type.");
			set.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {					
					Collection<PercDataModel> selected = null;
					// With no available types a message is shown, selected stays null, and the
					// current type is kept.
					if (CollectionUtils.isNotEmpty(getAvailableTypes())) {
						// Works on a copy, so removing the current type does not shrink
						// availableTypes.
						Collection<PercDataModel> filtered = CollectionUtils.cloneCollection(getAvailableTypes());
						if (getSelectedType() != null) {
							filtered.remove(getSelectedType());
						}						
						selected = SimpleSelectionDialog.showSelectionDialog(typeEntry, "Select the parent type", "type", filtered, ListSelectionModel.SINGLE_SELECTION);
					} else {
						JOptionPane.showMessageDialog(typeEntry, "No available types to select from.");
					}
										
					// A cancelled or empty selection changes nothing; with single selection, only
					// the first element is taken.
					if (CollectionUtils.isNotEmpty(selected)) {
						setSelectedType(selected.iterator().next());
					}
				}
			});
			
			setComponentSizes(typeEntry.getLabel(), defaultLabelSize);
			typeEntry.setLayout(new BorderLayout());
			typeEntry.setLabelConstraints("North");
			typeEntry.forceReInitialize();
		}

		return typeEntry;
	}
		
	@Override
	protected void doAddUIElements() {
		super.doAddUIElements();
		add(Box.createVerticalStrut(5));
		add(getTypeEntry());
		add(Box.createVerticalStrut(5));
		add(getConfidenceEntry());		
	}


	/* (non-Javadoc)
	 * @see com.dorlarix.utils.ui.datamodels.BasicDataModelPropertiesEditorPanel#preInitializeUI()
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected boolean preInitializeUI() {
		return super.preInitializeUI();
	}


	public boolean isEditValueOnly() {
		return editValueOnly;
	}


	public void setEditValueOnly(boolean editValueOnly) {
		this.editValueOnly = editValueOnly;
		
		// Builds the name, description and type entries if they don't exist yet, and applies the
		// new editability at once.
		setEditableNonValueFields(!editValueOnly);
	}

	/**
	 * The confidence entry, and any entries added by subclasses, stay editable.
	 */
	protected void setEditableNonValueFields(boolean editable) {
		getNameEntry().setEditable(editable);
		getDescriptionEntry().setEditable(editable);		
		getTypeEntry().setEditable(editable);
	}
	
	@Override
	protected Object getFieldValue(LabeledEntryPanel panel) {
		// Hands back the type model, or null if none is chosen, in place of the display text.
		if (panel.equals(getTypeEntry())) {
			return getSelectedType();
		}
		
		return super.getFieldValue(panel);
	}

	@Override
	protected void setFieldValue(LabeledEntryPanel panel, Object value) {
		if (panel.equals(getTypeEntry())) {
			// A null value is not a PercDataModel, so it throws too; clearing the type has to go
			// through setSelectedType(null).
			if (value instanceof PercDataModel) {
				setSelectedType((PercDataModel) value);
			} else {
				throw new IllegalArgumentException("Type Entry must be set to a PercDataModel.");
			}
		} else {
			super.setFieldValue(panel, value);
		}
	}

	/**
	 * @return the availableTypes
	 */
	public Set<PercDataModel> getAvailableTypes() {
		// Never returns null, so callers can add to or clear the result directly.
		if (availableTypes == null) {
			availableTypes = new HashSet<PercDataModel>();
		}
		return availableTypes;
	}

	/**
	 * @param availableTypes the availableTypes to set
	 */
	public void setAvailableTypes(Collection<? extends PercDataModel> availableTypes) {
		getAvailableTypes().clear();
		if (CollectionUtils.isNotEmpty(availableTypes)) {
			getAvailableTypes().addAll(availableTypes);
		}
	}

	/**
	 * @return the selectedType
	 */
	protected PercDataModel getSelectedType() {
		return selectedType;
	}

	/**
	 * @param selectedType the selectedType to set
	 */
	protected void setSelectedType(PercDataModel selectedType) {
		this.selectedType = selectedType;
		// A null type blanks the field.
		getTypeEntry().setValue((selectedType != null) ? selectedType.getDisplayText() : null);
	}
	
	/**
	 * @param args
	 */
	public static void main(String[] args) {
	}

}
