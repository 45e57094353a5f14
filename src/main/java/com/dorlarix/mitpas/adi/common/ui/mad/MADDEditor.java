/*
 * Maintains four tabs, one for each dictionary category; each tab's editor is created on first
 * access and then cached. The feature and variable tabs feed their leaf types as choices into the
 * capability and task feature tabs, both when a whole collection is set and when a single item is
 * created in a tree. Tree events from each tab are turned into three MADEditorAction values and
 * rebroadcast together with the affected data models. main connects the editor to the
 * ModelAttributeDataDictionary singleton and to a File menu whose Open, Save and Exit items share
 * one remembered path and an unsaved-changes flag.
 */
package com.dorlarix.mitpas.adi.common.ui.mad;

import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.ModelAttributeDataDictionary;
import com.dorlarix.mitpas.adi.common.datamodels.ModelCapabilityType;
import com.dorlarix.mitpas.adi.common.datamodels.TaskFeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.VariableType;
import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.HierarchicalDataModel;
import com.dorlarix.utils.other.FileUtils;
import com.dorlarix.utils.other.SynchronizedValue;
import com.dorlarix.utils.properties.IPropertiesUpdateSupport;
import com.dorlarix.utils.properties.PropertiesUpdatedListener;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.tree.TreeElement;
import com.dorlarix.utils.tree.ui.TreeActionEvent;
import com.dorlarix.utils.tree.ui.TreeActionListener;
import com.dorlarix.utils.ui.ExtensionFileFilter;
import com.dorlarix.utils.ui.datamodels.tree.HierarchicalDataModelTreeElement;
import com.dorlarix.utils.ui.datamodels.tree.HierarchicalDataModelTreeViewer;
import com.dorlarix.utils.xml.ParsedDocument;
import com.dorlarix.utils.xml.XMLUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Tabbed editor over the four top-level dictionary trees. Tree actions from every tab are
 * forwarded to MADEditorActionListeners, and new feature and variable leaves are offered to the
 * capability and task feature editors.
 */
public class MADDEditor extends JPanel implements IPropertiesUpdateSupport {
    private static final long serialVersionUID = 1L;
    /**
     * Built by the first getContentPane call, which also creates all four editors.
     */
    private JTabbedPane contentPane;
    private ModelCapabilityEditor<ModelCapabilityType> capabilityTypeEditor;
    private ModelCapabilityEditor<TaskFeatureType> taskFeatureEditor;
    private FeatureTypeEditor featureTypeEditor;
    private VariableTypeEditor variableTypeEditor;
    /**
     * Stored only so that getPropertiesUpdatedListener can return it; each tab also receives it.
     */
    private PropertiesUpdatedListener listener;

    /**
     * Protected, so the anonymous listeners in main reach it through the editor instance.
     */
    protected Log logger = LogFactory.getLog(getClass());

    public MADDEditor() {
        setLayout(new BorderLayout());
        initialize();
    }

    protected void initialize() {
        // removeAll runs first so that calling initialize again does not add a second copy; the
        // cached pane is added back.
        removeAll();
        add(getContentPane());
        validate();
    }

    public JTabbedPane getContentPane() {
        if (contentPane == null) {
            // Tabs appear in this insertion order, which fixes each tab's index.
            contentPane = new JTabbedPane();
            contentPane.add("Model Capability Types", getCapabilityTypeEditor());
            contentPane.add("Task Features", getTaskFeatureEditor());
            contentPane.add("Variable Types", getVariableTypeEditor());
            contentPane.add("Feature Types", getFeatureTypeEditor());
        }
        return contentPane;
    }

