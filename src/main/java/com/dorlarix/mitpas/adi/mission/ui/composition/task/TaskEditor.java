/*
 * Edits a Task in one panel that stacks a basic-details panel above an optional details panel and
 * an optional asset panel, both chosen by the task's type. A type change can come from a new
 * edited object or from the basic panel's "selectedTaskType" property event. Either way,
 * updateEditors looks up matching panels by type name in two registries, swaps them in and calls
 * forceInitialize. preInitializeUI then sets the table rows, and initializeUI places the panels
 * and sizes the editor. This editor holds the available locations, assets and features and pushes
 * them into each child panel when the panel is attached and whenever a set changes. Location
 * requests from a child are fired again with the child's name and a dot in front, and setLocation
 * splits such names to send a chosen location back to that child.
 */
package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import com.dorlarix.mitpas.adi.common.IFeatureAware;
import com.dorlarix.mitpas.adi.common.ILocationAware;
import com.dorlarix.mitpas.adi.common.ILocationAwareListener;
import com.dorlarix.mitpas.adi.common.LocationAwareSupport;
import com.dorlarix.mitpas.adi.common.datamodels.AbstractAsset;
import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.VehicleAsset;
import com.dorlarix.mitpas.adi.common.datamodels.coord.NamedArea;
import com.dorlarix.mitpas.adi.common.datamodels.coord.NamedRoute;
import com.dorlarix.mitpas.adi.common.datamodels.tools.FeatureTypeByParentFilter;
import com.dorlarix.mitpas.adi.common.ui.LocationAwareAdapter;
import com.dorlarix.mitpas.adi.map.ui.ILocationAwareComponent;
import com.dorlarix.mitpas.adi.mission.planning.task.ITaskTypeRequirement;
import com.dorlarix.mitpas.adi.mission.planning.task.Task;
import com.dorlarix.mitpas.adi.mission.planning.task.TaskTypeRequirement;
import com.dorlarix.utils.cache.UUIDObjectCache;
import com.dorlarix.utils.datamodels.coord.CoordinateObj;
import com.dorlarix.utils.string.StringUtils;
import com.dorlarix.utils.ui.properties.MultiPropertiesEditorPanel;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class TaskEditor extends MultiPropertiesEditorPanel<Task> implements ILocationAwareComponent {
	private static final long serialVersionUID = 1L;

	// editor panels
	private TaskEditorPanelRegistry detailsEditors;
	/**
	 * Candidate panels for each slot, created lazily; getDetailsEditor(ttr) and
	 * getAssetEditor(ttr) pick one from these by the task type's name.
	 */
	private TaskEditorPanelRegistry assetEditors;
	/**
	 * Panels currently shown below the basic panel, each null when the current type has no match;
	 * initializeUI and preInitializeUI both branch on their nullness.
	 */
	private ITaskEditorPanel detailsEditor;
	private ITaskEditorPanel assetEditor;
	private IBasicDetailsEditorPanel basicDetailsEditor;
	
	// task type
	private ITaskTypeRequirement lastTaskType;
	
	// available locations data model and support
	private LocationAwareSupport locSupport = null;
	/**
	 * One shared listener is added to every location-aware child, so the same instance can later
	 * be removed from it.
	 */
	private ILocationAwareListener locAwareChildHandler;
	
	// available assets
	private UUIDObjectCache<AbstractAsset> availableAssets;
	/**
	 * Both caches are created lazily; getters hand out valuesCopy() while the *Modifiable
	 * accessors expose the live cache.
	 */
	private UUIDObjectCache<FeatureType> availableFeatures;
	
	// listener for the BasicDetailsEditorPanel
	private boolean doUpdateOnChange=false;
	/**
	 * Must stay the same instance between add and remove, or setBasicDetailsEditor could not
	 * detach it from a replaced basic panel.
	 */
	private PropertyChangeListener selectedTaskTypePCL;
		
	
	public TaskEditor(){
	}
	
	/**
	 * The flag is read only when getBasicDetailsEditor first creates the default panel, so it has
	 * no effect on a panel already created or one given through setBasicDetailsEditor.
	 */
	public TaskEditor (boolean doUpdateOnChange) {
		this();
		this.doUpdateOnChange = doUpdateOnChange;
	}

	

	/**
	 * Rebuilds the panel from scratch. The basic panel always goes in row 0, and the optional
	 * editors go in rows 2 and 4 when present; an asset editor alone goes in row 2.
	 */
	protected void initializeUI() {
		// Each rebuild starts from an empty panel, so a panel swapped out by updateEditors does
		// not stay in its old cell.
		removeAll();
		
		// add the standard stuffs
		if (!getBasicDetailsEditor().isVisible()) {
			getBasicDetailsEditor().setVisible(true);
		}
		// The cast requires every basic, details and asset panel to be a Swing Component.
		add((Component)getBasicDetailsEditor(), "0,0");
		
		boolean assetsAdded=false;

		// add the detail editor, if applicable
		if (getDetailsEditor() != null) {
			getDetailsEditor().setEnabled(true);
			getDetailsEditor().validate();
			if (!getDetailsEditor().isVisible())
				getDetailsEditor().setVisible(true);
			add((Component)getDetailsEditor(), "0,2");
		}
		
		// add the asset editor, if applicable
		if (getAssetEditor() != null) {
			assetsAdded = true;
			getAssetEditor().setEnabled(true);
			getAssetEditor().validate();
			if (!getAssetEditor().isVisible())
				getAssetEditor().setVisible(true);
			add((Component)getAssetEditor(), (getDetailsEditor() != null ? "0,4" : "0,2"));
		}
		
		// run through the layout and compute the preferred size
		int h = 0;
		int w = 0;
		for (Component c : getComponents()) {
			Dimension dim = c.getPreferredSize();
			h += (int)dim.getHeight();
			w = Math.max(w, (int)dim.getWidth());
		}
		w = Math.max(250,w);
		h = Math.max(300,h);
		w += 25;
		h += 25;
		setPreferredSize(new Dimension(w,h));
		// Inside a scroll pane, the viewport is told the new size so the scroll range follows the
		// rebuilt content.
		if (getParent() instanceof JScrollPane) {
			((JScrollPane)getParent()).getViewport().setViewSize(getPreferredSize());
		}
		
		validate();
	}

	@Override
	protected void postIniitializeUI() {
		super.postIniitializeUI();
	}

	/**
	 * Reuses an existing TableLayout and creates one with a single FILL column only the first
	 * time; always returns true.
	 */
	protected boolean preInitializeUI() {
		
		TableLayout tl = null;
		if (!(getLayout() instanceof TableLayout)) {
			tl = new TableLayout();
			tl.setColumn(new double[] { TableLayout.FILL });
			setLayout(tl);
		}
		else {
			tl = (TableLayout)getLayout();
		}
		
		// Rows 1, 3 and 5 are 10-pixel spacers between the stacked panels. The panels go in rows
		// 0, 2 and 4, or 0 and 2 with one optional editor, as placed in initializeUI.
		if ( getDetailsEditor() != null && getAssetEditor() != null) {
			tl.setRow(new double[] {TableLayout.PREFERRED, 10,TableLayout.PREFERRED,10,TableLayout.PREFERRED, 10});
		}
		else if (getDetailsEditor() == null && getAssetEditor() == null) {
			  if (getDetailsEditor() == null && getAssetEditor() == null)
				tl.setRow(new double[] {TableLayout.PREFERRED});
		}
		else {
			tl.setRow(new double[] {TableLayout.PREFERRED, 10,TableLayout.PREFERRED});
		}

		return true;
	}

	@Override
	protected void updateObjectChanged() {
		
		// Panels are swapped before the super call, so any values the super pushes go to panels
		// that match the new task's type.
		ITaskTypeRequirement ttr = null;
		if (getEditedObject() != null) {
			Task t = getEditedObject();
			if (t!= null)
				ttr = t.getWhat();
		}
		updateEditors(ttr);
		
		// the super will change values
		super.updateObjectChanged();
	}
	
	/**
	 * Swaps panels when the type goes from null to a type or between two types that differ by
	 * equals. With both old and new null, panels are cleared only while the editor is enabled.
	 * Because the editor is then disabled by setEnabled(false), a repeat call with both null
	 * changes nothing and skips forceInitialize.
	 */
	protected void updateEditors(ITaskTypeRequirement ttr) {
		// update the editors based on the type
		
		ITaskTypeRequirement old = getLastTaskType();
		boolean updated = false;
		if ((old == null) && (ttr != null) || (old != null && !old.equals(ttr)) ) {
			setLastTaskType(ttr);
			setDetailsEditor(getDetailsEditor(ttr));
			setAssetEditor(getAssetEditor(ttr));
			updated = true;
		}
		else if (ttr == null && (isEnabled() || old != null) ) {
			// done editing
			updated = true;
			setDetailsEditor(null);
			setAssetEditor(null);
		}
		
		if (updated) {
			// The editor stays enabled only while a task type is chosen; the basic panel is then
			// re-bound to the current edited object and its title refreshed.
			setEnabled((ttr != null));
			setEditorProperties(getBasicDetailsEditor(), getBasicDetailsEditor().getEditorTitle());
			forceInitialize();
		}
		
	}
	
	/**
	 * Does nothing for null. Otherwise binds the panel to this editor's edited object and sets the
	 * title, either on its existing TitledBorder or on a new black line border. It then pushes the
	 * current locations, features and assets into the panel.
	 */
	protected void setEditorProperties(ITaskEditorPanel editor, String editorTitle) {
		if (editor != null) {
			editor.setEditedObject(getEditedObject());
			if (!(editor.getBorder() instanceof TitledBorder)) {
				TitledBorder tb = new TitledBorder(LineBorder.createBlackLineBorder(), editorTitle);
				editor.setBorder(tb);
			}
			else {
				((TitledBorder)editor.getBorder()).setTitle(editorTitle);
			}
			
			updateDataModelsForEditor(editor);
		}
	}
	
	protected ITaskTypeRequirement getLastTaskType() {
		return lastTaskType;
	}

	protected void setLastTaskType(ITaskTypeRequirement lastTaskType) {
		this.lastTaskType = lastTaskType;
	}
	
	/**
	 * Double-checked lazy creation that goes through setBasicDetailsEditor, so the new panel gets
	 * the type listener and location handler and a rebuild is forced.
	 */
	public IBasicDetailsEditorPanel getBasicDetailsEditor() {
		if (basicDetailsEditor == null) {
			synchronized(this) {
				if (basicDetailsEditor == null) {
					setBasicDetailsEditor(new BasicDetailsEditorPanel(this.doUpdateOnChange));
				}
			}
		}
		return basicDetailsEditor;
	}
	
	/**
	 * Passing the instance already held does nothing. The old panel is detached from the type
	 * listener and location handler before the new one is attached, and forceInitialize runs only
	 * after the lock is released.
	 */
	public void setBasicDetailsEditor(IBasicDetailsEditorPanel basicEditor) {
		
		boolean needsReInit = false;
		synchronized(this) {
			needsReInit = (basicEditor != basicDetailsEditor);
			if (needsReInit) {						

				if (basicDetailsEditor != null) {
					basicDetailsEditor.removePropertyChangeListener("selectedTaskType", getSelectedTaskTypePCL());
					removeLocAwareChildHandler(basicDetailsEditor);
				}
				
				
				basicDetailsEditor = basicEditor;
				
				if (basicEditor != null) {
					basicEditor.addPropertyChangeListener("selectedTaskType",  getSelectedTaskTypePCL());
					addLocAwareChildHandler(basicEditor);
					
					String title = basicEditor.getEditorTitle();
					setEditorProperties(basicEditor, title);
				}
			}
		}
		if (needsReInit)
			forceInitialize();
	}

	/**
	 * The listener passes the event's new value to updateEditors, so "selectedTaskType" events
	 * must carry an ITaskTypeRequirement or null.
	 */
	protected PropertyChangeListener getSelectedTaskTypePCL() {
		if (selectedTaskTypePCL == null) {
			synchronized(this) {
				selectedTaskTypePCL = new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						updateEditors((ITaskTypeRequirement)evt.getNewValue());
					}
				};
			}
		}
		return selectedTaskTypePCL;
	}

	protected void setSelectedTaskTypePCL(PropertyChangeListener selectedTaskTypePCL) {
		this.selectedTaskTypePCL = selectedTaskTypePCL;
	}
	
	/**
	 * The task-type list lives in the basic panel; these calls delegate to it and create that
	 * panel if it does not exist yet.
	 */
	public List<ITaskTypeRequirement> getTaskTypes() {
		return getBasicDetailsEditor().getTaskTypes();
	}
	
	public ITaskTypeRequirement getTaskType(String name) {
		return getBasicDetailsEditor().getTaskType(name);
	}

	public void setTaskTypes(List<? extends ITaskTypeRequirement> taskTypes) {
		getBasicDetailsEditor().setTaskTypes(taskTypes);		
	}
	
	public void addTaskType(ITaskTypeRequirement taskType) {
		getBasicDetailsEditor().addTaskType(taskType);
	}
	
	public void removeTaskType(ITaskTypeRequirement taskType) {
		getBasicDetailsEditor().removeTaskType(taskType);
	}
	
	protected ITaskEditorPanel getDetailsEditor() {
		return this.detailsEditor;
	}
	
	/**
	 * The outgoing panel is unbound from the task and its location handler removed. A null
	 * argument just clears the slot, because addLocAwareChildHandler ignores anything that is not
	 * ILocationAware. A panel with no title gets "Additional Details".
	 */
	protected void setDetailsEditor(ITaskEditorPanel detailsEditor) {
		ITaskEditorPanel old = this.detailsEditor;
		if (old != null) {
			old.setEditedObject(null);
			removeLocAwareChildHandler(old);
		}
		
		this.detailsEditor = detailsEditor;
		addLocAwareChildHandler(detailsEditor);
		
		if (detailsEditor != null) {
			String title = detailsEditor.getEditorTitle();
			if (title == null)
				title = "Additional Details";
			// this resets the details editor - is this really necessary?
			setEditorProperties(detailsEditor, title);
		}
	}
	
	protected ITaskEditorPanel getAssetEditor() {
		return this.assetEditor;
	}
	
	/**
	 * Same swap as setDetailsEditor, with "Asset Details" as the default title.
	 */
	protected void setAssetEditor(ITaskEditorPanel assetEditor) {
		ITaskEditorPanel old = this.assetEditor;
		if (old != null) {
			old.setEditedObject(null);
			removeLocAwareChildHandler(old);
		}
		
		this.assetEditor = assetEditor;
		addLocAwareChildHandler(assetEditor);
		
		if (assetEditor != null) {
			String title = assetEditor.getEditorTitle();
			if (title == null)
				title = "Asset Details";
			setEditorProperties(assetEditor, title);
		}
	}

	protected TaskEditorPanelRegistry getDetailsEditorsRegistry() {
		if (this.detailsEditors == null) {
			this.detailsEditors = new TaskEditorPanelRegistry();
		}
		return this.detailsEditors;
	}
	
	public Collection<ITaskEditorPanel> getDetailsEditors() {
		return getDetailsEditorsRegistry().getTaskEditorPanels();
	}
	
	protected TaskEditorPanelRegistry getAssetEditorsRegistry() {
		if (this.assetEditors == null) {
			this.assetEditors = new TaskEditorPanelRegistry();
		}
		return this.assetEditors;
	}
	
	public Collection<ITaskEditorPanel> getAssetEditors() {
		return getAssetEditorsRegistry().getTaskEditorPanels();
	}
	
	/**
	 * Logs only when the registry reports the panel as newly added; a panel with no supported
	 * types is logged as "all".
	 */
	public void addDetailsEditor(ITaskEditorPanel editor) {
		if (editor != null && getDetailsEditorsRegistry().addTaskEditorPanel(editor)) {
			logger.debug("Added details editor for task types: " + 
					(editor.getSupportedTypesCount() > 0 ? editor.getSupportedTypes() : "all"));					
		}
	}
	
	public void addAssetEditor(ITaskEditorPanel editor) {
		if (editor != null && getAssetEditorsRegistry().addTaskEditorPanel(editor)) {
			logger.debug("Added asset editor for task types: " + 
					(editor.getSupportedTypesCount() > 0 ? editor.getSupportedTypes() : "all"));					
		}
	}
	
	/**
	 * Called on every attach through setEditorProperties. Features and assets are set from this
	 * editor's current collections, and a panel gets assets only if it implements
	 * IAssetDetailsEditorPanel.
	 */
	protected void updateDataModelsForEditor(ITaskEditorPanel editor) {
		if (editor instanceof ILocationAware) {
			// Added rather than set, so a panel keeps the locations it was given itself.
			for (CoordinateObj loc : getAvailableLocations())
				((ILocationAware)editor).addAvailableLocation(loc);
		}
		if (editor instanceof IFeatureAware) {
			((IFeatureAware)editor).setAvailableFeatures(getAvailableFeatures());
		}
		if (editor instanceof IAssetDetailsEditorPanel) {
			((IAssetDetailsEditorPanel)editor).setAvailableAssets(getAvailableAssets());
		}
	}
	
	public void removeDetailsEditor(ITaskEditorPanel editor) {
		getDetailsEditorsRegistry().removeTaskEditorPanel(editor);
	}
	
	public void removeAssetEditor(ITaskEditorPanel editor) {
		getAssetEditorsRegistry().removeTaskEditorPanel(editor);
	}
	
	public void setDetailsEditors(Collection<? extends ITaskEditorPanel> editors) {
		getDetailsEditorsRegistry().setTaskEditorPanels(editors);
	}
	
	public void setAssetEditors(Collection<? extends ITaskEditorPanel> editors) {
		getAssetEditorsRegistry().setTaskEditorPanels(editors);
	}
	
	public void clearDetailsEditors() {
		getDetailsEditorsRegistry().clearTaskEditorPanels();
	}
	
	public void clearAssetEditors() {
		getAssetEditorsRegistry().clearTaskEditorPanels();
	}
	
	/**
	 * A null type looks up the registry with a null name.
	 */
	public ITaskEditorPanel getDetailsEditor(ITaskTypeRequirement ttr) {
		return getDetailsEditorsRegistry().getTaskEditorPanel((ttr != null ? ttr.getName() : null));
	}
	
	public ITaskEditorPanel getAssetEditor(ITaskTypeRequirement ttr) {
		return getAssetEditorsRegistry().getTaskEditorPanel((ttr != null ? ttr.getName() : null));
	}
	
	
	/**
	 * Includes every registered panel, shown or not, plus the basic panel, so data-model updates
	 * reach panels before they are displayed. The HashSet visits a panel in both registries once
	 * and in no fixed order.
	 */
	public Collection<ITaskEditorPanel> getAllEditors() {
		HashSet<ITaskEditorPanel> editors = new HashSet<ITaskEditorPanel>();
		editors.addAll(getDetailsEditors());
		editors.addAll(getAssetEditors());
		editors.add(getBasicDetailsEditor());
		return editors;
	}
	
	protected void addLocAwareChildHandler(ITaskEditorPanel te) {
		if (te instanceof ILocationAware)
			((ILocationAware)te).addLocationAwareListener(getLocAwareChildHandler());
	}
	
	protected void removeLocAwareChildHandler(ITaskEditorPanel te) {
		if (te instanceof ILocationAware)
			((ILocationAware)te).removeLocationAwareListener(getLocAwareChildHandler());
	}
	
	protected ILocationAwareListener getLocAwareChildHandler() {
		if (locAwareChildHandler == null)
			locAwareChildHandler = createLocAwareChildHandler();
		return locAwareChildHandler;
	}
	
	/**
	 * Prefixes the child's name to the location name. For example, a child named "Area" requesting
	 * "target" is fired to this editor's listeners as "Area.target", which setLocation later
	 * splits to route the answer back.
	 */
	protected ILocationAwareListener createLocAwareChildHandler() {
		LocationAwareAdapter childHandler = new LocationAwareAdapter() {

			@Override
			public void locationChangeRequested(
					ILocationAware source, String locationName, Class<? extends CoordinateObj> locationType) {
				// Requests are forwarded only from TaskEditorPanel sources; other sources are
				// dropped.
				if (source instanceof TaskEditorPanel) {
					TaskEditorPanel te = (TaskEditorPanel)source;
					locationName = te.getName() + "." + locationName;
					getLocSupport().fireLocationUpdateRequest(locationName, locationType);
				}
			}

			@Override
			public void locationChangeRequestCanceled(ILocationAware source,
					String locationName) {
				if (source instanceof ITaskEditorPanel) {
					ITaskEditorPanel te = (ITaskEditorPanel)source;
					locationName = te.getName() + "." + locationName;
					getLocSupport().fireLocationUpdateCancel(locationName);
				}
			}
			
		};
		return childHandler;
	}
	
	/**
	 * Lazily created with this editor as its source; it holds the location set and outside
	 * listeners.
	 */
	protected LocationAwareSupport getLocSupport() {
		if (locSupport == null) {
			locSupport = new LocationAwareSupport(this);
		}
		return locSupport;
	}
	
	@Override
	public Collection<CoordinateObj> getAvailableLocations() {
		return getLocSupport().getAvailableLocations();
	}

	@Override
	public boolean setAvailableLocations(
			Collection<? extends CoordinateObj> availableLocations) {
		return getLocSupport().setAvailableLocations(availableLocations);
	}

	@Override
	public boolean addAvailableLocation(CoordinateObj loc) {
		// Children are updated only when this editor's own set changed, so a duplicate location is
		// not pushed down again.
		boolean changed = getLocSupport().addAvailableLocation(loc);
		if (changed) {
			// add to any children that are location-aware
			for (ITaskEditorPanel te : getAllEditors()) {
				if (te instanceof ILocationAware) {
					((ILocationAware)te).addAvailableLocation(loc);
				}
			}
		}
		
		return changed;
	}

	@Override
	public boolean removeAvailableLocation(CoordinateObj loc) {
		// As with add, children see the removal only if the location was in this editor's set.
		boolean changed = getLocSupport().removeAvailableLocation(loc);
		if (changed) {
			// remove from any children that are location-aware
			for (ITaskEditorPanel te : getAllEditors()) {
				if (te instanceof ILocationAware) {
					((ILocationAware)te).removeAvailableLocation(loc);
				}
			}
		}
		return changed;

	}

	@Override
	public void addLocationAwareListener(ILocationAwareListener l) {
		getLocSupport().addLocationAwareListener(l);
	}

	@Override
	public CoordinateObj getLocation(String locationName) {
		return getLocSupport().getLocation(locationName);
	}

	@Override
	public ILocationAwareListener[] getLocationAwareListeners() {
		return getLocSupport().getLocationAwareListeners();
	}

	@Override
	public void removeLocationAwareListener(ILocationAwareListener l) {
		getLocSupport().removeLocationAwareListener(l);
	}

	/**
	 * Requires a non-empty name and a non-null location, else returns false. The location is first
	 * added to this editor's set through the support. Only the first dot splits the name:
	 * "Area.target" sends "target" to the first location-aware child named "Area", and "A.b.c"
	 * sends "b.c" to child "A". A name without a dot, or with no matching child, returns false
	 * even though the location was added.
	 */
	@Override
	public boolean setLocation(String locationName, CoordinateObj newLocation) {
		boolean set = false;
		if (StringUtils.isNotEmpty(locationName) && newLocation != null) {
			// add it the available locations
			if (!getLocSupport().containsAvailableLocation(newLocation)) {
				getLocSupport().addAvailableLocation(newLocation);
			}
			
			// determine who may want this location
			int dotIdx = locationName.indexOf('.');
			if (dotIdx >= 0) {
				// passed to a child
				String teName = locationName.substring(0,dotIdx);
				for (ITaskEditorPanel te : getAllEditors()) {
					if (te instanceof ILocationAware && 
						StringUtils.equalsNotEmpty(teName, te.getName()) ) {
						// shorten location name and pass down
						locationName = locationName.substring(dotIdx+1);
						set = ((ILocationAware)te).setLocation(locationName, newLocation);
						break;
					}
				}
			}
		}
		return set;
	}
		
	/**
	 * The live cache; callers outside get valuesCopy() through getAvailableAssets.
	 */
	protected UUIDObjectCache<AbstractAsset> getAvailableAssetsModifiable() {
		if (availableAssets == null) {
			synchronized(this) {
				if (availableAssets == null) {
					availableAssets = new UUIDObjectCache<AbstractAsset>(AbstractAsset.class);
				}
			}
		}
		return availableAssets;
	}
	
	public Collection<AbstractAsset> getAvailableAssets() {
		return getAvailableAssetsModifiable().valuesCopy();
	}
	
	/**
	 * Replaces the whole cache, then hands the caller's collection to each
	 * BaseAssetDetailsEditorPanel child.
	 */
	public void setAvailableAssets(Collection<? extends AbstractAsset> availableAssets) {
		getAvailableAssetsModifiable().clear();
		getAvailableAssetsModifiable().addAll(availableAssets);
		
		// and pass it to any child asset editors
		for (ITaskEditorPanel te : getAllEditors()) {
			if (te instanceof BaseAssetDetailsEditorPanel) {
				((BaseAssetDetailsEditorPanel)te).setAvailableAssets(availableAssets);
			}
		}
	}
	
	/**
	 * Null or already-present assets are ignored. Children are updated before the cache, so the
	 * contains check still sees the old state during the loop.
	 */
	public void addAvailableAsset(AbstractAsset asset) {
		if (asset != null && !getAvailableAssetsModifiable().contains(asset)) {
			// add to any children that are asset-aware
			for (ITaskEditorPanel te : getAllEditors()) {
				if (te instanceof BaseAssetDetailsEditorPanel) {
					((IAssetDetailsEditorPanel)te).addAvailableAsset(asset);
				}
			}
			
			getAvailableAssetsModifiable().add(asset);
		}
	}
	
	/**
	 * Only an asset already in the cache is removed from children and then from the cache.
	 */
	public void removeAvailableAsset(AbstractAsset asset) {
		if (asset != null && getAvailableAssetsModifiable().contains(asset)) {
			// remove from any children that are asset-aware
			for (ITaskEditorPanel te : getAllEditors()) {
				if (te instanceof BaseAssetDetailsEditorPanel) {
					((IAssetDetailsEditorPanel)te).removeAvailableAsset(asset);
				}
			}
			
			getAvailableAssetsModifiable().removeExisting(asset);
		}
	}
		
	
	/**
	 * Same lazy, double-checked creation as the asset cache.
	 */
	protected UUIDObjectCache<FeatureType> getAvailableFeaturesModifiable() {
		if (availableFeatures == null) {
			synchronized(this) {
				if (availableFeatures == null) {
					availableFeatures = new UUIDObjectCache<FeatureType>(FeatureType.class);
				}
			}
		}
		return availableFeatures;
	}
	
	public Collection<FeatureType> getAvailableFeatures() {
		return getAvailableFeaturesModifiable().valuesCopy();
	}
	
	/**
	 * Replaces the whole cache and passes the caller's collection to every IFeatureAware child.
	 */
	public void setAvailableFeatures(Collection<? extends FeatureType> features) {
		getAvailableFeaturesModifiable().clear();
		getAvailableFeaturesModifiable().addAll(features);
		
		// and pass it to any children that are feature-aware
		for (ITaskEditorPanel te : getAllEditors()) {
			if (te instanceof IFeatureAware) {
				((IFeatureAware)te).setAvailableFeatures(features);
			}
		}
	}
	
	/**
	 * Null or duplicate features are ignored; otherwise every feature-aware child is told before
	 * the cache is updated.
	 */
	public void addAvailableFeature(FeatureType feature) {
		if (feature != null && !getAvailableFeaturesModifiable().contains(feature)) {
			// add to any children that are feature-aware
			for (ITaskEditorPanel te : getAllEditors()) {
				if (te instanceof IFeatureAware) {
					((IFeatureAware)te).addAvailableFeature(feature);
				}
			}
			
			getAvailableFeaturesModifiable().add(feature);
		}
	}
	
	public void removeAvailableFeature(FeatureType feature) {
		if (feature != null && getAvailableFeaturesModifiable().contains(feature)) {
			// remove from any children that are feature-aware
			for (ITaskEditorPanel te : getAllEditors()) {
				if (te instanceof IFeatureAware) {
					((IFeatureAware)te).removeAvailableFeature(feature);
				}
			}
			
			getAvailableFeaturesModifiable().removeExisting(feature);
		}
	}
		
	
	
	/**
	 * Demo with two task types and a location panel for each: areas for "Recon Area" and routes
	 * for "Force Protection". The asset panel has no supported types, so addAssetEditor logs it as
	 * "all".
	 */
	public static void main(String [] args) {
		final JFrame frame = new JFrame("Test Window");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		final TaskEditor editor = new TaskEditor();

		Task t = new Task();
		t.setName("Test Task");
		// The task is set before any task types are added, so its type is not chosen here.
		editor.setEditedObject(t);

		editor.addTaskType(new TaskTypeRequirement("Force Protection"));
		editor.addTaskType(new TaskTypeRequirement("Recon Area"));

		BaseLocationDetailsEditorPanel areaEditor = new BaseLocationDetailsEditorPanel();

		areaEditor.addSupportedLocationType(NamedArea.class);
		areaEditor.addAvailableLocation(new NamedArea("Area 1"));
		areaEditor.addSupportedType("Recon Area");

		editor.addDetailsEditor(areaEditor);

		BaseLocationDetailsEditorPanel routeEditor = new BaseLocationDetailsEditorPanel();

		routeEditor.addSupportedLocationType(NamedRoute.class);
		routeEditor.addAvailableLocation(new NamedRoute("Route 1"));
		routeEditor.addSupportedType("Force Protection");

		editor.addDetailsEditor(routeEditor);

		BaseAssetDetailsEditorPanel assetEditor = new BaseAssetDetailsEditorPanel();

		editor.addAssetEditor(assetEditor);
		// The editor hands the asset panel an asset, its default mobility feature for the asset
		// types and a sensor for the desired end products, so each has something to offer.
		editor.addAvailableAsset(new VehicleAsset("Asset 1"));
		// The camera feature is made a child of "Sensors" so the asset panel's
		// FeatureTypeByParentFilter("Sensors") has a match.
		editor.addAvailableFeature(new FeatureType(assetEditor.getDefaultMobilityFeature()));
		FeatureType camera = new FeatureType("Camera");
		new FeatureType("Sensors").addChildDataModel(camera);
		editor.addAvailableFeature(camera);
		assetEditor.setFeatureFilter(new FeatureTypeByParentFilter("Sensors"));

		// The confirm panel comes from the base editor and is placed below the editor in the
		// frame.
		frame.getContentPane().add(editor.getDefaultConfirmPanel(), BorderLayout.SOUTH);
		
		// Hiding the editor logs the edited task as XML and hides the frame; EXIT_ON_CLOSE applies
		// only when the window itself is closed.
		editor.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) {
				editor.logger.info(editor.getEditedObject().toXML());
				frame.setVisible(false);
			}
		});
		
		frame.getContentPane().add(editor);
		frame.pack();
		frame.setVisible(true);
	}
}
