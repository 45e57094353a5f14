/*
 * Shows a Variable as its display text followed by its confidence and value, for example "Speed [
 * Conf: 0.9, Value: 12]". A null value shows as an empty string.
 */
package com.dorlarix.mitpas.adi.common.ui;

import com.dorlarix.mitpas.adi.common.datamodels.Variable;
import com.dorlarix.utils.ui.datamodels.PercDataModelListRenderer;

public class VariableListRenderer extends PercDataModelListRenderer {

	private static final long serialVersionUID = 1L;

	public String getTextValue(Object value) {
		if (value != null) {
			Variable v = (Variable) value;
			return v.getDisplayText() + " [ Conf: " + v.getConfidence() + ", Value: " + v.getValue() + "]";
		}
		return "";	
	}
}
