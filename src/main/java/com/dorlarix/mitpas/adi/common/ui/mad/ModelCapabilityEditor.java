/*
 * Builds a capability editor that pairs a hierarchical tree of IModelCapability items with a
 * ModelCapabilityEditorPanel for the selected item, both held by the base editor class.
 * doCreateEditor extends that panel with an Apply/Cancel bar: Apply pushes the panel's edits
 * through updateProperties, and both buttons then clear the tree selection. The feature-type,
 * variable-type and data-model-creator accessors pass straight through to the panel or the tree
 * component, so callers set up the choices through this class. main assembles a modal demo dialog
 * with sample types and a creator that numbers new capabilities.
 */
package com.dorlarix.mitpas.adi.common.ui.mad;

import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.IModelCapability;
import com.dorlarix.mitpas.adi.common.datamodels.ModelAttributeDataDictionary;
import com.dorlarix.mitpas.adi.common.datamodels.ModelCapabilityType;
import com.dorlarix.mitpas.adi.common.datamodels.VariableType;
import com.dorlarix.utils.ui.OKCancelButtonListener;
import com.dorlarix.utils.ui.OKCancelButtonPanel;
import com.dorlarix.utils.ui.datamodels.tree.AbstractBaseHierarchicalDataModelEditor;
import com.dorlarix.utils.ui.datamodels.tree.HierarchicalDataModelTreeViewer;
import com.dorlarix.utils.ui.properties.PropertiesEditorDialog;

import java.awt.Dialog;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.WindowConstants;

/**
 * Generic over the capability type T, which is self-typed through IModelCapability so the tree and
 * the editor panel work on the same type.
 */
