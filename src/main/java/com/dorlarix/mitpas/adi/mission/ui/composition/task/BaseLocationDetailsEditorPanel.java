/*
 * A Swing task editor panel that edits a task's location requirements as a variable number of
 * entry rows, each a combo box with a clear button and a request-location button. The row count
 * lives in addedLocations under locationLock, and changing it through setAddedLocations rebuilds
 * the panel: preInitializeUI sizes the TableLayout rows, then initializeUI places one entry per
 * row and the optional add/remove button panel below them. Entries are created lazily under the
 * names "Location 1", "Location 2" and so on, cached, and filtered by the type support rules plus
 * an optional caller filter. On save, prepareForPropertyUpdates empties the task's wheres and
 * doPropertyUpdate appends one requirement for each entry that has a selection. Available
 * locations, listeners and location request events are delegated to a LocationAwareSupport.
 */
package com.dorlarix.mitpas.adi.mission.ui.composition.task;

import com.dorlarix.mitpas.adi.common.ILocationAwareListener;
import com.dorlarix.mitpas.adi.common.LocationAwareSupport;
import com.dorlarix.mitpas.adi.common.datamodels.coord.NamedArea;
import com.dorlarix.mitpas.adi.common.datamodels.coord.NamedPoint;
import com.dorlarix.mitpas.adi.common.datamodels.coord.NamedRoute;
import com.dorlarix.mitpas.adi.common.ui.LabeledLocationEntry;
import com.dorlarix.mitpas.adi.mission.planning.task.Task;
import com.dorlarix.mitpas.adi.mission.planning.task.TaskLocationRequirement;
import com.dorlarix.utils.TypeSupport;
import com.dorlarix.utils.cache.NamedObjectHashCache;
import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.coord.Coordinate;
import com.dorlarix.utils.datamodels.coord.CoordinateObj;
import com.dorlarix.utils.other.ImageUtils;
import com.dorlarix.utils.ui.LabelActionButton;
import com.dorlarix.utils.ui.simple.LabeledComboBoxPanel;
import com.dorlarix.utils.ui.simple.LabeledEntryPanel;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class BaseLocationDetailsEditorPanel extends TaskEditorPanel implements
		ILocationDetailsEditorPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Supported and excluded location classes; created lazily by getLocationTypeSupport.
	 */
	private TypeSupport locationTypeSupport;

	private Component addLocationButton;

	private Component removeLocationButton;

	private JPanel buttonPanel;

	/**
	 * Entries keyed by name ("Location N"); entries past the current count stay cached and are
	 * reused if the count grows again.
	 */
	private NamedObjectHashCache<LabeledLocationEntry<CoordinateObj>> locationEntries;

	/**
	 * Guards addedLocations and maxLocations; created lazily by getLocationLock.
	 */
	private Object locationLock;

	/**
	 * Locked with locationLock
	 */
	private int addedLocations;

	/**
	 * Locked with locationLock
	 */
	private int maxLocations;

	/**
	 * When true, the button panel takes one extra layout row below the entries.
	 */
	private boolean displayAddRemoveButtons = true;

	private CollectionUtils.CollectionFilter<CoordinateObj> locationFilter;

	/**
	 * One shared instance is installed on every entry that createLocationEntry builds.
	 */
	private WrappedSupportedTypeCollectionFilter supportedTypeFilter;

	private LocationAwareSupport locSupport = null;

	
	/**
	 * Rebuilds the children from scratch: entry i goes into row i of the single column, and the
	 * button panel, when shown, goes into the row after the last entry. With 2 entries and buttons
	 * shown the constraints are "0,0", "0,1" and "0,2". The rows themselves come from
	 * preInitializeUI.
	 */
	protected void initializeUI() {
		removeAll();
		
		int addedCount = getAddedLocations();
		int cr = 0;
		for (; cr < addedCount; cr++) {
			add(getLocationEntry(cr), "0," + cr);
		}
		
		if (isDisplayAddRemoveButtons()) {
			add(getButtonPanel(), "0," + cr);
		}
		
		// Needed so the layout is recomputed after the children were replaced.
		validate();
	}
	
	@Override
	protected void postIniitializeUI() {
		super.postIniitializeUI();
	}
	
	/**
	 * On first call installs a one-column fill-width TableLayout with a 10 pixel vertical gap,
	 * then sizes its rows to the entry count plus one for the button panel, each 25 high. Example:
	 * 3 entries with buttons gives 4 rows of 25.
	 */
	protected boolean preInitializeUI() {
		TableLayout tl = null;
		if (!(getLayout() instanceof TableLayout)) {
			tl = new TableLayout(
					new double[][] {{-1}, 
							new double[] {}});
			this.setLayout(tl);
			tl.setVGap(10);
		} else {
			tl = (TableLayout)getLayout();
		}				
		int addedLocCount = getAddedLocations();
		int rowCount = addedLocCount + (isDisplayAddRemoveButtons() ? 1 : 0);
		// A count of exactly 1 leaves the existing row array as it is, and a count of 0 or less
		// empties it.
		if (rowCount > 1
				&& (tl.getRow() == null || rowCount != tl.getRow().length)) {
			double[] row = new double[rowCount];
			Arrays.fill(row, 25.0);
			tl.setRow(row);
		} else if (rowCount <= 0) {
			tl.setRow(new double[] {});
		}
														
		
		return true;
	}
	
	protected TypeSupport getLocationTypeSupport() {
		if (locationTypeSupport == null) {
			locationTypeSupport = new TypeSupport();
		}
		return locationTypeSupport;
	}

	/**
	 * These type methods forward to the shared TypeSupport; the entry filter calls
	 * supportsLocationObject on each accept, so changes apply to later filtering without
	 * rebuilding entries.
	 */
	public void addSupportedLocationType(Class<? extends CoordinateObj> type) {
		getLocationTypeSupport().addSupportedType(type);

	}

	public void removeSupportedLocationType(Class<? extends CoordinateObj> type) {
		getLocationTypeSupport().removeSupportedType(type);

	}

	public void addExcludedLocationType(Class<? extends CoordinateObj> type) {
		getLocationTypeSupport().addExcludedType(type);

	}

	public void removeExcludedLocationType(
			Class<? extends CoordinateObj> type) {
		getLocationTypeSupport().removeExcludedType(type);

	}

	public void setSupportLocationChildTypes(boolean supportChildTypes) {
		getLocationTypeSupport().setSupportChildTypes(supportChildTypes);

	}

	public boolean isSupportLocationChildTypes() {
		return getLocationTypeSupport().isSupportChildTypes();
	}

	public boolean supportsLocationType(Class<? extends CoordinateObj> type) {
		return getLocationTypeSupport().supportsType(type);
	}

	public boolean excludesLocationType(Class<? extends CoordinateObj> type) {
		return getLocationTypeSupport().excludesType(type);
	}

	public boolean supportsLocationObject(CoordinateObj obj) {
		return getLocationTypeSupport().supportsObject(obj);
	}

	public boolean excludesLocationObject(CoordinateObj obj) {
		return getLocationTypeSupport().excludesObject(obj);
	}

	/**
	 * Sizes the entry count to the new task's where count, keeping one row for a task with no
	 * locations, then clears every cached entry and cancels its pending location request before
	 * the superclass handles the change. setAddedLocations may rebuild the panel while the lock is
	 * held here.
	 */
	@Override
	protected void updateObjectChanged() {
		
		synchronized (getLocationLock()) {
			if (getEditedObject() != null) {
				int locs = getEditedObject().whereCount();
				if (locs == 0) {
					locs = 1;
				}
				setAddedLocations(locs);
			}
			
			// now clear all of the entries
			for (LabeledLocationEntry<CoordinateObj> panel : getLocationEntries().valueList()) {
				panel.clearSelections();
				panel.cancelLocationRequest();
			}
		}
		
		super.updateObjectChanged();
	}

	/**
	 * Runs before the per-panel updates; emptying the wheres lets doPropertyUpdate rebuild them in
	 * entry order without duplicates.
	 */
	@Override
	protected void prepareForPropertyUpdates(Task t) {
		t.clearWheres();		
	}

	/**
	 * Location entries append a requirement only when they have a selection, so saving with rows 1
	 * and 3 filled gives the task two wheres; other panels go to the superclass.
	 */
	@Override
	protected void doPropertyUpdate(Task object,
			LabeledEntryPanel entryPanel, String propertyName) {
		
		if (getLocationEntries().contains(entryPanel)) {
			// The cached entries are LabeledLocationEntry instances, which this code treats as
			// LabeledComboBoxPanel.
			@SuppressWarnings("unchecked")
			LabeledComboBoxPanel<CoordinateObj> locEntry = (LabeledComboBoxPanel<CoordinateObj>)entryPanel;
			if (locEntry.getSelectedItem() != null) {
				object.addWhere(new TaskLocationRequirement(locEntry.getSelectedItem()));			
			}
		} else {
			super.doPropertyUpdate(object, entryPanel, propertyName);
		}
	}

	/**
	 * After the superclass fills its fields, copies the edited task's wheres into the entries by
	 * index: entry i shows where i, and entries past the end of the list are cleared. Example: 2
	 * wheres and 3 entries clears the third entry. Reads the wheres from getEditedObject, not from
	 * t.
	 */
	@Override
	public void setFields(Task t) {
		super.setFields(t);
		if (t != null) {
			synchronized (getLocationLock()) {
				List<TaskLocationRequirement> tlrs = null;
				if (getEditedObject() != null) {
					tlrs = getEditedObject().getWheres();
				}
				
				int addedCount = getAddedLocations();
				int size = tlrs.size();
				for (int i = 0; i < addedCount; i++) {
					LabeledComboBoxPanel<CoordinateObj> locEntry = getLocationEntry(i);
					if (i < size) {
						TaskLocationRequirement req = tlrs.get(i);
						// Added first, so the selection holds before the entry is on screen and
						// gets its choices.
						locEntry.addItem(req.getSpecificLocation());
						locEntry.selectItem(req.getSpecificLocation());
					} else {
						locEntry.clearSelections();
					}
				}
			}
		}
		
	}

	/**
	 * Location entries are written in doPropertyUpdate, so they are skipped here.
	 */
	@Override
	public void setFieldValue(Task object, LabeledEntryPanel panel) {
		if (getLocationEntries().contains(panel)) {
			// Location entries are handled in doPropertyUpdate, so nothing to do here
		} else {
			super.setFieldValue(object, panel);
		}
		
	}

	/**
	 * Created lazily with this panel as its source.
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
			Collection<? extends CoordinateObj> cObjs) {
		return getLocSupport().setAvailableLocations(cObjs);
	}

	@Override
	public boolean addAvailableLocation(CoordinateObj cObj) {
		return getLocSupport().addAvailableLocation(cObj);
	}

	@Override
	public boolean removeAvailableLocation(CoordinateObj cObj) {
		return getLocSupport().removeAvailableLocation(cObj);
	}

	public int availableLocationCount() {
		return getLocSupport().getAvailableLocations().size();
	}

	@Override
	public void addLocationAwareListener(ILocationAwareListener l) {
		getLocSupport().addLocationAwareListener(l);

	}

	/**
	 * Looks up by entry name, e.g. "Location 2"; returns null when no entry with that name has
	 * been created yet.
	 */
	@Override
	public CoordinateObj getLocation(String locationName) {
		LabeledLocationEntry<CoordinateObj> locEntry = getLocationEntries().get(locationName);
		if (locEntry != null) {
			return locEntry.getSelectedValue();
		}
		return null;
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
	 * Only objects the type support accepts go through; a non-null location is first added to the
	 * available list so the combo can show it. Returns true only when there is an edited object,
	 * the named entry exists, and its selection actually changed; in every other case false,
	 * though the available list may still have grown.
	 */
	@Override
	public boolean setLocation(String locationName, CoordinateObj newLocation) {
		if (supportsLocationObject(newLocation)) {
			// Make sure it is an available location
			if (newLocation != null)  {
				if (!getLocSupport().containsAvailableLocation(newLocation)) {
					addAvailableLocation(newLocation);
				}				
			}
			if (getEditedObject() != null) {
				LabeledLocationEntry<CoordinateObj> locEntry = getLocationEntries().get(locationName);
				if (locEntry != null) {
					if (!locEntry.isItemSelected(newLocation)) {
						locEntry.setSelectedValue(newLocation);
						return true;
					}
				}
			}
		}
		
		return false;
	}

	protected Object getLocationLock() {
		if (locationLock == null) {
			locationLock = new Object();
		}
		return locationLock;
	}

	public boolean isDisplayAddRemoveButtons() {
		return displayAddRemoveButtons;
	}

	/**
	 * The flag changes the row count, so a new value marks the panel for reinit and rebuilds it;
	 * the same value does nothing.
	 */
	public void setDisplayAddRemoveButtons(boolean displayAddRemoveButtons) {
		if (this.displayAddRemoveButtons != displayAddRemoveButtons) {
			this.displayAddRemoveButtons = displayAddRemoveButtons;
			
			setNeedsReInit(true);
			initialize();
		}
	}

	public CollectionUtils.CollectionFilter<CoordinateObj> getLocationFilter() {
		return locationFilter;
	}

	protected WrappedSupportedTypeCollectionFilter getSupportedTypeFilter() {
		if (supportedTypeFilter == null) {
			supportedTypeFilter = new WrappedSupportedTypeCollectionFilter();
		}
		
		return supportedTypeFilter;
	}

	/**
	 * The caller's filter is wrapped by the shared supported-type filter, so it narrows entry
	 * choices on top of the type rules.
	 */
	public void setLocationFilter(
			CollectionUtils.CollectionFilter<CoordinateObj> locationFilter) {
		
		getSupportedTypeFilter().setWrappedFilter(locationFilter);
		
	}

	public int getMaxLocations() {
		synchronized (getLocationLock()) {
			return maxLocations;
		}
	}

	/**
	 * A maximum of zero or less means no limit. Lowering it below the current count shrinks the
	 * count to the maximum (4 entries with max 2 become 2, which rebuilds the panel); otherwise
	 * only the button states are refreshed.
	 */
	public void setMaxLocations(int maxLocations) {
		synchronized (getLocationLock()) {
			if (this.maxLocations != maxLocations) {
				this.maxLocations = maxLocations;
				
				if (getAddedLocations() > 0
						&& maxLocations > 0
						&& maxLocations < getAddedLocations()) {
					setAddedLocations(maxLocations);
				} else {
					enableAddRemoveButtons();
				}
			}
		}
		
	}

	public int getAddedLocations() {
		synchronized (getLocationLock()) {
			return addedLocations;
		}
	}
	
	/**
	 * Clamps to at least one, so 0 or a negative value gives a single entry. The maximum is
	 * applied by setMaxLocations and the Add button state, not here.
	 */
	protected void setAddedLocations(int addedLocs) {
		boolean reInit = false;
		synchronized (getLocationLock()) {
			if (addedLocs <= 0) {
				addedLocs = 1;
			}
			if (addedLocs != addedLocations) {
				addedLocations = addedLocs;
				reInit = true;
			}
		}
		// The rebuild runs after this method's synchronized block, though callers such as
		// addedLocationsPlusPlus may still hold the lock.
		if (reInit) {
			enableAddRemoveButtons();
			
			setNeedsReInit(true);
			initialize();				
		}

	}
	
	/**
	 * Read and write happen under one hold of the lock, so the increment is atomic relative to
	 * other lock users.
	 */
	protected void addedLocationsPlusPlus() {
		synchronized (getLocationLock()) {
			// setAddedLocations handles this for us
			setAddedLocations(getAddedLocations() + 1);
		}
	}

	/**
	 * Decrementing from 1 gives 0, which setAddedLocations raises back to 1, so the last entry
	 * cannot be removed.
	 */
	protected void addedLocationsMinusMinus() {
		synchronized (getLocationLock()) {
			// setAddedLocations handles this for us
			setAddedLocations(getAddedLocations() - 1);
			
		}
	}
	
	/**
	 * Through the clamp in setAddedLocations this leaves one entry, not zero.
	 */
	protected void clearLocationEntries() {
		synchronized (getLocationLock()) {
			setAddedLocations(0);
		}
	}

	/**
	 * The raw Class cast is needed because a generic class literal cannot be written.
	 */
	protected NamedObjectHashCache<LabeledLocationEntry<CoordinateObj>> getLocationEntries() {
		if (locationEntries == null) {
			locationEntries = new NamedObjectHashCache<LabeledLocationEntry<CoordinateObj>>((Class) LabeledLocationEntry.class);
		}
		return locationEntries;
	}
	
	public void addLocationEntry() {
		addedLocationsPlusPlus();
	}
	
	public void removeLocationEntry() {
		addedLocationsMinusMinus();
	}

	/**
	 * Maps index to the name "Location " + (index + 1), creating and caching the entry on first
	 * use. An index outside 0 to count-1 throws, e.g. index 2 when there are 2 entries.
	 */
	protected LabeledLocationEntry<CoordinateObj> getLocationEntry(int locNum) {
		synchronized (getLocationLock()) {
			if (locNum < getAddedLocations() && locNum >= 0) {
				String locName = "Location " + (locNum + 1);
				LabeledLocationEntry<CoordinateObj> loc = getLocationEntries().get(locName);
				if (loc == null) {
					loc = createLocationEntry(locName);
					getLocationEntries().put(locName, loc);
				}
				return loc;
			}
		}
		throw new ArrayIndexOutOfBoundsException("locNum is out of bounds.  location count: " + getAddedLocations());			
	}
	
	/**
	 * Columns are: 10 padding, label at preferred width, 10 padding, combo filling the rest, 25
	 * for the clear button, 25 for the request button, 10 padding. The entry's own add/remove
	 * buttons are hidden since this panel provides its own.
	 */
	protected LabeledLocationEntry<CoordinateObj> createLocationEntry(String name) {
		final LabeledLocationEntry<CoordinateObj> combo =
				new LabeledLocationEntry<CoordinateObj>(name, CoordinateObj.class);
		
		combo.setName(name);
		combo.setShowAddRemoveButtons(false);
		combo.setLayout(new TableLayout(new double[][] { 
				{ 10, -2, 10, -1, 25, 25, 10 }, 
				new double[] { -1 } }));
		combo.setLabelConstraints("1,0");
		combo.setEntryComponentConstraints("3,0");
		combo.setRequestLocationButtonConstraints("5,0");
		
		// Clears only this entry's selection.
		JButton clearButton = new JButton("X");
		clearButton.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		clearButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				combo.clearSelections();
				
			}
			
		});
		
		combo.addButton(clearButton, "4,0");
		
		// "startRequestLocation" picks a location type and fires a request through the shared
		// support under the entry's name; "cancelRequestLocation" fires a cancel for that name.
		combo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if ("startRequestLocation".equals(e
						.getActionCommand())) {

					boolean done = false;

					Class<? extends CoordinateObj> supportedType = null;
					ArrayList<Class<? extends CoordinateObj>> types = new ArrayList<Class<? extends CoordinateObj>>();
					ArrayList<String> typeNames = new ArrayList<String>();
					// Coordinate and NamedPoint both map to "Point" with Coordinate preferred, so
					// at most one Point choice is offered.
					if (supportsLocationType(Coordinate.class)) {
						types.add(Coordinate.class);
						typeNames.add("Point");
					} else if (supportsLocationType(NamedPoint.class)) {
						types.add(NamedPoint.class);
						typeNames.add("Point");
					}

					if (supportsLocationType(NamedArea.class)) {
						types.add(NamedArea.class);
						typeNames.add("Area");
					}

					if (supportsLocationType(NamedRoute.class)) {
						types.add(NamedRoute.class);
						typeNames.add("Route");
					}

					// One type is used directly; several prompt a dialog. Example: with NamedArea
					// and NamedRoute supported, choosing "Route" gives index 1, which is
					// NamedRoute.
					if (types.size() > 0) {
						if (types.size() == 1) { // Only one type of location
													// type allowed, use it.
							supportedType = types.get(0);
						} else { // We have to prompt for location type
							String typeName = (String) JOptionPane
									.showInputDialog(((Component) e.getSource()),
											"Please Select the location type: ",
											"Select Location Type",
											JOptionPane.QUESTION_MESSAGE, null,
											typeNames.toArray(), typeNames.get(0));

							// Null when the user dismisses the dialog, which then cancels the
							// request on the entry.
							if (typeName != null) {
								int idx = typeNames.indexOf(typeName);
								supportedType = types.get(idx);
							}
						}
						if (supportedType != null) {
							getLocSupport().fireLocationUpdateRequest(
									combo.getName(), supportedType);
						} else {
							// Location type cancelled, so cancel the location
							// here.
							combo.cancelLocationRequest();
						}
						done = true;
					}

					// With no supported type an error dialog is shown and the entry's request is
					// cancelled.
					if (!done) {
						JOptionPane
								.showMessageDialog(
										null,
										"Unable to draw location, no location type available. Please contact the system administrator!",
										"Can not draw!",
										JOptionPane.ERROR_MESSAGE);

						combo.cancelLocationRequest();
					}

				} else if ("cancelRequestLocation"
						.equals(e.getActionCommand())) {
					getLocSupport().fireLocationUpdateCancel(
							combo.getName());
				}

			}
		});

		combo.forceReInitialize();
		// The filter is shared, so a later setLocationFilter also affects entries that already
		// exist.
		combo.setCoordinateFilter(getSupportedTypeFilter());
		
		return combo;
	}
	
	protected Component getAddLocationButton() {
		if (addLocationButton == null) {
			addLocationButton = createAddLocationButton();
		}
		
		return addLocationButton;
	}
	
	/**
	 * Clicking adds one entry and refreshes both button states.
	 */
	protected Component createAddLocationButton() {
		LabelActionButton lab = new LabelActionButton("Add", ImageUtils.loadImageIcon(
				"/Images/add.png"));
		lab.setUnderlineOnHover(true);
		lab.setUnderlineOnNonHover(true);
		lab.setUnderlineOnClick(false);
		
		lab.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				addLocationEntry();
				enableAddRemoveButtons();
			}
		});
		
		return lab;
	}

	protected Component getRemoveLocationButton() {
		if (removeLocationButton == null) {
			removeLocationButton = createRemoveLocationButton();
		}
		
		return removeLocationButton;
	}
	
	/**
	 * Clicking removes one entry, down to a minimum of one, and refreshes both button states.
	 */
	protected Component createRemoveLocationButton() {
		LabelActionButton lab = new LabelActionButton("Remove", ImageUtils.loadImageIcon(
				"/Images/minus.png"));
		
		lab.setUnderlineOnHover(true);
		lab.setUnderlineOnNonHover(true);
		lab.setUnderlineOnClick(false);
		
		lab.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				removeLocationEntry();
				enableAddRemoveButtons();
			}
		});
		
		return lab;
	}
	
	/**
	 * Add is enabled when there is no limit or the count is below the maximum; Remove is enabled
	 * with more than one entry. Example: max 3 with 3 entries turns Add off and leaves Remove on.
	 */
	protected void enableAddRemoveButtons() {
		getAddLocationButton().setEnabled(getMaxLocations() <= 0 || getAddedLocations() < getMaxLocations());
		getRemoveLocationButton().setEnabled(getAddedLocations() > 1);
	}
	
	protected JPanel getButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = createButtonPanel();
		}
		return buttonPanel;
	}

	/**
	 * Uses the lazy getters, so the panel holds the same two button instances that
	 * enableAddRemoveButtons updates.
	 */
	protected JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		
		buttonPanel.add(getAddLocationButton());
		buttonPanel.add(getRemoveLocationButton());
		
		return buttonPanel;
	}
	
	/**
	 * Accepts an element when the type support allows it and, if a caller filter is set, that
	 * filter accepts it too; both are checked on every call.
	 */
	protected class WrappedSupportedTypeCollectionFilter implements CollectionUtils.CollectionFilter<CoordinateObj> {

		private CollectionUtils.CollectionFilter<CoordinateObj> wrappedFilter = null;
		
		@Override
		public boolean accept(CoordinateObj element) {
			return supportsLocationObject(element) && 
					(getWrappedFilter() == null || getWrappedFilter().accept(element));
		}

		protected CollectionUtils.CollectionFilter<CoordinateObj> getWrappedFilter() {
			return wrappedFilter;
		}

		protected void setWrappedFilter(
				CollectionUtils.CollectionFilter<CoordinateObj> wrappedFilter) {
			this.wrappedFilter = wrappedFilter;
		}

	}
	
	/**
	 * Demo window: a task with one area requirement, three available locations, and the confirm
	 * panel placed beside the add/remove buttons; when the editor is hidden it logs the task as
	 * XML and hides the frame.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame("Test Window");
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		final BaseLocationDetailsEditorPanel editor = new BaseLocationDetailsEditorPanel();
		Task t = new Task();
		t.setName("Test Task");
		NamedArea area1 = new NamedArea("Area 1");
		t.addWhere(new TaskLocationRequirement(area1));
		editor.addAvailableLocation(area1);
		editor.addAvailableLocation(new NamedRoute("Route 1"));
		editor.addAvailableLocation(new NamedPoint("Point 1"));
		editor.setDisplayAddRemoveButtons(true);
		editor.getButtonPanel().add(editor.getDefaultConfirmPanel());
		editor.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentHidden(ComponentEvent e) {
				editor.logger.info(editor.getEditedObject().toXML());
				frame.setVisible(false);
				
			}
			
			
		});
		editor.setEditedObject(t);
		frame.getContentPane().add(editor);
		frame.pack();
		frame.setVisible(true);
	}
	
	
}
