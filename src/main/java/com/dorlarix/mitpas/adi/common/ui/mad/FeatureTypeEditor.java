/*
 * Tree-and-form editor for FeatureType hierarchies. The base class shows the tree, and
 * doCreateEditor supplies the property form with an added Apply/Cancel bar whose handlers act on
 * this editor's tree and form. Apply writes the form's values with updateProperties and then
 * clears the tree selection; Cancel only clears the selection. The main method is a standalone
 * harness: it seeds the shared dictionary singleton with sample features and variables, shows the
 * editor in a modal dialog and exits once the dialog closes.
 */
package com.dorlarix.mitpas.adi.common.ui.mad;

import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.ModelAttributeDataDictionary;
import com.dorlarix.mitpas.adi.common.datamodels.ModelCapabilityType;
import com.dorlarix.mitpas.adi.common.datamodels.VariableType;
import com.dorlarix.utils.ui.OKCancelButtonListener;
import com.dorlarix.utils.ui.OKCancelButtonPanel;
import com.dorlarix.utils.ui.datamodels.tree.AbstractBaseHierarchicalDataModelEditor;
import com.dorlarix.utils.ui.datamodels.tree.HierarchicalDataModelTreeViewer;
import com.dorlarix.utils.ui.properties.PropertiesEditorDialog;

import java.awt.Dialog;

import javax.swing.Box;
import javax.swing.WindowConstants;

public class FeatureTypeEditor extends AbstractBaseHierarchicalDataModelEditor<FeatureType> {
    private static final long serialVersionUID = 1L;

    /**
     * The tree flag goes straight to the base class, and the editor is then restricted to
     * FeatureType data models.
     */
    public FeatureTypeEditor(boolean showSelectionTree) {
        super(showSelectionTree);
        setSupportedType(FeatureType.class);
    }

    /**
     * The default constructor shows the selection tree.
     */
    public FeatureTypeEditor() {
        this(true);
    }

    /**
     * Returns a new form on each call. The anonymous subclass appends the confirm bar after the
     * base form's own elements.
     */
    protected FeatureTypeEditorPanel doCreateEditor() {
        FeatureTypeEditorPanel editor = new FeatureTypeEditorPanel() {
            private static final long serialVersionUID = 1L;
            OKCancelButtonPanel confirmPanel;

            // The bar is built once and cached, so each call to doAddUIElements adds the same bar
            // instance with its single listener.
            public OKCancelButtonPanel getConfirmPanel() {
                if (confirmPanel == null) {
                    confirmPanel = new OKCancelButtonPanel(
                            new OKCancelButtonListener() {

                                public void doCancel() {
                                    // Cancel never calls updateProperties, so values typed into
                                    // the form are not written to the feature.
                                    FeatureTypeEditor.this.getTreeComponent().setSelectedCell(null);
                                    FeatureTypeEditor.this.getTreeComponent().repaint();
                                }

                                public void doOK() {
                                    // Form values are written through the form that getEditor
                                    // returns, before the selection is cleared.
                                    FeatureTypeEditor.this.getEditor().updateProperties();
                                    FeatureTypeEditor.this.getTreeComponent().setSelectedCell(null);
                                    FeatureTypeEditor.this.getTreeComponent().repaint();
                                }
                            });
                    // The OK button is relabelled to Apply.
                    confirmPanel.setOKButtonString("Apply");
                }
                return confirmPanel;
            }

            protected void doAddUIElements() {
                super.doAddUIElements();
                add(Box.createVerticalStrut(5));
                add(getConfirmPanel());
            }
        };
        return editor;
    }

    public static void main(String[] args) {
        PropertiesEditorDialog<ModelCapabilityType> dialog = new PropertiesEditorDialog();
        dialog.setTitle("AssetTreeEditor Test");
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        FeatureTypeEditor editor = new FeatureTypeEditor();

        // Features and variables both go into the singleton dictionary, but only the top-level
        // features are handed to the editor below.
        ModelAttributeDataDictionary.getInstance().addTopLevelFeature(
                new FeatureType("Feature 1"));
        ModelAttributeDataDictionary.getInstance().addTopLevelFeature(
                new FeatureType("Feature 2"));
        ModelAttributeDataDictionary.getInstance().addTopLevelFeature(
                new FeatureType("Feature 3"));

        ModelAttributeDataDictionary.getInstance().addTopLevelVariableType(
                new VariableType("Variable 1"));
        ModelAttributeDataDictionary.getInstance().addTopLevelVariableType(
                new VariableType("Variable 2"));
        ModelAttributeDataDictionary.getInstance().addTopLevelVariableType(
                new VariableType("Variable 3"));

        editor.setDataModels(ModelAttributeDataDictionary.getInstance()
                .getTopLevelFeatures());

        editor.setDataModelCreator(new HierarchicalDataModelTreeViewer.HierarchicalTreeDataModelCreator<FeatureType>() {

            int createdCount = 0;
            int nextNumber() {
                return ++createdCount;
            }

            @Override
            public FeatureType createNewDataModel(
                    FeatureType parent,
                    HierarchicalDataModelTreeViewer<FeatureType> tree) {
                // The number in the name is one more than the parent's current child count, or
                // than the tree's root count for a new root. For example, a child added under a
                // parent that already has two children becomes "New Capability 3".
                FeatureType newFeature = new FeatureType(
                        "New Capability "
                                + (((parent != null) ? parent.childDataModelCount()
                                        : tree.rootCount()) + 1));
                newFeature.setParentDataModel(parent);
                return newFeature;
            }
        });

        editor.setShowSelectionTree(true);

        dialog.setContentPane(editor);
        dialog.pack();
        // The dialog is application-modal, so setVisible blocks until the dialog closes; only then
        // does System.exit run.
        dialog.setVisible(true);
        System.exit(0);
    }

}