    protected ModelCapabilityEditor<ModelCapabilityType> getCapabilityTypeEditor() {
        if (capabilityTypeEditor == null) {
            capabilityTypeEditor = new ModelCapabilityEditor<ModelCapabilityType>();
            // Each tab gets its own listener instance, but the listener holds no state and
            // forwards to this panel's listeners.
            capabilityTypeEditor.addActionListener(new MyTreeActionListener());
            capabilityTypeEditor.setDataModelCreator(new HierarchicalDataModelTreeViewer.HierarchicalTreeDataModelCreator<ModelCapabilityType>() {

                @Override
                public ModelCapabilityType createNewDataModel(
                        ModelCapabilityType parent,
                        HierarchicalDataModelTreeViewer<ModelCapabilityType> tree) {
                    // capabilityTypeEditor is read when the creator runs, which is after the field
                    // has been assigned. For example, a new root added when three roots exist
                    // becomes "New Capability 4".
                    ModelCapabilityType newCap = new ModelCapabilityType(
                            "New Capability "
                                    + (((parent != null) ? parent
                                            .childDataModelCount()
                                            : capabilityTypeEditor.rootCount()) + 1));
                    newCap.setParentDataModel(parent);
                    return newCap;
                }
            });
            capabilityTypeEditor.setSupportedType(ModelCapabilityType.class);
            // Drag-and-drop reordering is switched on here for the capability tab only.
            capabilityTypeEditor.setAllowDragAndDropReoder(true);
        }
        return capabilityTypeEditor;
    }

    protected ModelCapabilityEditor<TaskFeatureType> getTaskFeatureEditor() {
        if (taskFeatureEditor == null) {
            taskFeatureEditor = new ModelCapabilityEditor<TaskFeatureType>();
            taskFeatureEditor.addActionListener(new MyTreeActionListener());
            taskFeatureEditor
                    .setDataModelCreator(new HierarchicalDataModelTreeViewer.HierarchicalTreeDataModelCreator<TaskFeatureType>() {

                        @Override
                        public TaskFeatureType createNewDataModel(
                                TaskFeatureType parent,
                                HierarchicalDataModelTreeViewer<TaskFeatureType> tree) {
                            TaskFeatureType newTaskFeature = new TaskFeatureType(
                                    "New TaskFeature "
                                            + (((parent != null) ? parent
                                                    .childDataModelCount()
                                                    : taskFeatureEditor
                                                            .rootCount()) + 1));
                            newTaskFeature.setParentDataModel(parent);
                            return newTaskFeature;
                        }
                    });
            taskFeatureEditor.setSupportedType(TaskFeatureType.class);
        }
        return taskFeatureEditor;
    }

    protected FeatureTypeEditor getFeatureTypeEditor() {
        if (featureTypeEditor == null) {
            // The FeatureTypeEditor constructor already restricts it to FeatureType, so no
            // setSupportedType call is made here.
            featureTypeEditor = new FeatureTypeEditor();
            featureTypeEditor.addActionListener(new MyTreeActionListener());
            featureTypeEditor
                    .setDataModelCreator(new HierarchicalDataModelTreeViewer.HierarchicalTreeDataModelCreator<FeatureType>() {

                        @Override
                        public FeatureType createNewDataModel(
                                FeatureType parent,
                                HierarchicalDataModelTreeViewer<FeatureType> tree) {
                            // Apart from naming, the new feature is registered as a leaf choice
                            // for the capability and task feature editors.
                            FeatureType newFt = new FeatureType(
                                    "New Feature "
                                            + (((parent != null) ? parent
                                                    .childDataModelCount()
                                                    : featureTypeEditor
                                                            .rootCount()) + 1));
                            newFt.setParentDataModel(parent);
                            // Choices are read from the capability editor only, and the result is
                            // written to both editors. Both editors therefore receive the same new
                            // list, even if the task feature editor's list was different.
                            Collection<FeatureType> oldList = getCapabilityTypeEditor()
                                    .getAvailableFeatureTypes();
                            // A new list is built rather than changing the returned one, so the
                            // setters receive a different collection object.
                            Collection<FeatureType> newList = new ArrayList<FeatureType>();
                            if (CollectionUtils.isNotEmpty(oldList)) {
                                newList.addAll(oldList);
                            }
                            // A parent that gains a child is no longer a leaf, so it is dropped
                            // from the choices. For example, choices [A, B] plus a new child C
                            // under A give [B, C].
                            if (parent != null && newList.contains(parent)) {
                                newList.remove(parent);
                            }
                            if (newFt.childDataModelCount() == 0) {
                                newList.add(newFt);
                            }
                            getCapabilityTypeEditor().setAvailableFeatureTypes(
                                    newList);
                            getTaskFeatureEditor().setAvailableFeatureTypes(newList);
                            return newFt;
                        }
                    });
        }
        return featureTypeEditor;
    }

