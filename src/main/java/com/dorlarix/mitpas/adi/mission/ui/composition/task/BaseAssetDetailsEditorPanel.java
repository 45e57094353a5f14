/*
 * Edits the first unit requirement of a Task in a Swing panel. It covers which asset types to
 * suggest (through mobility feature names), an optional specific asset, two stealth flags and the
 * required sensor or end-product features. Two link-style header buttons, suggest and specify,
 * have opposite selected states and decide which section is laid out. preInitializeUI sets the row
 * heights and the visibility of the specify header, and initializeUI then places the components to
 * match. setFieldValue copies the requirement into the controls, and doPropertyUpdate writes the
 * controls back, reading the asset-type to feature-name table and the features held by a
 * FeatureAwareSupport.
 */
package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import com.dorlarix.mitpas.adi.common.FeatureAwareSupport;
import com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset;
import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.SimpleAsset;
import com.dorlarix.mitpas.adi.common.datamodels.VehicleAsset;
import com.dorlarix.mitpas.adi.common.datamodels.tools.FeatureTypeByParentFilter;
import com.dorlarix.mitpas.adi.common.enums.AssetType;
import com.dorlarix.mitpas.adi.mission.planning.task.ITaskUnitRequirement;
import com.dorlarix.mitpas.adi.mission.planning.task.Task;
import com.dorlarix.mitpas.adi.mission.planning.task.TaskUnitRequirement;
import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.RequirementList;
import com.dorlarix.utils.other.ColorUtils;
import com.dorlarix.utils.server.ThreadPoolUtil;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.ui.datamodels.PercDataModelCheckBoxCellRenderer;
import com.dorlarix.utils.ui.simple.LabeledComboBoxPanel;
import com.dorlarix.utils.ui.simple.LabeledEntryPanel;
import com.dorlarix.utils.ui.simple.LabeledToggleButtonEntryPanel;

import info.clearthought.layout.TableLayout;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * Represents the basic user interface required to define a {@link RequirementList} for 
 * {@link FeatureType}s.  Note this also provides functionality for defining {@link AbstractAsset}
 * selection preferences including a specific {@link AbstractAsset} to use, as well
 * as possible asset types to consider by their mobility feature.
 * 
 */
public class BaseAssetDetailsEditorPanel extends TaskEditorPanel implements IAssetDetailsEditorPanel {
    /**
     * Header texts. The expanded and collapsed forms put MINUS or PLUS and a space in front of
     * these, and the suggest-only form uses SUGGEST_LABEL bare.
     */
    protected static final String SUGGEST_LABEL = "Suggest Asset Types:";
    protected static final String SPECIFY_LABEL = "Specify Assets:";

    /** Character string used to display for collapsed tree components. */
    protected static final String PLUS = "+";
    /** Character string used to display for expanded tree components. */
    protected static final String MINUS = "-";

    private static final long serialVersionUID = 1L;

    /**
     * The selected flags of these two headers are kept opposite by changeSuggestButtonSelection
     * and changeSpecifyButtonSelection, and initializeUI reads them to choose which section to
     * show.
     */
    private JButton suggestButton;
    private JButton specifyButton;

    private LabeledToggleButtonEntryPanel assetTypeEntry;
    private LabeledComboBoxPanel<AbstractAsset> assetSelectionEntry;

    private LabeledToggleButtonEntryPanel assetStealthEntry;

    private LabeledComboBoxPanel<FeatureType> sensorEndProductEntry;

    /**
     * Maps an asset type to a mobility feature name. When it has entries, updateAssetSelections
     * shows only the mapped types as options, and setFieldValue treats unmapped types as using the
     * default feature.
     */
    private Hashtable<AssetType, String> assetFeatureTable;
    /**
     * Feature name that stands for every unmapped asset type when loading, and the fallback lookup
     * in getAssetTypeMobilityFeature when saving.
     */
    private String defaultMobilityFeature = "Ground Mobility";

    /**
     * Created lazily in getFeatureSupport with this panel as its owner; holds the available
     * features and the filter that picks sensor entries.
     */
    private FeatureAwareSupport featureSupport;

