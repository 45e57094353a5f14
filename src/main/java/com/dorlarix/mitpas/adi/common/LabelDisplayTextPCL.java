/*
 * A property change listener that copies each event's new value into the text of the JLabel it was
 * built with. The new value must be a String or null, or the cast fails.
 */
package com.dorlarix.mitpas.adi.common;

import com.dorlarix.utils.ui.OwnedPropertyChangeListener;

import java.beans.PropertyChangeEvent;

import javax.swing.JLabel;

public class LabelDisplayTextPCL extends OwnedPropertyChangeListener<JLabel> {

	public LabelDisplayTextPCL(JLabel label) {
		super(label);
	}

	/* (non-Javadoc)
	 * @see com.dorlarix.utils.ui.OwnedPropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		getListener().setText((String)evt.getNewValue());
	}

}
