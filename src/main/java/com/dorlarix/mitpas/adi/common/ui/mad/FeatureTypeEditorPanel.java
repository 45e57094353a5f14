/*
 * Property form for a single FeatureType. It hides the base form's color entry and adds a Default
 * Confidence number field, starting at 1.0, after the inherited fields; the field is built once on
 * first use and then reused.
 */
package com.dorlarix.mitpas.adi.common.ui.mad;

import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.utils.ui.datamodels.BasicDataModelPropertiesEditorPanel;
import com.dorlarix.utils.ui.simple.LabeledNumberEntryPanel;

import java.awt.BorderLayout;

import javax.swing.Box;

public class FeatureTypeEditorPanel extends BasicDataModelPropertiesEditorPanel<FeatureType> {
    private static final long serialVersionUID = 1L;

    private LabeledNumberEntryPanel<Double> confidenceEntry;

    public FeatureTypeEditorPanel() {
        this(null);
    }

    public FeatureTypeEditorPanel(FeatureType editObject) {
        super(editObject);
        // Features get no color entry.
        setShowColorEntry(false);
    }

    protected LabeledNumberEntryPanel<Double> getConfidenceEntry() {
        if (confidenceEntry == null) {
            confidenceEntry = new LabeledNumberEntryPanel<Double>("Default Confidence", 1.0);
            confidenceEntry.setName("defaultConfidence");
            confidenceEntry.setNormalBorder(null);
            setComponentSizes(confidenceEntry.getLabel(), defaultLabelSize);
            // The label sits above the number field in a BorderLayout, and forceReInitialize
            // rebuilds the panel so the new layout and constraints take effect.
            confidenceEntry.setLayout(new BorderLayout());
            confidenceEntry.setLabelConstraints(BorderLayout.NORTH);
            confidenceEntry.forceReInitialize();
        }
        return confidenceEntry;
    }

    protected void doAddUIElements() {
        super.doAddUIElements();
        add(Box.createVerticalStrut(5));
        add(getConfidenceEntry());
    }

    @Override
    protected boolean preInitializeUI() {
        return super.preInitializeUI();
    }

    public static void main(String[] args) {

    }

}