@SuppressWarnings("rawtypes")
public class ModelCapabilityEditor<T extends IModelCapability<T> > extends AbstractBaseHierarchicalDataModelEditor<T>
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new ModelCapabilityEditor object.
     *
     * @param showSelectionTree whether the selection tree is shown
     */
    public ModelCapabilityEditor(boolean showSelectionTree)
    {
        // The flag goes to the base editor, which decides whether the selection tree is shown; the
        // no-argument constructor passes true.
        super(showSelectionTree);
    }

    /**
     * Creates a new ModelCapabilityEditor object.
     */
    public ModelCapabilityEditor()
    {
        this(true);
    }

    /**
     * @see com.dorlarix.utils.ui.datamodels.tree.AbstractBaseHierarchicalDataModelEditor#getEditor()
     */
    @SuppressWarnings("unchecked")
    @Override
    protected ModelCapabilityEditorPanel<T> getEditor()
    {
        // The unchecked cast depends on the base editor being the panel built by doCreateEditor
        // below.
        return (ModelCapabilityEditorPanel<T>) super.getEditor();
    }

    /**
     * @see com.dorlarix.utils.ui.datamodels.tree.AbstractBaseHierarchicalDataModelEditor#doCreateEditor()
     */
    @Override
    protected ModelCapabilityEditorPanel<T> doCreateEditor()
    {
        ModelCapabilityEditorPanel<T> editor = new ModelCapabilityEditorPanel<T>()
        {
            private static final long serialVersionUID = 1L;

            // Created on the first getConfirmPanel call and reused after that, so every call
            // returns the same button bar with the same listener.
            OKCancelButtonPanel confirmPanel;

            public OKCancelButtonPanel getConfirmPanel()
            {
                if (confirmPanel == null)
                {
                    confirmPanel = new OKCancelButtonPanel(new OKCancelButtonListener()
                    {
                        @Override
                        public void doCancel()
                        {
                            // Cancel does not call updateProperties, so the panel's fields are not
                            // written back; it only clears the tree selection and repaints the
                            // tree.
                            getTreeComponent().setSelectedCell(null);
                            getTreeComponent().repaint();
                        }

                        @Override
                        public void doOK()
                        {
                            // Apply calls updateProperties on the editor before clearing the
                            // selection, so that call runs while the edited item is still the
                            // selected one.
                            ModelCapabilityEditor.this.getEditor().updateProperties();
                            getTreeComponent().setSelectedCell(null);
                            getTreeComponent().repaint();
                        }
                    });
                    confirmPanel.setOKButtonString("Apply");
                }

                return confirmPanel;
            }

            /**
             * @see com.dorlarix.utils.ui.EditorPanel#doAddUIElements()
             */
            @Override
            protected void doAddUIElements()
            {
                super.doAddUIElements();

                // The 5-pixel strut separates the base panel's fields from the Apply/Cancel bar,
                // which is added last so it sits at the bottom of the panel's vertical layout.
                add(Box.createVerticalStrut(5));
                add(getConfirmPanel());
            }
        };

        return editor;
    }

    /**
     * The type choices live in the panel; this getter returns the panel's own set.
     */
    public Collection<FeatureType> getAvailableFeatureTypes()
    {
        return getEditor().getAvailableFeatureTypes();
    }

    public void setAvailableFeatureTypes(Collection<? extends FeatureType> availableFeatureTypes)
    {
        // Replaces the panel's choices rather than adding to them; see setAvailableFeatureTypes in
        // the panel.
        getEditor().setAvailableFeatureTypes(availableFeatureTypes);
    }

    public Collection<VariableType> getAvailableVariableTypes()
    {
        return getEditor().getAvailableVariableTypes();
    }

    public void setAvailableVariableTypes(Collection<? extends VariableType> availableVariableTypes)
    {
        getEditor().setAvailableVariableTypes(availableVariableTypes);
    }

    public HierarchicalDataModelTreeViewer.HierarchicalTreeDataModelCreator<T> getDataModelCreator()
    {
        // The creator is stored on the tree component, which calls it to build new items.
        return getTreeComponent().getDataModelCreator();
    }

    @Override
    public void setDataModelCreator(HierarchicalDataModelTreeViewer.HierarchicalTreeDataModelCreator<T> creator)
    {
        getTreeComponent().setDataModelCreator(creator);
    }

    public static void main(String[] args)
    {
        // Demo entry point: builds an application-modal dialog, puts three sample feature types
        // and three variable types into the shared data dictionary, and hands them to the editor
        // as its choices.
        PropertiesEditorDialog<ModelCapabilityType> dialog = new PropertiesEditorDialog<ModelCapabilityType>();
        dialog.setTitle("AssetTreeEditor Test");
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

        ModelCapabilityEditor<ModelCapabilityType> editor = new ModelCapabilityEditor<>();

        ModelAttributeDataDictionary.getInstance().addTopLevelFeature(new FeatureType("Feature 1"));
        ModelAttributeDataDictionary.getInstance().addTopLevelFeature(new FeatureType("Feature 2"));
        ModelAttributeDataDictionary.getInstance().addTopLevelFeature(new FeatureType("Feature 3"));

        ModelAttributeDataDictionary.getInstance().addTopLevelVariableType(new VariableType("Variable 1"));
        ModelAttributeDataDictionary.getInstance().addTopLevelVariableType(new VariableType("Variable 2"));
        ModelAttributeDataDictionary.getInstance().addTopLevelVariableType(new VariableType("Variable 3"));

        editor.setAvailableFeatureTypes(ModelAttributeDataDictionary.getInstance().getTopLevelFeatures());
        editor.setAvailableVariableTypes(ModelAttributeDataDictionary.getInstance().getTopLevelVariableTypes());

        editor.setDataModelCreator(new HierarchicalDataModelTreeViewer.HierarchicalTreeDataModelCreator<ModelCapabilityType>()
        {
            @Override
            public ModelCapabilityType createNewDataModel(ModelCapabilityType parent,
                                                          @SuppressWarnings("hiding") HierarchicalDataModelTreeViewer<ModelCapabilityType> tree)
            {
                // Numbering counts from one within the new item's level: under a parent with 2
                // children the next item is "New Capability 3", and at top level with no roots it
                // is "New Capability 1".
                ModelCapabilityType newCap = new ModelCapabilityType("New Capability "
                                                                     + ((parent != null) ? (parent.childDataModelCount() + 1)
                                                                                         : (tree.rootCount() + 1)));

                newCap.setParentDataModel(parent);
                return newCap;
            }
        });

        editor.setShowSelectionTree(true);
        
        dialog.setContentPane(editor);
        dialog.pack();
        // For an application-modal dialog setVisible blocks until the dialog is closed, so
        // System.exit runs only once the user is done.
        dialog.setVisible(true);
        System.exit(0);
    }
}
