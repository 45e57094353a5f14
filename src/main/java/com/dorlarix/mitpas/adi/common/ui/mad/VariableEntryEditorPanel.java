/*
 * Edits a variable's value either with one slider or with the plain value entry, depending on
 * whether the variable's maximum is above its minimum. The choice is made in updateObjectChanged
 * each time the edited object changes, before the base class refreshes. getFieldValue and
 * setFieldValue look at that flag to convert between the variable's range and the slider's 0–100
 * position. main runs a test frame that switches between a slider variable and a non-slider
 * variable.
 */
package com.dorlarix.mitpas.adi.common.ui.mad;

import com.dorlarix.mitpas.adi.common.datamodels.Variable;
import com.dorlarix.mitpas.adi.common.datamodels.VariableType;
import com.dorlarix.utils.math.MathUtils;
import com.dorlarix.utils.properties.PropertiesUpdatedListener;
import com.dorlarix.utils.ui.simple.LabeledEntryPanel;
import com.dorlarix.utils.ui.simple.MultiSliderEntryPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class VariableEntryEditorPanel extends VariableEditorPanel {
	private static final long serialVersionUID = 1L;
	private MultiSliderEntryPanel sliderValueEntry;
	/**
	 * Stays false until the first call to updateObjectChanged.
	 */
	private boolean useSlider = false; 
		
	/**
	 * Constructor for VariableEntryEditorPanel.
	 */
	public VariableEntryEditorPanel() {
		super();
	}

	protected MultiSliderEntryPanel getSliderValueEntry() {
		if (sliderValueEntry == null) {
			sliderValueEntry = new MultiSliderEntryPanel();
			// The conversions below treat slider 0 as a position scaled to 100.
			sliderValueEntry.addSlider("valueEntry");
			sliderValueEntry.setSliderRange(0, 0, 100);
		}		
		return sliderValueEntry;
	}
	
	/* (non-Javadoc)
	 * @see com.dorlarix.mitpas.adi.common.ui.mad.VariableEditorPanel#doAddUIElements()
	 */
	@Override
	protected void doAddUIElements() {
		// Replaces the inherited layout outright: only the slider and the value entry are added,
		// with no base, type or confidence entries.
		add(getSliderValueEntry());
		add(getValueEntry());
	}

	/** 
	 * (non-Javadoc)
	 * @see com.dorlarix.mitpas.adi.common.ui.mad.VariableEditorPanel#updateObjectChanged()
	 */
	@Override
	protected void updateObjectChanged() {
		Variable var = getEditedObject();
		double minValue = var.getValueMin();
		double maxValue = var.getValueMax();
		// Equal or reversed bounds fall back to the text entry.
		setUseSlider(maxValue > minValue);

		getSliderValueEntry().setSliderLabel(0, var.getDisplayText());		
		getValueEntry().setLabelText(var.getDisplayText());
		
		// Both widgets are in the panel; exactly one is visible.
		getSliderValueEntry().setVisible(isUseSlider());
		getValueEntry().setVisible(!isUseSlider());
		
		// useSlider is already set here, so field access during the base refresh uses the right
		// widget.
		super.updateObjectChanged();
		forceInitialize();
	}

	protected boolean isUseSlider() {
		return useSlider;
	}

	protected void setUseSlider(boolean useSlider) {
		this.useSlider = useSlider;
	}

	/** 
	 * (non-Javadoc)
	 * @see com.dorlarix.mitpas.adi.common.ui.mad.VariableEditorPanel#getFieldValue(com.dorlarix.utils.ui.simple.LabeledEntryPanel)
	 */
	@Override
	protected Object getFieldValue(LabeledEntryPanel panel) {
		// Only while the slider is shown; otherwise the base value entry is read.
		if (panel.equals(getValueEntry()) && isUseSlider()) {
			Variable var = getEditedObject();
			double minValue = var.getValueMin();
			double maxValue = var.getValueMax();
			double inc = var.getValueInc();			
			// An increment that is not positive, or wider than the range, is replaced by one
			// hundredth of the maximum.
			if ((inc <= 0.0) || (inc > (maxValue - minValue))) {
				inc = (maxValue/100.0);
			}
			
			int sliderValue = getSliderValueEntry().getSliderValue(0);
			double range = maxValue - minValue;

			// Maps the position onto the range, e.g. min 0, max 1, position 37 gives 0.37, which
			// is then rounded to the precision of inc.
			double value = minValue + (sliderValue / 100.0) * range;
			
			value =  MathUtils.roundToSamePrecision(value, inc);
			
			// Reading the value moves the slider to the rounded value, truncated by the int cast;
			// the clamp comes after this.
			getSliderValueEntry().setSliderValue(0, (int) (((value-minValue)/range)*100.0));
			value = MathUtils.clamp(value, minValue, maxValue);
									
			return value;
		}		
		return super.getFieldValue(panel);
	}

	/** 
	 * (non-Javadoc)
	 * @see com.dorlarix.mitpas.adi.common.ui.mad.VariableEditorPanel#setFieldValue(com.dorlarix.utils.ui.simple.LabeledEntryPanel, java.lang.Object)
	 */
	@Override
	protected void setFieldValue(LabeledEntryPanel panel, Object value) {
		if (panel.equals(getValueEntry()) && isUseSlider()) {
			Variable var = getEditedObject();
			double minValue = var.getValueMin();
			double maxValue = var.getValueMax();
			getSliderValueEntry().setMinLabel(Double.toString(minValue));
			getSliderValueEntry().setMaxLabel(Double.toString(maxValue));
			
			// A non-Double stays at -1.0. A negative Double is swapped for the variable's default
			// when that default lies within the range.
			double dValue = -1.0;			
			if (value instanceof Double) {
				dValue = ((Double) value).doubleValue();
				if (dValue < 0) {
					double defaultValue = var.getDefaultValue();
					if (MathUtils.between(defaultValue, minValue, maxValue)) {
						dValue = defaultValue;
					}
				}
			}
			// Values outside the range put the slider in the middle, at 50.
			if (!MathUtils.between(dValue, minValue, maxValue)) {
				getSliderValueEntry().setSliderValue(0, 50);				
			} else {
				double range = maxValue - minValue;
				// E.g. min 0, max 1, value 0.5 gives position 50.
				int sliderValue  = (int) (((dValue-minValue)/range)*100.0);
				getSliderValueEntry().setSliderValue(0, sliderValue);
			}
		} else {
			super.setFieldValue(panel, value);
		}
	}

	
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		final Variable sliderVar = new Variable(null, new VariableType("Slider", 1.0, 0.5, 0.0, 1.0, 0.1), "Slider Var");
		final Variable nonSliderVar = new Variable(null, new VariableType("NonSlider", 1.0, 0.5, -1.0, -1.0, -1.0), "Non Slider Var");
		
		final VariableEntryEditorPanel editor = new VariableEntryEditorPanel();		
		editor.setEditedObject(sliderVar);
		editor.setPropertiesUpdatedListener(new PropertiesUpdatedListener() {
			@Override
			public void propertiesUpdated(Object source) {
				Variable var = editor.getEditedObject();
				System.err.println("Variable Updated!!\r\n------");
				System.out.println(var.toXML());
				System.err.println("------");
			}			
		});
		
		final JFrame frame = new JFrame("Test frame");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		final JPanel buttonPanel = new JPanel();		
		JButton b = (JButton) buttonPanel.add(new JButton("Switch"));
		b.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Compares by identity and flips between the two variables, so the switch between
				// slider and text entry can be tried.
				if (editor.getEditedObject() == sliderVar) {
					editor.setEditedObject(nonSliderVar);
				} else {
					editor.setEditedObject(sliderVar);
				}
			}
		});
		
		b = (JButton) buttonPanel.add(new JButton("Update"));
		b.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {				
				// Calls updateProperties; the listener set above prints the variable's XML
				// whenever an update is reported.
				editor.updateProperties();
			}
		});

		b = (JButton) buttonPanel.add(new JButton("Exit"));
		b.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				frame.setVisible(false);
				System.exit(0);
			}
		});
		

		
		frame.getContentPane().add(editor);
		frame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		frame.pack();
		frame.setVisible(true);
	}

}