    protected VariableTypeEditor getVariableTypeEditor() {
        if (variableTypeEditor == null) {
            variableTypeEditor = new VariableTypeEditor();
            variableTypeEditor.addActionListener(new MyTreeActionListener());
            variableTypeEditor
                    .setDataModelCreator(new HierarchicalDataModelTreeViewer.HierarchicalTreeDataModelCreator<VariableType>() {

                        @Override
                        public VariableType createNewDataModel(
                                VariableType parent,
                                HierarchicalDataModelTreeViewer<VariableType> tree) {
                            VariableType newVarType = new VariableType(
                                    "New Variable "
                                            + (((parent != null) ? parent
                                                    .childDataModelCount()
                                                    : variableTypeEditor
                                                            .rootCount()) + 1));
                            newVarType.setParentDataModel(parent);
                            // Same leaf bookkeeping as for features, applied to the capability
                            // and task feature editors' variable-type choices.
                            Collection<VariableType> oldList = getCapabilityTypeEditor()
                                    .getAvailableVariableTypes();
                            Collection<VariableType> newList = new ArrayList<VariableType>();
                            if (CollectionUtils.isNotEmpty(oldList)) {
                                newList.addAll(oldList);
                            }
                            // For example, choices [X] plus a new child under X leave only the new
                            // child, while a new root variable is added next to X.
                            if (parent != null && newList.contains(parent)) {
                                newList.remove(parent);
                            }
                            if (newVarType.childDataModelCount() == 0) {
                                newList.add(newVarType);
                            }
                            getCapabilityTypeEditor().setAvailableVariableTypes(
                                    newList);
                            getTaskFeatureEditor().setAvailableVariableTypes(newList);
                            return newVarType;
                        }
                    });
        }
        return variableTypeEditor;
    }

    public void addActionListener(MADEditorActionListener al) {
        // listenerList is the EventListenerList inherited from JComponent. Entries are keyed by
        // MADEditorActionListener.class, which keeps them separate from other listener types
        // stored in the same list.
        listenerList.add(MADEditorActionListener.class, al);
    }

    public void removeActionListener(MADEditorActionListener al) {
        listenerList.remove(MADEditorActionListener.class, al);
    }

    public MADEditorActionListener[] getActionListeners() {
        return listenerList.getListeners(MADEditorActionListener.class);
    }

    /**
     * The event is created only when at least one listener exists, and every listener receives the
     * same instance. objects is passed on as given.
     */
    public void fireActionPerformed(MADEditorAction action,
            Collection<HierarchicalDataModel<?>> objects) {
        MADEditorActionEvent ae = null;
        for (MADEditorActionListener al : getActionListeners()) {
            if (ae == null) {
                ae = new MADEditorActionEvent(this, action, objects);
            }
            al.actionPerformed(ae);
        }
    }

    /**
     * Receives each translated tree action from any of the four tabs.
     */
    public interface MADEditorActionListener extends EventListener {
        public void actionPerformed(MADEditorActionEvent ae);
    }

    public static class MADEditorActionEvent extends ActionEvent {
        private static final long serialVersionUID = 1L;
        private Collection<HierarchicalDataModel<?>> objects;
        private MADEditorAction action;