    /**
     * @return the suggestButton
     */
    protected JButton getSuggestButton() {
        // Built lazily, starting selected and with the expanded label, so the suggest section is
        // the one open by default.
        if (suggestButton == null) {
            suggestButton = new JButton(getSuggestExpandedLabel()) {
                private static final long serialVersionUID = 1L;
                
                // Underlines the text only while the specify header exists and is visible, so it
                // looks like a link only when there are two sections to switch between. The
                // containsKey check keeps it from deriving a new font on every call once the
                // underline is in place.
                public Font getFont() {
                    Font f = super.getFont();
                    if (f != null && !settingFont &&
                            specifyButton != null && 
                            specifyButton.isVisible() &&
                            !f.getAttributes().containsKey(TextAttribute.UNDERLINE)) {
                        Map<TextAttribute, Object> attr = (Map<TextAttribute, Object>)f.getAttributes();
                        attr.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
                        f = f.deriveFont(attr);
                        setFont(f);
                    }
                    return f;
                }
                
                // Set only for the length of setFont, so any getFont call made during it returns
                // the plain font without deriving and setting again.
                boolean settingFont = false;
                public void setFont(Font font) {
                    settingFont = true;
                    super.setFont(font);
                    settingFont = false;
                }
            };
            suggestButton.setHorizontalAlignment(SwingConstants.LEFT);
            suggestButton.setContentAreaFilled(false);
            suggestButton.setBorderPainted(false);
            suggestButton.setSelected(true);
            suggestButton.setIconTextGap(0);
            suggestButton.setFocusPainted(false);
            suggestButton.setMargin(new Insets(0, 0, 0, 0));
            // A click toggles only while the specify header is enabled, and it passes true so the
            // panel is rebuilt once both headers have flipped.
            suggestButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (getSpecifyButton().isEnabled()) {
                        changeSuggestButtonSelection(true);
                    }
                }
            });
            // suggestButton is already assigned at this point, so the getSuggestButton calls
            // inside return it instead of building a second button; this call also creates the
            // specify button through getSpecifyButton.
            updateSuggestProperties();
        }
        return suggestButton;
    }
    
    /**
     * With both headers shown, the text reflects the open or closed state and is drawn in blue.
     * With only suggest shown, the plain label and the panel's foreground colour are used.
     */
    protected void updateSuggestProperties() {
        if (getSpecifyButton().isVisible()) {
            if (getSuggestButton().isSelected()) {
                getSuggestButton().setText(getSuggestExpandedLabel());
            }
            else {
                getSuggestButton().setText(getSuggestCollapsedLabel());
            }
            getSuggestButton().setForeground(ColorUtils.BLUE);
        }
        else {
            getSuggestButton().setText(getSuggestOnlyLabel());
            getSuggestButton().setForeground(getForeground());
        }
    }
    
    

    /* (non-Javadoc)
     * @see java.awt.Component#setFont(java.awt.Font)
     */
    @Override
    public void setFont(Font font) {
        super.setFont(font);
    }
    
    /**
     * Flips suggest, enables the type options to match, and flips specify if it now has the same
     * state, passing false so only the outer call rebuilds. Example: suggest true and specify
     * false; a click sets suggest to false, which equals specify, so specify becomes true. The
     * inner call then sees true against false and stops, so the mutual calls end after one hop.
     */
    protected void changeSuggestButtonSelection(boolean initUI) {
        boolean newSelection = !getSuggestButton().isSelected();
        getSuggestButton().setSelected(newSelection);
        
        getAssetTypeEntry().setEnabled(newSelection);
        if (newSelection) {
            getSuggestButton().setText(getSuggestExpandedLabel());
        }
        else {
            getSuggestButton().setText(getSuggestCollapsedLabel());
        }
        if (newSelection == getSpecifyButton().isSelected()) {
            changeSpecifyButtonSelection(false);
        }
        if (initUI) {
            forceInitialize();
        }
    }
    
    protected String getSuggestExpandedLabel() {
        return MINUS + " " + SUGGEST_LABEL;
    }
    
    
    protected String getSuggestCollapsedLabel() {
        return PLUS + " " + SUGGEST_LABEL;
    }


    protected String getSuggestOnlyLabel() {
        return SUGGEST_LABEL;
    }



    /**
     * @return the specifyButton
     */
    protected JButton getSpecifyButton() {
        if (specifyButton == null) {
            // Starts collapsed, unselected and hidden; preInitializeUI shows it only when at least
            // one asset is available.
            specifyButton = new JButton(getSpecifyCollapsedLabel()) {
                private static final long serialVersionUID = 1L;
                public Font getFont() {
                    Font f = super.getFont();
                    if (f != null && !settingFont &&
                            suggestButton != null && 
                            suggestButton.isVisible() &&
                            !f.getAttributes().containsKey(TextAttribute.UNDERLINE)) {
                        Map<TextAttribute, Object> attr = (Map<TextAttribute, Object>)f.getAttributes();
                        attr.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
                        f = f.deriveFont(attr);
                        setFont(f);
                    }
                    return f;
                }
                boolean settingFont = false;
                public void setFont(Font font) {
                    settingFont = true;
                    super.setFont(font);
                    settingFont = false;
                }
            };
            specifyButton.setHorizontalAlignment(SwingConstants.LEFT);
            specifyButton.setForeground(ColorUtils.BLUE);
            specifyButton.setContentAreaFilled(false);
            specifyButton.setBorderPainted(false);
            specifyButton.setSelected(false);
            specifyButton.setVisible(false);
            specifyButton.setIconTextGap(0);
            specifyButton.setFocusPainted(false);
            specifyButton.setMargin(new Insets(0, 0, 0, 0));
            // Mirrors the suggest listener: toggles only while the suggest header is enabled and
            // rebuilds once.
            specifyButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (getSuggestButton().isEnabled()) {
                        changeSpecifyButtonSelection(true);
                    }
                }
            });
        }
        return specifyButton;
    }
    
    /**
     * Mirror of changeSuggestButtonSelection. It enables the asset list instead of the type
     * options, and through the same one-hop exchange it leaves suggest in the opposite state.
     */
    protected void changeSpecifyButtonSelection(boolean initUI) {
        boolean newSelection = !getSpecifyButton().isSelected();
        getSpecifyButton().setSelected(newSelection);
        
        getAssetSelectionEntry().setEnabled(newSelection);
        if (newSelection) {
            getSpecifyButton().setText(getSpecifyExpandedLabel());
        }
        else {
            getSpecifyButton().setText(getSpecifyCollapsedLabel());
        }
        if (newSelection == getSuggestButton().isSelected()) {
            changeSuggestButtonSelection(false);
        }

        if (initUI) {
            forceInitialize();
        }
    }
    
    protected String getSpecifyExpandedLabel() {
        return MINUS + " " + SPECIFY_LABEL;
    }
    
    
    protected String getSpecifyCollapsedLabel() {
        return PLUS + " " + SPECIFY_LABEL;
    }


    /**
     * @return the assetTypeEntry
     */
    protected LabeledToggleButtonEntryPanel getAssetTypeEntry() {
        // One toggle per AssetType display value in a 2 by 3 grid. The TableLayout has a 25-pixel
        // indent column, a fill column and a 10-pixel margin, with rows of 25 for the label, a 10
        // gap and 50 for the options; "1,0" and "1,2" put the label and options in the middle
        // column.
        if (assetTypeEntry == null) {
            assetTypeEntry = new LabeledToggleButtonEntryPanel("Only consider the following asset types:", true, AssetType.displayValues());
            assetTypeEntry.setRowsAndCols(2, 3);
            assetTypeEntry.setName("assetTypes");
            assetTypeEntry.setLabelConstraints("1,0");
            assetTypeEntry.setEntryComponentConstraints("1,2");
            assetTypeEntry.setLayout(new TableLayout(new double[][]{{25, TableLayout.FILL, 10},
                                                                  {25, 10, 50}}));
            assetTypeEntry.forceReInitialize();
        }
        return assetTypeEntry;
    }



    /**
     * @return the assetSelectionEntry
     */
    protected LabeledComboBoxPanel<AbstractAsset> getAssetSelectionEntry() {
        if (assetSelectionEntry == null) {
            // Single selection, because doPropertyUpdate stores only one value through
            // setSpecificUnit. Clearing the preferred sizes lets the 250-pixel TableLayout column
            // and the fill row size the list instead.
            assetSelectionEntry = new LabeledComboBoxPanel<AbstractAsset>("Select asset for task: ", true);
            assetSelectionEntry.setName("assets");
            assetSelectionEntry.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            assetSelectionEntry.setCellRenderer(new PercDataModelCheckBoxCellRenderer());
            assetSelectionEntry.setLabelConstraints("1,0");
            assetSelectionEntry.setEntryComponentConstraints("1,2");
            assetSelectionEntry.getEntryComponent().setPreferredSize(null);
            assetSelectionEntry.getListBox().setPreferredSize(null);
            assetSelectionEntry.setLayout(new TableLayout(new double[][]{{25, 250, 10},
                                                                  {25, 10, TableLayout.FILL, 10}}));
            assetSelectionEntry.forceReInitialize();
        }
        return assetSelectionEntry;
    }

    @Override
    public Collection<AbstractAsset> getAvailableAssets () {
        return getAssetSelectionEntry().getItems();
    }

    @Override
    public void setAvailableAssets (Collection<? extends AbstractAsset> assets) {
        getAssetSelectionEntry().setItems(assets);
        forceInitialize();
    }

    public int availableAssetCount () {
        return getAssetSelectionEntry().getItemCount();
    }

    /**
     * Null and already-listed assets are ignored. Going from zero to one asset needs a full
     * rebuild, because the specify header must appear and the row layout changes. With assets
     * already listed, only the selections are refreshed.
     */
    @Override
    public void addAvailableAsset (AbstractAsset asset) {
        if (asset != null && !getAssetSelectionEntry().containsItem(asset)) {
            int oldCount = availableAssetCount();
            getAssetSelectionEntry().addItem(asset);
            if (oldCount == 0) {
                forceInitialize();
            }
            else {
                updateAssetSelections();
            }
        }
    }

    @Override
    public void removeAvailableAsset (AbstractAsset asset) {
        getAssetSelectionEntry().removeItem(asset);
        if (availableAssetCount() == 0) {
            forceInitialize();
        }
        else {
            updateAssetSelections();
        }
    }
    

    /**
     * @return the assetStealthEntry
     */
    protected LabeledToggleButtonEntryPanel getAssetStealthEntry() {
        // Two options, keyed "visualStealth" and "audibleStealth", which setFieldValue and
        // doPropertyUpdate use to read and set them. The label position is set twice, and the
        // later RIGHT is the one in effect. "0,0,1,0" makes the label span columns 0 to 1.
        if (assetStealthEntry == null) {
            assetStealthEntry = new LabeledToggleButtonEntryPanel("Asset Stealth:", true);
            assetStealthEntry.setToggleButtonLabelHorizontalPosition(SwingConstants.LEFT);
            assetStealthEntry.setRowsAndCols(2, 1);
            assetStealthEntry.setName("stealth");
            assetStealthEntry.setToggleButtonLabelHorizontalPosition(SwingConstants.RIGHT);
            assetStealthEntry.addOption("visualStealth", "<html>Remain outside of <i><b>visual</b></i> detection range&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</html>");
            assetStealthEntry.addOption("audibleStealth", "<html>Remain outside of <i><b>auditory</b></i> detection range&nbsp;</html>");
            assetStealthEntry.setLabelConstraints("0,0,1,0");
            assetStealthEntry.setEntryComponentConstraints("1,2");
            assetStealthEntry.setLayout(new TableLayout(new double[][]{{25, TableLayout.FILL, 10},
                                                                  {25, 10, 50}}));
            assetStealthEntry.forceReInitialize();
        }
        return assetStealthEntry;
    }

    /**
     * @return the sensorEndProductEntry
     */
    protected LabeledComboBoxPanel<FeatureType> getSensorEndProductEntry() {
        // Multiple-interval selection, because every selected feature is added as a required
        // feature type in doPropertyUpdate.
        if (sensorEndProductEntry == null) {
            sensorEndProductEntry = new LabeledComboBoxPanel<FeatureType>("Desired end products / sensor support: ", true);
            sensorEndProductEntry.setName("sensorEndProductTypes");
            sensorEndProductEntry.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            sensorEndProductEntry.setCellRenderer(new PercDataModelCheckBoxCellRenderer());
            sensorEndProductEntry.setLabelConstraints("0,0,1,0");
            sensorEndProductEntry.setEntryComponentConstraints("1,2");
            sensorEndProductEntry.getEntryComponent().setPreferredSize(null);
            sensorEndProductEntry.getListBox().setPreferredSize(null);
            sensorEndProductEntry.setLayout(new TableLayout(new double[][]{{25, 250, 10},
                                                                  {25, 10, TableLayout.FILL, 10}}));
            sensorEndProductEntry.forceReInitialize();
        }
        return sensorEndProductEntry;
    }

    /**
     * Row indexes here must match the row heights set by preInitializeUI. Both headers with
     * suggest open: suggest 0, types 1, specify 2, stealth 3, sensors 4. Suggest closed: suggest
     * 0, specify 1, asset list 2, stealth 3, sensors 4. Specify hidden: suggest 0, types 1,
     * stealth 2, sensors 3.
     */
    protected void initializeUI () {
        removeAll();
        add(getSuggestButton(), "0,0");
        int nonSelectStartRow = 3;
        if (getSpecifyButton().isVisible()) {
            if (getSuggestButton().isSelected()) {
                add(getAssetTypeEntry(), "0,1");
                add(getSpecifyButton(), "0,2");
            }
            else {
                add(getSpecifyButton(), "0,1");
                add(getAssetSelectionEntry(), "0,2");
            }
        }
        else {
            add(getAssetTypeEntry(), "0,1"); 
            nonSelectStartRow = 2;
        }
        add(getAssetStealthEntry(), "0," + nonSelectStartRow); nonSelectStartRow++;
        add(getSensorEndProductEntry(), "0," + nonSelectStartRow);
        validate();
        // Lays out the children now instead of waiting for a later layout pass.
        getLayout().layoutContainer(this);
    }

    /**
     * On first use, installs a single fill column (-1) with a 10-pixel vertical gap; later calls
     * reuse the same TableLayout and only replace the rows. Five rows are used when the specify
     * header is visible and four when it is not. The method always returns true.
     */
    protected boolean preInitializeUI () {
        TableLayout tl = null;
        if (!(getLayout() instanceof TableLayout)) {
            tl = new TableLayout();
            tl.setColumn(new double[] { -1 });
            setLayout(tl);
            tl.setVGap(10);
        }
        else {
            tl = (TableLayout)getLayout();
        }
        // Specify is offered only when there are assets to pick from, so the header's visibility
        // follows the asset count at every rebuild.
        getSpecifyButton().setVisible(availableAssetCount() > 0);
        updateSuggestProperties();
        if (getSpecifyButton().isVisible()) {
            if (getSuggestButton().isSelected()) {
                tl.setRow(new double[]{25, 100, 25, 100, 150});
            }
            else {
                tl.setRow(new double[]{25, 25, 150, 100, 150});
            }
        }
        else {
            // With no assets, the suggest section must be the open one. It is flipped with initUI
            // false because a rebuild is already under way.
            if (!getSuggestButton().isSelected()) {
                changeSuggestButtonSelection(false);
            }
            tl.setRow(new double[]{25, 100, 100, 150});
        }
        return true;
    }

    @Override
    protected void updateObjectChanged () {
        super.updateObjectChanged();
    }

    /**
     * Loads one control from the task, choosing the branch by which panel is passed; controls it
     * does not own go to the superclass.
     */
    @Override
    public void setFieldValue (Task object, LabeledEntryPanel panel) {
        if (getAssetTypeEntry().equals(panel)) {
            // Only the first unit requirement is read; a null one clears the type options.
            ITaskUnitRequirement tur = object.getFirstWho();
            if (tur != null) {
                RequirementList<FeatureType> reqs = tur.getFeatureRequirements();
                if (!reqs.isBlankRequirement()) {
                    // Options are only switched on here, never off. Example: default "Ground" with
                    // AIR mapped to "Air"; a conditional "Air" selects AIR, while a conditional
                    // "Ground" selects every AssetType that has no table entry.
                    for (FeatureType ft : reqs.getConditional()) {
                        // The feature's name is compared with the default feature name.
                        if (StringUtils.equals(ft.getName(), getDefaultMobilityFeature())) {
                            for (AssetType at : AssetType.values()) {
                                if (!getAssetFeatureTable().containsKey(at)) {
                                    getAssetTypeEntry().setOptionSelected(at.getText(), true);
                                }
                            }
                        }
                        else {
                            Collection<AssetType> assetTypes = getMobilityFeatureAssetTypes(ft);
                            for (AssetType at : assetTypes) {
                                getAssetTypeEntry().setOptionSelected(at.getText(), true);
                            }
                        }
                    }
                    // Any stored conditional features open the suggest section, with a rebuild.
                    if (!getSuggestButton().isSelected()) {
                        changeSuggestButtonSelection(true);
                    }
                }
                else {
                    getAssetTypeEntry().clearSelection();
                }
            }
            else {
                getAssetTypeEntry().clearSelection();
            }
        }
        else if (getAssetSelectionEntry().equals(panel)) {
            ITaskUnitRequirement tur = object.getFirstWho();
            if (tur != null) {
                // The stored specific asset is added to the list if it is missing, which may
                // rebuild the panel, then selected, and the specify section is opened.
                AbstractAsset asset = tur.getSpecificUnit();
                if (asset != null) {
                    addAvailableAsset(asset);
                    getAssetSelectionEntry().selectItem(asset);
                    if (!getSpecifyButton().isSelected()) {
                        changeSpecifyButtonSelection(true);
                    }
                }
                else {
                    getAssetSelectionEntry().clearSelections();
                }
            }
            else {
                getAssetSelectionEntry().clearSelections();
            }
        }
        else if (getAssetStealthEntry().equals(panel)) {
            ITaskUnitRequirement tur = object.getFirstWho();
            if (tur != null) {
                getAssetStealthEntry().setOptionSelected("visualStealth", tur.isRequireVisualStealth());
                getAssetStealthEntry().setOptionSelected("audibleStealth", tur.isRequireAuditoryStealth());
            }
            else {
                getAssetStealthEntry().clearSelection();
            }
        }
        else if (getSensorEndProductEntry().equals(panel)) {
            ITaskUnitRequirement tur = object.getFirstWho();
            // Sensor selections are shown only when no specific unit is set; the required features
            // are first narrowed by the current feature filter so that only listed entries are
            // selected.
            if (tur != null && tur.getSpecificUnit() == null) {
                getSensorEndProductEntry().setSelectedItems(CollectionUtils.filterCollection(
                        tur.getFeatureRequirements().getRequired(), 
                        getFeatureFilter()) );
            }
            else {
                getSensorEndProductEntry().clearSelections();
            }
        }
        else {
            super.setFieldValue(object, panel);
        }
    }

    @Override
    protected void doPropertyUpdate (Task object, LabeledEntryPanel entryPanel, String propertyName) {
        ITaskUnitRequirement tur = object.getFirstWho();
        if (tur == null) {
            tur = new TaskUnitRequirement();
            object.setWho(tur);
        }
        if (getAssetTypeEntry().equals(entryPanel)) {
            // Conditional features are rebuilt from scratch, so a closed suggest section saves
            // none. Example: with AIR mapped to "Air", selecting AIR adds the available "Air"
            // feature, and an unmapped type adds the default feature.
            tur.clearConditionalFeatureTypes();
            if (getSuggestButton().isSelected()) {
                for (String assetTypeStr : getAssetTypeEntry().getSelectedOptions()) {
                    AssetType assetType = AssetType.getValueOf(assetTypeStr);
                    FeatureType ft = getAssetTypeMobilityFeature(assetType);
                    tur.addConditionalFeatureType(ft);
                }
            }
        }
        else if (getAssetSelectionEntry().equals(entryPanel)) {
            AbstractAsset asset = null;
            // A specific asset is saved only when the list is visible and has a selection. Saving
            // one clears all feature types on the requirement; otherwise the specific unit is set
            // to null.
            if (getAssetSelectionEntry().isVisible() && 
                    getAssetSelectionEntry().getSelectedCount() != 0) {
                tur.clearAllFeatureTypes();
                asset = getAssetSelectionEntry().getSelectedValue();
            }
            tur.setSpecificUnit(asset);
        }
        else if (getAssetStealthEntry().equals(entryPanel)) {
            tur.setRequireVisualStealth(getAssetStealthEntry().isOptionSelected("visualStealth"));
            tur.setRequireAuditoryStealth(getAssetStealthEntry().isOptionSelected("audibleStealth"));
        }
        else if (getSensorEndProductEntry().equals(entryPanel)) {
            // Required features are rebuilt from the sensor list only while the suggest section is
            // open; otherwise they stay cleared.
            tur.clearRequiredFeatureTypes();
            if (getSuggestButton().isSelected()) {
                for (FeatureType ft : getSensorEndProductEntry().getSelectedItems()) {
                    tur.addRequiredFeatureType(ft);
                }
            }
        }
        else {
            super.doPropertyUpdate(object, entryPanel, propertyName);
        }
    }
    
    protected Hashtable<AssetType, String> getAssetFeatureTable () {
        if (assetFeatureTable == null) {
            assetFeatureTable = new Hashtable<AssetType, String>();
        }
        return assetFeatureTable;
    }
    
    /**
     * A null asset type does nothing, and an empty or null feature name removes the mapping.
     * Either change refreshes option visibility and selections.
     */
    public void setAssetTypeMobilityFeature (AssetType assetType, String featureTypeStr) {
        if (assetType != null) {
            if (StringUtils.isNotEmpty(featureTypeStr)) {
                getAssetFeatureTable().put(assetType, featureTypeStr);
            }
            else {
                getAssetFeatureTable().remove(assetType);
            }
            updateAssetSelections();
        }
    }
    
    public void setAssetTypeMobilityFeature (String assetTypeStr, String featureTypeStr) {
        setAssetTypeMobilityFeature(AssetType.getValueOf(assetTypeStr), featureTypeStr);
    }
    
    /**
     * @param assetFeatureTypeStr asset type and feature name separated by a comma
     */
    public void setAssetTypeMobilityFeature (String assetFeatureTypeStr) {
        // Expects "type, feature". Tokens are trimmed, anything after the second is ignored, and
        // the call does nothing when there are fewer than two tokens or any token is empty.
        String[] split = StringUtils.getTokens(assetFeatureTypeStr, ",");
        if (split.length >= 2 && StringUtils.isNotEmptyAll(split)) {
            setAssetTypeMobilityFeature(split[0].trim(), split[1].trim());
        }
    }
    
    
    /**
     * Resolves the mapped name against the available features and falls back to the default
     * mobility feature when there is no mapping or the lookup gives null.
     */
    public FeatureType getAssetTypeMobilityFeature (AssetType assetType) {
        FeatureType ft = null;
        if (assetType != null) {
            String ftName = getAssetFeatureTable().get(assetType);
            if (StringUtils.isNotEmpty(ftName)) {
                ft = getFeatureSupport().getAvailableFeature(ftName);
            }
        }
        // Fall back to the default mobility feature when no mapped feature is available.
        if (ft == null) {
            ft = getFeatureSupport().getAvailableFeature(getDefaultMobilityFeature());
        }
        return ft;
    }

    /**
     * @return the featureSupport
     */
    protected FeatureAwareSupport getFeatureSupport() {
        if (featureSupport == null) {
            featureSupport = new FeatureAwareSupport(this);
        }
        return featureSupport;
    }

    /**
     * These feature methods delegate to the shared FeatureAwareSupport; only setFeatureFilter also
     * refreshes the sensor list.
     */
    public void addAvailableFeature (FeatureType feature) {
        getFeatureSupport().addAvailableFeature(feature);
    }

    public int availableFeatureCount () {
        return getFeatureSupport().availableFeatureCount();
    }

    public void clearAvailableFeatures () {
        getFeatureSupport().clearAvailableFeatures();
    }

    public FeatureType getAvailableFeature (UUID id) {
        return getFeatureSupport().getAvailableFeature(id);
    }

    public Collection<FeatureType> getAvailableFeatures () {
        return getFeatureSupport().getAvailableFeatures();
    }

    public CollectionUtils.CollectionFilter<FeatureType> getFeatureFilter () {
        return getFeatureSupport().getFeatureFilter();
    }

    public Collection<FeatureType> getFilteredFeatures () {
        return getFeatureSupport().getFilteredFeatures();
    }

    public void removeAvailableFeature (FeatureType feature) {
        getFeatureSupport().removeAvailableFeature(feature);
    }

    public FeatureType removeAvailableFeature (UUID id) {
        return getFeatureSupport().removeAvailableFeature(id);
    }

    public void setAvailableFeatures (Collection<? extends FeatureType> features) {
        getFeatureSupport().setAvailableFeatures(features);
    }

    /**
     * A new filter changes which features are filtered, so the sensor list is repopulated at once.
     */
    public void setFeatureFilter (CollectionUtils.CollectionFilter<FeatureType> filter) {
        getFeatureSupport().setFeatureFilter(filter);
        updateAvailableSensors();
    }

    /**
     * A change to the available features can affect both the asset type mapping lookups and the
     * sensor list, so both are refreshed.
     */
    @Override
    public void availableFeaturesUpdated () {
        updateAssetSelections();
        updateAvailableSensors();
    }
    
    protected void updateAvailableSensors () {
        // Runs on the Swing dispatch thread. The list is hidden when the filter leaves nothing,
        // and because setItems replaces the entries, the edited task's selections are loaded again
        // when it has a unit requirement.
        ThreadPoolUtil.guaranteeDispatchThread(new Runnable () {
            @Override
            public void run () {
                getSensorEndProductEntry().setItems(getFilteredFeatures());
                getSensorEndProductEntry().setVisible(getSensorEndProductEntry().getItemCount() > 0);
                if (getEditedObject() != null && !getEditedObject().getWho().isEmpty()) {
                    setFieldValue(getEditedObject(), getSensorEndProductEntry());
                }
            }
        }, true);
    }
    
    protected void updateAssetSelections () {
        ThreadPoolUtil.guaranteeDispatchThread(new Runnable () {
            @Override
            public void run () {
                // Loads the edited task's asset and type selections again. Then, when the table
                // has entries, it hides unmapped type options and switches them off so they cannot
                // be saved; with an empty table it shows every option.
                if (getEditedObject() != null && !getEditedObject().getWho().isEmpty()) {
                    setFieldValue(getEditedObject(), getAssetSelectionEntry());
                    setFieldValue(getEditedObject(), getAssetTypeEntry());
                }
                if (getAssetFeatureTable().size() > 0) {
                    for (AssetType type : AssetType.values()) {
                        boolean contains = getAssetFeatureTable().containsKey(type);
                        getAssetTypeEntry().setOptionVisible(type.getText(), contains);
                        if (!contains) {
                            getAssetTypeEntry().setOptionSelected(type.getText(), false);
                        }
                    }
                }
                else {
                    for (AssetType type : AssetType.values()) {
                        getAssetTypeEntry().setOptionVisible(type.getText(), true);
                    }
                }
            }
        }, true);
    }
    
    /**
     * Collects every asset type whose mapped name equals the feature's name, in the Hashtable's
     * key order, into a new list. A null feature gives an empty list.
     */
    public Collection<AssetType> getMobilityFeatureAssetTypes (FeatureType ft) {
        if (ft != null) {
            ArrayList<AssetType> types = new ArrayList<AssetType>();
            for (AssetType test : getAssetFeatureTable().keySet()) {
                String testFt = getAssetFeatureTable().get(test);
                if (ft.getName().equals(testFt)) {
                    types.add(test);
                }
            }
            return types;
        }
        return Collections.emptyList();
    }
    
    
    /**
     * @return the defaultMobilityFeature
     */
    public String getDefaultMobilityFeature() {
        return defaultMobilityFeature;
    }
    /**
     * @param defaultMobilityFeature the defaultMobilityFeature to set
     */
    public void setDefaultMobilityFeature(String defaultMobilityFeature) {
        this.defaultMobilityFeature = defaultMobilityFeature;
    }

    /**
     * Demo window: one vehicle asset, a task requiring the "Air" feature, three asset type
     * mappings, mobility and sensor features, and a filter for the sensor list. Save writes the
     * controls into the task and prints its XML.
     */
    public static void main(String[] args) {
        final JFrame frame = new JFrame("Test Window");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        final BaseAssetDetailsEditorPanel editor = new BaseAssetDetailsEditorPanel();
        VehicleAsset asset = new VehicleAsset("Asset 1");
        editor.addAvailableAsset(asset);
        Task t = new Task();
        t.setName("Test Task");
        TaskUnitRequirement tur = new TaskUnitRequirement();
        tur.addConditionalFeatureType(new FeatureType("Air"));
        t.setWho(tur);
        editor.setEditedObject(t);
        editor.setDefaultMobilityFeature("Ground");
        editor.setAssetTypeMobilityFeature(AssetType.AIR, "Air");
        editor.setAssetTypeMobilityFeature(AssetType.SEA_S, "Sea Surface");
        editor.setAssetTypeMobilityFeature(AssetType.SEA_U, "Underwater");
        editor.addAvailableFeature(new FeatureType("Air"));
        editor.addAvailableFeature(new FeatureType("Sea Surface"));
        editor.addAvailableFeature(new FeatureType("Underwater"));

        FeatureType sensors = new FeatureType("Sensors");
        sensors.addChildDataModel(new FeatureType("Camera"));
        sensors.addChildDataModel(new FeatureType("GPS"));
        for (FeatureType child : sensors.getChildDataModels()) {
            editor.addAvailableFeature(child);
        }
        FeatureTypeByParentFilter featureFilter = new FeatureTypeByParentFilter("Sensors");
        editor.setFeatureFilter(featureFilter);

        // Logs the edited task's XML when the editor is hidden, then hides the frame.
        editor.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent e) {
                editor.logger.info(editor.getEditedObject().toXML());
                frame.setVisible(false);
            }
        });
        JPanel buttonPanel = new JPanel();
        final JButton add = (JButton)buttonPanel.add(new JButton("Add Assets"));
        add.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed (ActionEvent e) {                
                // The button's selected flag serves as a toggle: the first click adds three assets
                // and the next clears them through setAvailableAssets.
                boolean selected = add.isSelected();
                if (!selected) {
                    add.setText("Clear Assets");
                    editor.addAvailableAsset(new SimpleAsset("Asset 1"));
                    editor.addAvailableAsset(new SimpleAsset("Asset 2"));
                    editor.addAvailableAsset(new SimpleAsset("Asset 3"));
                }
                else {
                    add.setText("Add Assets");
                    editor.setAvailableAssets(null);
                }
                add.setSelected(!selected);
            }
        });
        JButton save = (JButton)buttonPanel.add(new JButton("Save"));
        save.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed (ActionEvent e) {
                editor.updateProperties();
                System.out.println(editor.getEditedObject().toXML());
            }
        });
        frame.getContentPane().add(editor);
        frame.getContentPane().add(buttonPanel, "South");
        frame.pack();
        frame.setVisible(true);
    }


}
