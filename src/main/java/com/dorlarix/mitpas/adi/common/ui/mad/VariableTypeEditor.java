/*
 * Hierarchical tree editor for VariableType models, with an optional selection tree. Its edit
 * panel is a VariableTypeEditorPanel with an Apply/Cancel bar added. Apply calls updateProperties
 * on the outer editor's current panel and then clears the tree selection. Cancel only clears the
 * selection and repaints. main fills the shared data dictionary with three top-level types and
 * shows the editor in a modal test dialog, with a creator that numbers new types.
 */
package com.dorlarix.mitpas.adi.common.ui.mad;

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

public class VariableTypeEditor extends AbstractBaseHierarchicalDataModelEditor<VariableType> {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for VariableTypeEditor.
	 */
	public VariableTypeEditor(boolean showSelectionTree) {
		super(showSelectionTree);
		// Registers VariableType as the supported model type.
		setSupportedType(VariableType.class);
	}
	
	public VariableTypeEditor() {
		// The no-argument form shows the selection tree.
		this(true);
	}
	
	/* (non-Javadoc)
	 * @see com.dorlarix.utils.ui.datamodels.tree.AbstractBaseHierarchicalDataModelEditor#doCreateEditor()
	 */
	@Override
	protected VariableTypeEditorPanel doCreateEditor() {
		VariableTypeEditorPanel editor = new VariableTypeEditorPanel() {
			private static final long serialVersionUID = 1L;
			// Created once for each panel instance, on first request.
			OKCancelButtonPanel confirmPanel;
			/**
			 * @return the confirmPanel
			 */
			public OKCancelButtonPanel getConfirmPanel() {
				if (confirmPanel == null) {
					confirmPanel = new OKCancelButtonPanel(new OKCancelButtonListener() {
						/* (non-Javadoc)
						 * @see com.dorlarix.utils.ui.OKCancelButtonListener#doCancel()
						 */
						@Override
						public void doCancel() {
							// updateProperties is not called, so pending edits are not applied;
							// only the selection is dropped.
							VariableTypeEditor.this.getTreeComponent().setSelectedCell(null);
							VariableTypeEditor.this.getTreeComponent().repaint();
						}

						/* (non-Javadoc)
						 * @see com.dorlarix.utils.ui.OKCancelButtonListener#doOK()
						 */
						@Override
						public void doOK() {									
							// Edits are applied while the type is still selected, before the
							// selection is cleared.
							VariableTypeEditor.this.getEditor().updateProperties();							
							VariableTypeEditor.this.getTreeComponent().setSelectedCell(null);
							VariableTypeEditor.this.getTreeComponent().repaint();
						}
						
					});
					
					// The confirm button reads "Apply" because the panel stays open after
					// applying.
					confirmPanel.setOKButtonString("Apply");
					
				}
				return confirmPanel;
			}


			/* (non-Javadoc)
			 * @see com.dorlarix.mitpas.adi.common.ui.mad.VariableTypeEditorPanel#doAddUIElements()
			 */
			@Override
			protected void doAddUIElements() {
				// Puts the confirm bar under the inherited fields.
				super.doAddUIElements();
				add(Box.createVerticalStrut(5));
				add(getConfirmPanel());
			}

			
			
			
		};
		return editor;
	}
	
	/**
	 * @param args
	 */
	public static void main(String[] args) {
		PropertiesEditorDialog<ModelCapabilityType> dialog = new PropertiesEditorDialog<ModelCapabilityType>();
		dialog.setTitle("AssetTreeEditor Test");
		dialog.setDefaultCloseOperation(PropertiesEditorDialog.DISPOSE_ON_CLOSE);
		dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		
		VariableTypeEditor editor = new VariableTypeEditor();

		ModelAttributeDataDictionary.getInstance().addTopLevelVariableType(new VariableType("Variable 1"));
		ModelAttributeDataDictionary.getInstance().addTopLevelVariableType(new VariableType("Variable 2"));
		ModelAttributeDataDictionary.getInstance().addTopLevelVariableType(new VariableType("Variable 3"));

		editor.setDataModels(ModelAttributeDataDictionary.getInstance().getTopLevelVariableTypes());
		editor.setDataModelCreator(new HierarchicalDataModelTreeViewer.HierarchicalTreeDataModelCreator<VariableType>() {

			/* (non-Javadoc)
			 * @see com.dorlarix.utils.ui.datamodels.tree.HierarchicalDataModelTreeViewer.HierarchicalTreeDataModelCreator#createNewDataModel(com.dorlarix.utils.datamodels.AbstractHierarchicalDataModel, com.dorlarix.utils.ui.datamodels.tree.HierarchicalDataModelTreeViewer)
			 */
			@Override
			public VariableType createNewDataModel(VariableType parent, HierarchicalDataModelTreeViewer<VariableType> tree) {
				// New names count from the siblings, e.g. a parent with two children gives "New
				// Capability 3", and a new root is numbered from the root count.
				VariableType newVarType = new VariableType("New Capability " + (((parent != null) ? parent.childDataModelCount() : tree.rootCount()) + 1)); 
				newVarType.setParentDataModel(parent);
				return newVarType;
			}
			
		});		
		editor.setShowSelectionTree(true);

				
		
		dialog.setContentPane(editor);
		dialog.pack();
		dialog.setVisible(true);
		// setVisible blocks on the application-modal dialog until it closes; the process then
		// exits.
		System.exit(0);
	}

}