        /**
         * The event uses ACTION_PERFORMED as its id, the current time as its timestamp and no
         * modifiers.
         */
        public MADEditorActionEvent(MADDEditor source, MADEditorAction action,
                Collection<HierarchicalDataModel<?>> objects) {
            // The command string is the action's enum name.
            super(source, ActionEvent.ACTION_PERFORMED, action.name(), System.currentTimeMillis(), 0);
            this.objects = objects;
            this.action = action;
        }

        /**
         * The cast holds because the constructor accepts only a MADDEditor as source.
         */
        public MADDEditor getSource() {
            return (MADDEditor) super.getSource();
        }

        public Collection<HierarchicalDataModel<?>> getObjects() {
            return objects;
        }

        public MADEditorAction getAction() {
            return action;
        }
    }

    /**
     * TreeElementRemoved and TreeCleared both map to ObjectsRemoved, so listeners see no
     * difference between a removal and a clear.
     */
    public enum MADEditorAction {
        ObjectsCreated, ObjectsRemoved, ObjectsUpdated
    }

    protected class MyTreeActionListener implements TreeActionListener {

        @SuppressWarnings("unchecked")
        @Override
        public void actionPerformed(TreeActionEvent e) {
            // The HashSet collapses duplicate data models among the target elements, so each one
            // appears only once in the event.
            Set<HierarchicalDataModel<?>> dms = new HashSet<HierarchicalDataModel<?>>();
            for (TreeElement elem : e.getTargetElements()) {
                // Every target element is assumed to be a HierarchicalDataModelTreeElement; any
                // other element type throws ClassCastException here.
                HierarchicalDataModelTreeElement<HierarchicalDataModel> dmte = (HierarchicalDataModelTreeElement<HierarchicalDataModel>) elem;
                dms.add(dmte.getDataModel());
            }
            switch (e.getAction()) {
            case TreeElementAdded:
                fireActionPerformed(MADEditorAction.ObjectsCreated, dms);
                break;
            case TreeElementRemoved:
            case TreeCleared:
                fireActionPerformed(MADEditorAction.ObjectsRemoved, dms);
                break;
            case TreeElementModified:
                fireActionPerformed(MADEditorAction.ObjectsUpdated, dms);
                break;
            // Any other tree action is logged at debug level and not forwarded.
            default:
                logger.debug("unknown TreeAction: " + e.getAction());
                break;
            }
        }
    }

    /**
     * These getters return what each tab's getDataModels holds, which is how Save reads the tabs'
     * current state.
     */
    public Collection<FeatureType> getFeatureTypes() {
        return getFeatureTypeEditor().getDataModels();
    }

    public Collection<VariableType> getVariableTypes() {
        return getVariableTypeEditor().getDataModels();
    }

    public Collection<ModelCapabilityType> getModelCapabilityTypes() {
        return getCapabilityTypeEditor().getDataModels();
    }

    public Collection<TaskFeatureType> getTaskFeatureTypes() {
        return getTaskFeatureEditor().getDataModels();
    }

    /**
     * Only leaves are offered to the capability and task feature editors; a null or empty input
     * passes null as the choices. The TreeSet sorts by FeatureType's natural order and drops equal entries.
     */
    public void setFeatureTypes(Collection<FeatureType> featureTypes) {
        // The tab is loaded first, and the choices are derived afterwards. For example, root A
        // with children A1 and A2, plus a childless root B, yields B and whatever A's
        // getDescendentsWithNoChildren returns.
        getFeatureTypeEditor().setDataModels(featureTypes);

        Collection<FeatureType> leaves = null;

        if (CollectionUtils.isNotEmpty(featureTypes)) {
            leaves = new TreeSet<FeatureType>();
            for (FeatureType type : featureTypes) {
                if (type.childDataModelCount() > 0) {
                    leaves.addAll(type.getDescendentsWithNoChildren());
                } else {
                    leaves.add(type);
                }
            }
        }
        // The capability and task feature editors receive the same collection instance.
        getCapabilityTypeEditor().setAvailableFeatureTypes(leaves);
        getTaskFeatureEditor().setAvailableFeatureTypes(leaves);
    }

