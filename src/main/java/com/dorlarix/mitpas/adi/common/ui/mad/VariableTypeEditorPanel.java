/*
 * Editor panel for a VariableType that adds five numeric entries to the inherited property editor:
 * default confidence, default value, minimum, maximum and increment. The constructor hides the
 * inherited color entry. Each entry is built on first request by its getter. doAddUIElements
 * places the inherited elements first, then these five entries in a fixed order, each preceded by
 * a spacer.
 */
package com.dorlarix.mitpas.adi.common.ui.mad;

import com.dorlarix.mitpas.adi.common.datamodels.VariableType;
import com.dorlarix.utils.ui.datamodels.BasicDataModelPropertiesEditorPanel;
import com.dorlarix.utils.ui.simple.LabeledNumberEntryPanel;

import java.awt.BorderLayout;

import javax.swing.Box;

public class VariableTypeEditorPanel extends BasicDataModelPropertiesEditorPanel<VariableType> {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Each entry stays null until its getter first runs and is then reused, so each panel holds at
	 * most one instance of each entry.
	 */
	private LabeledNumberEntryPanel<Double> confidenceEntry,
		valueEntry,
		minEntry,
		maxEntry,
		incEntry;
	
	
	public VariableTypeEditorPanel() {
		this(null);
	} // end default constructor

	public VariableTypeEditorPanel(VariableType editObject) {
		super(editObject);
		// Switched off as soon as the base constructor returns, so the inherited color entry is
		// not offered beside these numeric fields.
		setShowColorEntry(false);
	} // end constructor
	
	
	protected LabeledNumberEntryPanel<Double> getConfidenceEntry() {
		if (confidenceEntry == null) {
			// Starts at 1. The entry is given a component name and a label sized to the shared
			// defaultLabelSize, so its label lines up with the other labels.
			confidenceEntry = new LabeledNumberEntryPanel<Double>("Default Confidence", 1d);
			confidenceEntry.setName("defaultConfidence");
			confidenceEntry.setNormalBorder(null);
			setComponentSizes(confidenceEntry.getLabel(), defaultLabelSize);
			// The layout is replaced after construction with the label placed NORTH, which stacks
			// the label above its field. forceReInitialize then rebuilds the entry so the new
			// layout and constraints take effect.
			confidenceEntry.setLayout(new BorderLayout());
			confidenceEntry.setLabelConstraints(BorderLayout.NORTH);
			confidenceEntry.forceReInitialize();
		} // end if
		return confidenceEntry;
	} // end getConfidenceEntry()

	
	protected LabeledNumberEntryPanel<Double> getValueEntry() {
		if (valueEntry == null) {
			valueEntry = new LabeledNumberEntryPanel<Double>("Default Value", 1d);
			valueEntry.setName("defaultValue");
			valueEntry.setNormalBorder(null);
			setComponentSizes(valueEntry.getLabel(), defaultLabelSize);
			valueEntry.setLayout(new BorderLayout());
			valueEntry.setLabelConstraints(BorderLayout.NORTH);
			valueEntry.forceReInitialize();
		} // end if
		return valueEntry;
	} // end getValueEntry()

	
	protected LabeledNumberEntryPanel<Double> getMinEntry() {
		if (minEntry == null) {
			// Minimum starts at 0. With the maximum at 1 and the increment at 0.1, the starting
			// values describe 0 to 1 in tenths, which is 11 steps.
			minEntry = new LabeledNumberEntryPanel<Double>("Min Value", 0d);
			minEntry.setName("valueMin");
			minEntry.setNormalBorder(null);
			setComponentSizes(minEntry.getLabel(), defaultLabelSize);
			minEntry.setLayout(new BorderLayout());
			minEntry.setLabelConstraints(BorderLayout.NORTH);
			minEntry.forceReInitialize();
		} // end if
		return minEntry;
	} // end getMinEntry()

	
	protected LabeledNumberEntryPanel<Double> getMaxEntry() {
		if (maxEntry == null) {
			maxEntry = new LabeledNumberEntryPanel<Double>("Max Value", 1d);
			maxEntry.setName("valueMax");
			maxEntry.setNormalBorder(null);
			setComponentSizes(maxEntry.getLabel(), defaultLabelSize);
			maxEntry.setLayout(new BorderLayout());
			maxEntry.setLabelConstraints(BorderLayout.NORTH);
			maxEntry.forceReInitialize();
		} // end if
		return maxEntry;
	} // end getMaxEntry()

	
	protected LabeledNumberEntryPanel<Double> getIncEntry() {
		if (incEntry == null) {
			incEntry = new LabeledNumberEntryPanel<Double>("Value Increment", 0.1d);
			incEntry.setName("valueInc");
			incEntry.setNormalBorder(null);
			setComponentSizes(incEntry.getLabel(), defaultLabelSize);
			incEntry.setLayout(new BorderLayout());
			incEntry.setLabelConstraints(BorderLayout.NORTH);
			incEntry.forceReInitialize();
		} // end if
		return incEntry;
	} // end getIncEntry()

	
	@Override
	protected void doAddUIElements() {
		// The base elements go in first, so these entries follow them in this add order. Each
		// entry gets a 5-pixel vertical strut before it as spacing.
		super.doAddUIElements();
		add(Box.createVerticalStrut(5));
		add(getConfidenceEntry());
		add(Box.createVerticalStrut(5));
		add(getValueEntry());
		add(Box.createVerticalStrut(5));
		add(getMinEntry());
		add(Box.createVerticalStrut(5));
		add(getMaxEntry());
		add(Box.createVerticalStrut(5));
		add(getIncEntry());
	} // end doAddUIElements()

	@Override
	protected boolean preInitializeUI() {
		return super.preInitializeUI();
	} // end preInitializeUI()

	
	public static void main(String[] args) {

	} // end main()
	
} // end class VariableTypeEditorPanel
