/*
 * Edits one IModelCapability through a name field, a feature list and a variable list stacked
 * vertically, with the base properties panel moving values between these fields and the edited
 * object. Each add button offers the types in the matching available set minus those already in
 * the selected set, and each remove button takes types back out, so a type already in a list is
 * not offered again. updateObjectChanged empties both lists and rebuilds the selected sets from
 * the newly edited object's features and variables, which keeps the add filters in step with what
 * that object holds. setEditValueOnly hides the add and remove buttons and makes the name and
 * description read-only.
 */
package com.dorlarix.mitpas.adi.common.ui.mad;

import com.dorlarix.mitpas.adi.common.datamodels.Feature;
import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.IModelCapability;
import com.dorlarix.mitpas.adi.common.datamodels.Variable;
import com.dorlarix.mitpas.adi.common.datamodels.VariableType;
import com.dorlarix.mitpas.adi.common.ui.VariableListRenderer;
import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.other.ImageUtils;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.ui.datamodels.BasicDataModelPropertiesEditorPanel;
import com.dorlarix.utils.ui.simple.LabeledComboBoxPanel;
import com.dorlarix.utils.ui.simple.LabeledEntryPanel;
import com.dorlarix.utils.ui.simple.LabeledTextEntryPanel;
import com.dorlarix.utils.ui.simple.SimpleSelectionDialog;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * ModelCapabilityEditorPanel
 * This is the GUI for an IModelCapability.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ModelCapabilityEditorPanel<T extends IModelCapability<T> >
        extends BasicDataModelPropertiesEditorPanel<T>
{

    private static final long                  serialVersionUID = 1L;

    private LabeledComboBoxPanel<Feature>      featureList;

    private LabeledComboBoxPanel<Variable>     variableList;

    private LabeledTextEntryPanel<JTextField>  nameEntry;

    // Types already in the feature list: the add dialog leaves them out and the remove button
    // releases them. Rebuilt from the edited object in updateObjectChanged.
    private HashSet<FeatureType>               selectedFeatureTypes;

    private HashSet<VariableType>              selectedVariableTypes;

    // Types the feature add dialog chooses from; changed through setAvailableFeatureTypes, which
    // replaces the whole contents.
    private Set<FeatureType>                   availableFeatureTypes;

    private Set<VariableType>                  availableVariableTypes;

    // When true, only value fields stay editable; see setEditableNonValueFields.
    private boolean                            editValueOnly;

    public ModelCapabilityEditorPanel()
    {
        super();
    }

    @Override
    protected LabeledTextEntryPanel<JTextField> getNameEntry()
    {
        if (nameEntry == null)
        {
            nameEntry = LabeledTextEntryPanel.createLabeledTextFieldEntryPanel("Name:");

            nameEntry.setName("name");

            // The label gets a fixed 100x25 size so its width matches the 100-pixel label column
            // of the feature and variable lists, which lines up the three labels.
            final Dimension size = new Dimension(100, 25);
            nameEntry.getLabel().setMinimumSize(size);
            nameEntry.getLabel().setMaximumSize(size);
            nameEntry.getLabel().setSize(size);
            nameEntry.getLabel().setPreferredSize(size);

            // With BorderLayout and the label on the WEST side, the text field takes the remaining
            // width; forceReInitialize is called after the layout and label constraints are
            // replaced.
            nameEntry.setLayout(new BorderLayout());
            nameEntry.setLabelConstraints(BorderLayout.WEST);

            nameEntry.forceReInitialize();
        }

        return nameEntry;
    }

    protected LabeledComboBoxPanel<Feature> getFeatureList()
    {
        if (featureList == null)
        {
            featureList = new LabeledComboBoxPanel<>("Features:", true);

            featureList.setName("features");

            // Column widths are 100 (label), fill (list) and 25 (buttons); row heights are 25, 25,
            // 25 and 50. The list spans column 1 over rows 0 to 3, and the buttons go in column 2,
            // with add in row 0 and remove in row 1.
            double size[][] = { { 100, TableLayout.FILL, 25 }, { 25, 25, 25, 50 } };
            TableLayout tl = new TableLayout(size);
            featureList.setLayout(tl);
            featureList.setLabelConstraints("0,0");
            featureList.setEntryComponentConstraints("1,0,1,3");
            featureList.getEntryComponent().setPreferredSize(new Dimension(250, 100));

            JButton add = new JButton(ImageUtils.loadImageIcon("/Images/add.png"));
            add.setName("add");
            add.setToolTipText("Add a new feature.");
            add.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    Collection<FeatureType> selected = null;

                    // When no types are available a message is shown instead and selected stays
                    // null, so the loop below adds nothing.
                    if (CollectionUtils.isNotEmpty(getAvailableFeatureTypes()))
                    {
                        Collection<FeatureType> filtered = CollectionUtils.filterCollection(getAvailableFeatureTypes(),
                                                                                            new CollectionUtils.CollectionFilter<FeatureType>()
                        {
                            @Override
                            public boolean accept(FeatureType element)
                            {
                                // Keeps only types not yet in the list: for example, available {A,
                                // B, C} with A already selected offers just B and C.
                                return (CollectionUtils.isEmpty(getSelectedFeatureTypes())
                                        || !getSelectedFeatureTypes().contains(element));
                            }
                        });

                        selected = SimpleSelectionDialog.showSelectionDialog(featureList,
                                                                             "Select a Feature type to add.",
                                                                             "feature",
                                                                             filtered,
                                                                             ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                    }
                    else
                    {
                        JOptionPane.showMessageDialog(featureList, "No available featureTypes to select from.");
                    }

                    if (CollectionUtils.isNotEmpty(selected))
                    {
                        for (FeatureType added : selected)
                        {
                            if (added != null)
                            {
                                // Each chosen type is marked selected before its Feature is added,
                                // so the next add dialog leaves it out; new features start with
                                // confidence 1.0.
                                getSelectedFeatureTypes().add(added);
                                Feature newFeature = new Feature(added);
                                newFeature.setConfidence(1.0d);

                                featureList.addItem(newFeature);
                            }
                        }
                    }
                }
            });

            featureList.addButton(add, "2,0");

            JButton remove = new JButton(ImageUtils.loadImageIcon("/Images/redX.png"));
            remove.setName("remove");
            remove.setEnabled(false);
            remove.setToolTipText("Remove the first selected feature.");
            remove.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Every selected item is removed. Each item's type leaves the selected set
                    // first, while getSelectedItems still returns the items, so the add dialog can
                    // offer that type again.
                    for (Feature feat : featureList.getSelectedItems())
                    {
                        getSelectedFeatureTypes().remove(feat.getType());
                    }

                    featureList.removeSelectedItems();
                }
            });
            featureList.addButton(remove, "2,1");

            featureList.forceReInitialize();
        }

        return featureList;
    }

    @SuppressWarnings("unused")
    protected LabeledComboBoxPanel<Variable> getVariableList()
    {
        if (variableList == null)
        {
            variableList = new LabeledComboBoxPanel<>("Variables:", true);

            variableList.setName("variables");

            // Same grid as the feature list, but the button column holds edit in row 0, add in row
            // 1 and remove in row 2.
            final double size[][] = { { 100, TableLayout.FILL, 25 }, { 25, 25, 25, 50 } };
            TableLayout tl = new TableLayout(size);
            variableList.setLayout(tl);
            variableList.setLabelConstraints("0,0");
            variableList.setEntryComponentConstraints("1,0,1,3");
            variableList.getEntryComponent().setPreferredSize(new Dimension(250, 100));
            variableList.setCellRenderer(new VariableListRenderer());

            // This button has no name, so enableEditButtons leaves it visible in value-only mode;
            // editing a chosen variable is handed to ValueEditorActionListener with
            // VariableEditorPanel.
            JButton edit = new JButton(ImageUtils.loadImageIcon("/Images/edit.png"));
            edit.setToolTipText("Edit the first selected variable.");
            edit.addActionListener(new ValueEditorActionListener<>(variableList, VariableEditorPanel.class));
            variableList.addButton(edit, "2,0");

            JButton add = new JButton(ImageUtils.loadImageIcon("/Images/add.png"));
            add.setName("add");
            add.setToolTipText("Add a new variable.");
            add.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    Collection<VariableType> selected = null;
                    if (CollectionUtils.isNotEmpty(getAvailableVariableTypes()))
                    {
                        Collection<VariableType> filtered = CollectionUtils.filterCollection(getAvailableVariableTypes(),
                                                                                             new CollectionUtils.CollectionFilter<VariableType>()
                        {
                            @Override
                            public boolean accept(VariableType element)
                            {
                                return (CollectionUtils.isEmpty(getSelectedVariableTypes())
                                        || !getSelectedVariableTypes().contains(element));
                            }
                        });

                        selected = SimpleSelectionDialog.showSelectionDialog(variableList,
                                                                             "Select a Variable type to add.",
                                                                             "feature",
                                                                             filtered,
                                                                             ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                    }
                    else
                    {
                        JOptionPane.showMessageDialog(variableList, "No available variableTypes to select from.");
                    }

                    if (CollectionUtils.isNotEmpty(selected))
                    {
                        for (VariableType added : selected)
                        {
                            if (added != null)
                            {
                                // As with features, the type is marked selected so it is not
                                // offered again; unlike features, no confidence is set.
                                getSelectedVariableTypes().add(added);
                                Variable newVar = new Variable(added);
                                variableList.addItem(newVar);
                            }
                        }
                    }
                }
            });

            variableList.addButton(add, "2,1");
            JButton remove = new JButton(ImageUtils.loadImageIcon("/Images/redX.png"));
            remove.setName("remove");
            remove.setEnabled(false);
            remove.setToolTipText("Remove the first selected variable.");
            remove.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    for (Variable var : variableList.getSelectedItems())
                    {
                        // Types are released before removeSelectedItems, while the selected items
                        // can still be read.
                        getSelectedVariableTypes().remove(var.getType());
                    }
                    variableList.removeSelectedItems();
                }
            });
            variableList.addButton(remove, "2,2");
            variableList.forceReInitialize();
        }
        return variableList;
    }

    /**
     * @see com.dorlarix.utils.ui.EditorPanel#preInitializeUI()
     */
    @Override
    protected boolean preInitializeUI()
    {
        // Switches to a top-to-bottom BoxLayout unless one is already installed, so the elements
        // added in doAddUIElements stack vertically.
        if (!(getLayout() instanceof BoxLayout))
        {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        }
        return true;
    }

    /**
     * @see com.dorlarix.utils.ui.EditorPanel#doAddUIElements()
     */
    @Override
    protected void doAddUIElements()
    {
        // The add order sets the vertical order: name, then features, then variables, with 5-pixel
        // struts between them.
        add(getNameEntry());
        add(Box.createVerticalStrut(5));

        add(getFeatureList());
        add(Box.createVerticalStrut(5));

        add(getVariableList());
    }

    public Set<FeatureType> getAvailableFeatureTypes()
    {
        if (availableFeatureTypes == null)
        {
            availableFeatureTypes = new HashSet<>();
        }
        return availableFeatureTypes;
    }

    public Set<VariableType> getAvailableVariableTypes()
    {
        if (availableVariableTypes == null)
        {
            availableVariableTypes = new HashSet<>();
        }
        return availableVariableTypes;
    }

    public synchronized void setAvailableFeatureTypes(Collection<? extends FeatureType> availableFeatureTypes)
    {
        // Replaces rather than merges: the set is cleared first, and an empty argument leaves it
        // empty. Elements are copied into this panel's own set, so later changes to the caller's
        // collection do not show up here.
        getAvailableFeatureTypes().clear();
        if (CollectionUtils.isNotEmpty(availableFeatureTypes))
        {
            getAvailableFeatureTypes().addAll(availableFeatureTypes);
        }
    }

    public synchronized void setAvailableVariableTypes(Collection<? extends VariableType> availableVariableTypes)
    {
        // Same replace-not-merge rule as for feature types.
        getAvailableVariableTypes().clear();
        if (CollectionUtils.isNotEmpty(availableVariableTypes))
        {
            getAvailableVariableTypes().addAll(availableVariableTypes);
        }
    }

    protected HashSet<FeatureType> getSelectedFeatureTypes()
    {
        // Created on first use, so callers never see a null set.
        if (selectedFeatureTypes == null)
        {
            selectedFeatureTypes = new HashSet<>();
        }
        return selectedFeatureTypes;
    }

    protected HashSet<VariableType> getSelectedVariableTypes()
    {
        if (selectedVariableTypes == null)
        {
            selectedVariableTypes = new HashSet<>();
        }
        return selectedVariableTypes;
    }

    /**
     * @see com.dorlarix.utils.ui.PropertiesEditorPanel#updateObjectChanged()
     */
    @Override
    protected void updateObjectChanged()
    {
        // Both lists are emptied before the base class loads the new object, so items of the
        // previously edited object do not carry over.
        getFeatureList().removeAllItems();
        getVariableList().removeAllItems();

        super.updateObjectChanged();

        // The selected sets are rebuilt from the object's own features and variables, and entries
        // with no type are skipped. For example, features of types A and B mean the feature add
        // dialog offers only the other types. With no edited object, both sets stay empty.
        getSelectedVariableTypes().clear();
        getSelectedFeatureTypes().clear();

        IModelCapability<?> editedObj = getEditedObject();

        if (editedObj != null)
        {
            List<Feature> featureList = editedObj.getFeatures();
            if (CollectionUtils.isNotEmpty(featureList))
            {
                for (Feature feat : featureList)
                {
                    if (feat.getType() != null)
                    {
                        getSelectedFeatureTypes().add(feat.getType());
                    }
                }
            }

            List<Variable> varList = editedObj.getVariables();
            if (CollectionUtils.isNotEmpty(varList))
            {
                for (Variable var : varList)
                {
                    if (var.getType() != null)
                    {
                        getSelectedVariableTypes().add(var.getType());
                    }
                }
            }
        }
    }

    @Override
    protected Object getFieldValue(LabeledEntryPanel panel)
    {
        if (panel instanceof LabeledComboBoxPanel)
        {
            LabeledComboBoxPanel<?> lcbp = (LabeledComboBoxPanel) panel;

            // For the feature and variable lists the field value is the full list of items, not a
            // single selection; all other panels use the base behaviour.
            if (panel.equals(getFeatureList()) || panel.equals(getVariableList()))
            {
                return (lcbp.getItems());
            }
        }

        return (super.getFieldValue(panel));
    }

    /**
     * @see com.dorlarix.utils.ui.PropertiesEditorPanel#setFieldValue(com.dorlarix.utils.ui.simple.LabeledEntryPanel,
     *      java.lang.Object)
     */
    @Override
    protected void setFieldValue(LabeledEntryPanel panel, Object value)
    {
        super.setFieldValue(panel, value);
    }

    public boolean isEditValueOnly()
    {
        return editValueOnly;
    }

    public void setEditValueOnly(boolean editValueOnly)
    {
        // Stores the flag and applies it at once: in value-only mode the non-value fields are not
        // editable.
        this.editValueOnly = editValueOnly;
        setEditableNonValueFields(!editValueOnly);
    }

    // this enables/disables all non-value editable fields.
    protected void setEditableNonValueFields(boolean editable)
    {
        // Name and description become read-only; in the two lists only the add and remove buttons
        // are affected.
        getNameEntry().setEditable(editable);
        getDescriptionEntry().setEditable(editable);

        enableEditButtons(editable, getFeatureList());
        enableEditButtons(editable, getVariableList());
    }

    protected void enableEditButtons(boolean editable, LabeledEntryPanel<?> panel)
    {
        List<JButton> bList = panel.getButtons();

        if (CollectionUtils.isNotEmpty(bList))
        {
            for (JButton b : bList)
            {
                // Buttons are matched by name, ignoring case. Add and remove are shown or hidden
                // rather than disabled, and unnamed buttons such as the variable edit button are
                // left untouched.
                if (StringUtils.equalsNotEmptyIgnoreCase("add", b.getName()))
                {
                    b.setVisible(editable);
                }
                else if (StringUtils.equalsNotEmptyIgnoreCase("remove", b.getName()))
                {
                    b.setVisible(editable);
                }
            }
        }
    }

    public static void main(String[] args)
    {

    }
}