    /**
     * Works like setFeatureTypes, but for variable types. Childless top-level types, plus what
     * getDescendentsWithNoChildren returns for the others, become sorted choices without
     * duplicates; the choices are null when the input is null or empty.
     */
    public void setVariableTypes(Collection<VariableType> variableTypes) {
        getVariableTypeEditor().setDataModels(variableTypes);

        Collection<VariableType> leaves = null;

        if (CollectionUtils.isNotEmpty(variableTypes)) {
            leaves = new TreeSet<VariableType>();
            for (VariableType type : variableTypes) {
                if (type.childDataModelCount() > 0) {
                    leaves.addAll(type.getDescendentsWithNoChildren());
                } else {
                    leaves.add(type);
                }
            }
        }
        getCapabilityTypeEditor().setAvailableVariableTypes(leaves);
        getTaskFeatureEditor().setAvailableVariableTypes(leaves);
    }

    public void setModelCapabilityTypes(
            Collection<ModelCapabilityType> capabilityTypes) {
        // This only loads the tab; capability types are not offered as choices to any other tab.
        getCapabilityTypeEditor().setDataModels(capabilityTypes);
    }

    public void setTaskFeatureTypes(Collection<TaskFeatureType> taskFeatureTypes) {
        getTaskFeatureEditor().setDataModels(taskFeatureTypes);
    }

    @Override
    public PropertiesUpdatedListener getPropertiesUpdatedListener() {
        return listener;
    }

    @Override
    public void setPropertiesUpdatedListener(PropertiesUpdatedListener listener) {
        // The listener is stored and passed to all four tabs, which creates any editor not built
        // yet.
        this.listener = listener;
        getFeatureTypeEditor().setPropertiesUpdatedListener(listener);
        getVariableTypeEditor().setPropertiesUpdatedListener(listener);
        getCapabilityTypeEditor().setPropertiesUpdatedListener(listener);
        getTaskFeatureEditor().setPropertiesUpdatedListener(listener);
    }

