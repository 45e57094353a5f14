/*
 * Adds a numeric value entry, starting at 0.0, below the type and confidence entries of the
 * probabilistic value editor, for Variable objects.
 */
package com.dorlarix.mitpas.adi.common.ui.mad;

import com.dorlarix.mitpas.adi.common.datamodels.Variable;
import com.dorlarix.mitpas.adi.common.datamodels.VariableType;
import com.dorlarix.utils.ui.simple.LabeledNumberEntryPanel;

import java.awt.BorderLayout;

import javax.swing.Box;

public class VariableEditorPanel extends ProbabilisticValueEditorPanel<VariableType, Variable> {
	private static final long serialVersionUID = 1L;
	private LabeledNumberEntryPanel<Double> valueEntry;
		
	/**
	 * Built lazily with its label on top, in the same way as the confidence entry.
	 */
	protected LabeledNumberEntryPanel<Double> getValueEntry() {
		if (valueEntry == null) {
			valueEntry = new LabeledNumberEntryPanel<Double>("Value", 0.0);
			valueEntry.setName("value");
			valueEntry.setNormalBorder(null);
			setComponentSizes(valueEntry.getLabel(), defaultLabelSize);
			valueEntry.setLayout(new BorderLayout());
			valueEntry.setLabelConstraints("North");
			valueEntry.forceReInitialize();
		}

		return valueEntry;
	}	
	
	/* (non-Javadoc)
	 * @see com.dorlarix.mitpas.adi.common.ui.mad.ProbabilisticValueEditorPanel#doAddUIElements()
	 */
	@Override
	protected void doAddUIElements() {
		// Calls super first so the value entry comes last, after confidence.
		super.doAddUIElements();
		add(Box.createVerticalStrut(5));
		add(getValueEntry());
	}
			
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		
	}

}
