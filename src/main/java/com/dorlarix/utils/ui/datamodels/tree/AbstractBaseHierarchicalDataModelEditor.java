package com.dorlarix.utils.ui.datamodels.tree;

import com.dorlarix.utils.datamodels.HierarchicalDataModel;
import com.dorlarix.utils.properties.IPropertiesUpdateSupport;
import com.dorlarix.utils.properties.PropertiesUpdatedListener;
import com.dorlarix.utils.tree.ui.TreeActionListener;
import com.dorlarix.utils.ui.datamodels.BasicDataModelPropertiesEditorPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Editor of a forest of data models: a tree of the models with Add (a child of the selected node,
 * or a top-level node) and Remove buttons, beside the properties panel made by doCreateEditor()
 * for the selected model. Adding, removing, moving and applying the properties panel
 * (updateProperties) reach the TreeActionListeners as TreeElementAdded/Removed/Modified events.
 */
public abstract class AbstractBaseHierarchicalDataModelEditor<T extends HierarchicalDataModel<T>> extends JPanel
      implements IPropertiesUpdateSupport {

   private static final long serialVersionUID = 1L;

   private final HierarchicalDataModelTreeViewer<T> treeComponent = new HierarchicalDataModelTreeViewer<T>();

   private final JPanel treePanel = new JPanel(new BorderLayout());

   private final JButton addButton = new JButton("Add");

   private final JButton removeButton = new JButton("Remove");

   private BasicDataModelPropertiesEditorPanel<T> editor;

   private PropertiesUpdatedListener propertiesUpdatedListener;

   /**
    * Builds the editor; showSelectionTree says whether the tree part is shown.
    */
   public AbstractBaseHierarchicalDataModelEditor(boolean showSelectionTree) {
      super(new BorderLayout(5, 5));
      addButton.setName("add");
      addButton.setToolTipText("Add a child of the selected node, or a top-level node if none is selected.");
      addButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            // With nothing selected this passes null, so the new model becomes top-level.
            getTreeComponent().addNewDataModel(getTreeComponent().getSelectedDataModel());
         }
      });
      removeButton.setName("remove");
      removeButton.setToolTipText("Remove the selected node.");
      removeButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            T selected = getTreeComponent().getSelectedDataModel();
            if (selected != null) {
               getTreeComponent().removeDataModel(selected);
            }
         }
      });
      // Every selection change, including the clearing done by setDataModels and removeDataModel,
      // re-targets the properties panel.
      treeComponent.addPropertyChangeListener("selectedCell", new PropertyChangeListener() {
         @Override
         public void propertyChange(PropertyChangeEvent evt) {
            selectionChanged();
         }
      });

      JScrollPane treeScroll = new JScrollPane(treeComponent);
      treeScroll.setPreferredSize(new Dimension(220, 350));
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
      buttons.add(addButton);
      buttons.add(removeButton);
      treePanel.add(treeScroll, BorderLayout.CENTER);
      treePanel.add(buttons, BorderLayout.SOUTH);

      // the properties panel keeps its preferred height at the top of the scroll pane
      JPanel editorHolder = new JPanel(new BorderLayout());
      // getEditor() calls the abstract doCreateEditor() from this constructor, so a subclass
      // implementation runs before that subclass's own fields are initialised.
      editorHolder.add(getEditor(), BorderLayout.NORTH);
      JScrollPane editorScroll = new JScrollPane(editorHolder);
      editorScroll.setPreferredSize(new Dimension(400, 350));

      add(treePanel, BorderLayout.WEST);
      add(editorScroll, BorderLayout.CENTER);
      setShowSelectionTree(showSelectionTree);
      // The tree starts with no selection, so the properties panel starts hidden and Remove
      // disabled.
      selectionChanged();
   }

   /**
    * Edits the selected model; the properties panel and Remove are only available with one.
    */
   private void selectionChanged() {
      T selected = getTreeComponent().getSelectedDataModel();
      // setEditedObject(null) leaves the entries showing the last model's values, since setFields
      // skips null. Hiding the panel keeps those values out of view.
      getEditor().setEditedObject(selected);
      getEditor().setVisible(selected != null);
      removeButton.setEnabled(selected != null);
   }

   /**
    * Creates the properties panel; called once.
    */
   protected abstract BasicDataModelPropertiesEditorPanel<T> doCreateEditor();

   /**
    * The properties panel, created by doCreateEditor() on first use; its updates refresh the tree
    * and fire TreeElementModified before reaching this editor's PropertiesUpdatedListener.
    */
   protected BasicDataModelPropertiesEditorPanel<T> getEditor() {
      if (editor == null) {
         editor = doCreateEditor();
         // This replaces any listener already set on the panel. Outside listeners are reached only
         // through this editor's own listener, after the tree refresh and the TreeElementModified
         // event.
         editor.setPropertiesUpdatedListener(new PropertiesUpdatedListener() {
            @Override
            public void propertiesUpdated(Object source) {
               // Does nothing in the tree when the edited model is no longer shown.
               getTreeComponent().dataModelUpdated(editor.getEditedObject());
               if (propertiesUpdatedListener != null) {
                  propertiesUpdatedListener.propertiesUpdated(source);
               }
            }
         });
      }
      return editor;
   }

   /**
    * The tree of models.
    */
   protected HierarchicalDataModelTreeViewer<T> getTreeComponent() {
      return treeComponent;
   }

   /**
    * Sets the creator of the models the Add button makes.
    */
   public void setDataModelCreator(HierarchicalDataModelTreeViewer.HierarchicalTreeDataModelCreator<T> creator) {
      getTreeComponent().setDataModelCreator(creator);
   }

   /**
    * Sets the model class; until a creator is set, Add makes instances of it through its
    * (String name) constructor, named "New &lt;class&gt; n".
    */
   public void setSupportedType(final Class<T> type) {
      // A creator that is already set is kept. Called after setDataModelCreator, this method has
      // no effect.
      if (getTreeComponent().getDataModelCreator() == null && type != null) {
         getTreeComponent().setDataModelCreator(new HierarchicalDataModelTreeViewer.HierarchicalTreeDataModelCreator<T>() {
            @Override
            public T createNewDataModel(T parent, HierarchicalDataModelTreeViewer<T> tree) {
               // Numbers by existing siblings plus one. With a type named Node and a parent
               // holding 2 children, the new model is "New Node 3". Names can repeat after
               // removals.
               int n = ((parent != null) ? tree.getChildDataModels(parent).size() : tree.rootCount()) + 1;
               try {
                  // Needs a public constructor taking one String, because getConstructor finds
                  // only public ones. Without one, Add throws IllegalStateException.
                  T model = type.getConstructor(String.class).newInstance("New " + type.getSimpleName() + " " + n);
                  // Setting the parent is what attaches the child. If the parent refuses it,
                  // addNewDataModel finds no element and adds nothing.
                  model.setParentDataModel(parent);
                  return model;
               } catch (ReflectiveOperationException e) {
                  throw new IllegalStateException("Cannot create a " + type.getName(), e);
               }
            }
         });
      }
   }

   /**
    * Shows or hides the tree with its buttons.
    */
   public void setShowSelectionTree(boolean show) {
      treePanel.setVisible(show);
      // Revalidates so the layout gives the freed west side to the properties panel.
      revalidate();
   }

   /**
    * Allows moving nodes to another parent (or the top level) by drag and drop (name as in the
    * maker's API).
    */
   public void setAllowDragAndDropReoder(boolean allow) {
      getTreeComponent().setAllowDragAndDrop(allow);
   }

   /**
    * Registers a listener for the tree's add/remove/modify events.
    */
   public void addActionListener(TreeActionListener l) {
      getTreeComponent().addActionListener(l);
   }

   /**
    * The number of top-level models.
    */
   public int rootCount() {
      return getTreeComponent().rootCount();
   }

   /**
    * A copy of the top-level models.
    */
   public Collection<T> getDataModels() {
      return getTreeComponent().getDataModels();
   }

   /**
    * Shows these top-level models; fires no tree event.
    */
   public void setDataModels(Collection<? extends T> models) {
      getTreeComponent().setDataModels(models);
   }

   @Override
   public PropertiesUpdatedListener getPropertiesUpdatedListener() {
      return propertiesUpdatedListener;
   }

   @Override
   public void setPropertiesUpdatedListener(PropertiesUpdatedListener listener) {
      this.propertiesUpdatedListener = listener;
   }
}