    public static void main(String[] args) {
        final JFrame appFrame = new JFrame("MADD Editor");
        final MADDEditor editor = new MADDEditor();
        appFrame.getContentPane().add(editor);

        // Holds the path that Save writes to. It starts with no path, so the first Save asks for a
        // file.
        final SynchronizedValue<String> openedFile = new SynchronizedValue<String>(
                "");
        final ModelAttributeDataDictionary madd = ModelAttributeDataDictionary
                .getInstance();
        // A whole-dictionary change (Open, Save) reloads all four tabs from the dictionary; the
        // single-type change fired when a new feature's type registers itself leaves the unsaved tabs.
        madd.addChangeListener(new ModelAttributeDataDictionary.DictionaryChangeListener() {

            @Override
            public void stateChanged(ModelAttributeDataDictionary.DictionaryChangeEvent e) {
                if (e.getChangeType() != ModelAttributeDataDictionary.DictionaryChangeType.ALL_UPDATE) return;
                editor.setFeatureTypes(madd.getTopLevelFeatures());
                editor.setVariableTypes(madd.getTopLevelVariableTypes());
                editor.setModelCapabilityTypes(madd
                        .getTopLevelCapabilityTypes());
                editor.setTaskFeatureTypes(madd.getTopLevelTaskFeatureTypes());
            }
        });

        final JFileChooser chooser = new JFileChooser();
        // Only a single xml file can be chosen at a time.
        chooser.setFileFilter(new ExtensionFileFilter("xml"));
        chooser.setMultiSelectionEnabled(false);

        JMenu menu = new JMenu("File");
        appFrame.setJMenuBar(new JMenuBar());
        appFrame.getJMenuBar().add(menu);
        JMenuItem open = menu.add("Open");
        final JMenuItem save = menu.add("Save As");
        // Save starts disabled and is enabled by any editor action below. A successful write
        // disables it again, and Exit treats its state as the unsaved-changes flag.
        save.setEnabled(false);
        JMenuItem exit = menu.add("Exit");

        editor.addActionListener(new MADEditorActionListener() {
            @Override
            public void actionPerformed(MADEditorActionEvent ae) {
                save.setEnabled(true);
            }
        });
        open.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                int choice = chooser.showOpenDialog(appFrame);
                if (choice == JFileChooser.APPROVE_OPTION) {
                    // The dictionary is cleared before the file is parsed, so a failed open does
                    // not bring back the previous contents.
                    madd.clearDictionary();
                    try {
                        ParsedDocument doc = new ParsedDocument(
                                chooser.getSelectedFile());
                        madd.buildFromXML(doc.getDocument());
                        openedFile.setValue(chooser.getSelectedFile()
                                .getAbsolutePath());
                        // Once a file is open, the item writes straight back to that file.
                        save.setText("Save");
                    } catch (Exception ex) {
                        editor.logger.error("Unable to open data dictionary.",
                                ex);
                        JOptionPane.showMessageDialog(editor,
                                "Error opening dictionary.");
                        // A failed open forgets the path and puts back the Save As label.
                        openedFile.setValue(null);
                        save.setText("Save As");
                    }
                }
            }
        });

        save.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    if (StringUtils.isNotEmpty(openedFile.getValue())) {
                        // Before the file is overwritten, it is copied to the same path with
                        // ".bak" appended; for example, dict.xml is copied to dict.xml.bak.
                        FileUtils.copyFile(new File(openedFile.getValue()),
                                new File(openedFile.getValue() + ".bak"));
                    }
                    // Tab contents go into the dictionary before any file is chosen. If the save
                    // dialog is then cancelled, the method returns with the dictionary updated,
                    // nothing written and Save still enabled.
                    madd.setTopLevelAttributes(editor.getFeatureTypes(),
                            editor.getVariableTypes(),
                            editor.getModelCapabilityTypes(),
                            editor.getTaskFeatureTypes());
                    if (StringUtils.isEmpty(openedFile.getValue())) {
                        int choice = chooser.showSaveDialog(appFrame);
                        if (choice == JFileChooser.APPROVE_OPTION) {
                            openedFile.setValue(chooser.getSelectedFile()
                                    .getAbsolutePath());
                            save.setText("Save");
                        } else {
                            return;
                        }
                    }
                    // An IOException from the backup copy or from this write goes to the catch
                    // below, which leaves Save enabled.
                    XMLUtils.saveToFile(openedFile.getValue(), madd);
                    save.setEnabled(false);
                    JOptionPane.showMessageDialog(editor, "Dictionary saved.");
                } catch (IOException e1) {
                    editor.logger.error("Unable to save data dictionary.", e1);
                    JOptionPane.showMessageDialog(editor,
                            "Error saving dictionary.");
                }
            }
        });

        exit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Only the Cancel answer keeps the application open; OK, or closing the prompt,
                // leads to exit.
                if (save.isEnabled()) {
                    int choice = JOptionPane
                            .showConfirmDialog(
                                    appFrame,
                                    "MADD not saved. Click cancel to go back and save.",
                                    "Exit Application Without save?",
                                    JOptionPane.OK_CANCEL_OPTION);
                    if (choice == JOptionPane.CANCEL_OPTION) {
                        return;
                    }
                }
                appFrame.setVisible(false);
                System.exit(0);
            }
        });
        // The window's close button does nothing, so the Exit item, with its unsaved-changes
        // check, is the way to quit.
        appFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        appFrame.pack();
        appFrame.setVisible(true);
    }

}
