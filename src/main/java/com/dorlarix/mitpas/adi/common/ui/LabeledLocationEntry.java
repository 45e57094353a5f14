/*
 * A labeled combo box or list whose items are coordinate objects mirrored from the nearest
 * ILocationAware ancestor in the Swing hierarchy. When the entry is added to a container,
 * addNotify finds that ancestor, reloads the items from its available locations, and registers a
 * listener that adds and removes items as those locations change. removeNotify detaches the entry
 * again. A request button marks a location request in progress and fires start or cancel action
 * commands. While a request runs, a newly added item is selected later on the event thread, and
 * that selection clears the button.
 */
package com.dorlarix.mitpas.adi.common.ui;

import com.dorlarix.mitpas.adi.common.ILocationAware;
import com.dorlarix.mitpas.adi.common.ILocationAwareListener;
import com.dorlarix.mitpas.adi.common.datamodels.coord.NamedPoint;
import com.dorlarix.utils.collection.CollectionUtils;
import com.dorlarix.utils.datamodels.coord.CoordinateObj;
import com.dorlarix.utils.other.ImageUtils;
import com.dorlarix.utils.ui.simple.LabeledComboBoxPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A generic labeled combo box panel that allows programmers to add/remove
 * items and use it to provide selection of locations that may be shown on a map.
 * 
 */
public class LabeledLocationEntry<T extends CoordinateObj> extends LabeledComboBoxPanel<T> {
 
	private static final long serialVersionUID = 1L;
	
	/**
	 * Classpath image paths; the selected icon is shown while a location request is in progress,
	 * that is while the button is selected.
	 */
	public static final String DEFAULT_CREATE_BUTTON_ICON = "/Images/globe-icon.png";
	public static final String DEFAULT_CREATE_BUTTON_SELECTED_ICON = "/Images/globe-icon-selected.png";
	
	/**
	 * Action commands sent through fireActionPerformed; listeners tell them apart with
	 * getActionCommand, as main does.
	 */
	public static final String ACTION_CANCEL_LOCATION_REQUEST  = "cancelRequestLocation";
	public static final String ACTION_START_LOCATION_REQUEST  = "startRequestLocation";
	
	/**
	 * Null while the entry is not displayed inside an ILocationAware container.
	 */
	private ILocationAware locAwareAncestor;
	private ILocationAwareListener locAwareAncestorListener;
	/**
	 * Optional extra test on top of the supported type; null accepts everything.
	 */
	private CollectionUtils.CollectionFilter<CoordinateObj> coordinateFilter;
	//The type supported by this instance.
	private Class<T> supportedType;
	
	//The button used to make a request to draw a location.
	private JButton requestLocationButton;
    
    public LabeledLocationEntry(String labelText, Class<T> supportedType, boolean displayAsMultiSelectionListBox) {
        this(labelText, supportedType, (Collection<? extends T>) null, displayAsMultiSelectionListBox);
    }

    public LabeledLocationEntry(String labelText, Class<T> supportedType, Collection<? extends T> items, boolean displayAsMultiSelectionListBox) {
        this(labelText, supportedType, items, (Class<? extends JComboBox>) null, (Class<? extends JList>) null, displayAsMultiSelectionListBox);
    }

    /**
     * Every other constructor ends here. The ancestor is still null at this point, so setting the
     * listener only stores it, and registration waits for addNotify.
     */
    protected LabeledLocationEntry(String labelText, Class<T> supportedType, Collection<? extends T> items, 
    		Class<? extends JComboBox> dropDownClass, Class<? extends JList> listClass, boolean displayAsMultiSelectionListBox) {
    	super(labelText, items, dropDownClass, listClass, displayAsMultiSelectionListBox);
        this.supportedType = supportedType;
        
        setLocAwareAncestorListener(new DefaultLocAwareAncestorListener<T>(this));
        // Hides the inherited add/remove buttons, so items come from the ancestor or from code.
        setShowAddRemoveButtons(false);
        this.addButton(getRequestLocationButton(), null, true, false);
        this.setEditable(true);
    }
    
    /**
     * The single class picks the widget: a JComboBox subclass becomes the drop-down class, a JList
     * subclass becomes the list class, and anything else leaves both null. Multi-selection is
     * always false here.
     */
    public LabeledLocationEntry(String labelText, Class<T> supportedType, Collection<? extends T> items, Class<?> clazz) {
        this(labelText, supportedType, items, 
        		(clazz != null && JComboBox.class.isAssignableFrom(clazz)) ? (Class<? extends JComboBox>) clazz : null, 
        		(clazz != null && JList.class.isAssignableFrom(clazz)) ? (Class<? extends JList>) clazz : null, false);
    }
    
    public LabeledLocationEntry(String labelText, Class<T> supportedType, Collection<? extends T> items) {
        this(labelText, supportedType, items, (Class<?>) null);
    }
    
    public LabeledLocationEntry(String labelText, Class<T> supportedType) {
        this(labelText, supportedType, (Collection<? extends T>) null);
    }
    
    @Override
    public void addNotify() {
    	// Events are muted while the entry attaches and reloads its items, so the removeAllItems,
    	// addItem and reselect steps of syncing do not reach listeners.
    	this.setDisableActionEvents(true);
    	this.setDisablePropertyChangeEvents(true);
    	this.setDisableStateChangeEvents(true);
    	super.addNotify();
    	// Null when no ancestor implements ILocationAware; the entry then keeps whatever items it
    	// already has.
    	ILocationAware locAwareAncestor = (ILocationAware) SwingUtilities.getAncestorOfClass(ILocationAware.class, this);
    	setLocAwareAncestor(locAwareAncestor);
    	this.setDisableActionEvents(false);
    	this.setDisablePropertyChangeEvents(false);
    	this.setDisableStateChangeEvents(false);
    }

    @Override
	public void removeNotify() {
    	this.setDisableActionEvents(true);
    	this.setDisablePropertyChangeEvents(true);
    	this.setDisableStateChangeEvents(true);
    	super.removeNotify();
    	// Passing null unregisters the listener from the old ancestor.
    	setLocAwareAncestor(null);
    	this.setDisableActionEvents(false);
    	this.setDisablePropertyChangeEvents(false);
    	this.setDisableStateChangeEvents(false);
    }
    
	protected ILocationAware getLocAwareAncestor() {
		return locAwareAncestor;
	}

	protected void setLocAwareAncestor(ILocationAware locAwareAncestor) {
		// The listener must be removed first, because removal goes through the current field.
		// Replacing the field before removing would leave the listener attached to the old
		// ancestor.
		removeLocationAwareAncestorListener();
		this.locAwareAncestor = locAwareAncestor;
		if (locAwareAncestor != null) {
			// Items are loaded before the listener is added, so the reload does not overlap with
			// incremental add/remove events.
			syncLocationValues();
			addLocationAwareAncestorListener();
		}
	}
	
	public ILocationAwareListener getLocAwareAncestorListener() {
		return locAwareAncestorListener;
	}

	public void setLocAwareAncestorListener(ILocationAwareListener locAwareAncestorListener) {
		// With no ancestor, both the removal and the addition do nothing, and the listener is just
		// stored.
		removeLocationAwareAncestorListener();
		this.locAwareAncestorListener = locAwareAncestorListener;
		addLocationAwareAncestorListener();
	}
	
	@SuppressWarnings("unchecked")
	protected void syncLocationValues() {
		if (getLocAwareAncestor() != null) {
			// The selection is kept before clearing. Only the items that survive the reload are
			// reselected: if A and B were selected and the ancestor now offers B and C, only B is
			// reselected.
			List<T> lastSelectedItemsList = getSelectedItems();
			this.removeAllItems();
			//TODO: This is not safe to cast here.
			for (CoordinateObj cObj : getLocAwareAncestor().getAvailableLocations()) {
				// The unchecked cast is guarded only by supportsCoordinateObj; with a null
				// supported type, any object that passes the filter is cast.
				if (supportsCoordinateObj(cObj)) {
					this.addItem((T) cObj);
				}				
			}
			//Now select previously selected items if possible.
			Collection<T> lastSelectedItems = CollectionUtils.getIntersection(lastSelectedItemsList, this.getItems());
			if (CollectionUtils.isNotEmpty(lastSelectedItems)) {
				selectAllItems(lastSelectedItems);
			}
		}
	}
	
	protected void addLocationAwareAncestorListener() {
		if (getLocAwareAncestor() != null) {
			getLocAwareAncestor().addLocationAwareListener(getLocAwareAncestorListener());
		}
	}
	
	protected void removeLocationAwareAncestorListener() {
		if (getLocAwareAncestor() != null) {
			getLocAwareAncestor().removeLocationAwareListener(getLocAwareAncestorListener());
		}
	}

	public CollectionUtils.CollectionFilter<CoordinateObj> getCoordinateFilter() {
		return coordinateFilter;
	}

	public void setCoordinateFilter(CollectionUtils.CollectionFilter<CoordinateObj> coordinateFilter) {
		this.coordinateFilter = coordinateFilter;
		// Resyncs at once so the new filter takes effect; this does nothing while there is no
		// ancestor.
		syncLocationValues();
	}
	
	public Class<T> getSupportedType() {
		return supportedType;
	}

	public void setSupportedType(Class<T> supportedType) {
		this.supportedType = supportedType;
		syncLocationValues();
	}

	public boolean supportsCoordinateObj(CoordinateObj cObj) {
		// Both tests must pass, and a null type or null filter passes its test. For example, with
		// NamedPoint as the type and no filter, any NamedPoint is accepted.
		return ((getSupportedType() == null || getSupportedType().isInstance(cObj)) && (getCoordinateFilter() == null || getCoordinateFilter().accept(cObj)));
	}
  
	/**
     * Verifies the given list of items before adding them.
     *
     * @param newItems the list of items before they are added.
     * @return the new list of items to add.
     */    
	@Override
    protected List<T> verifyInput(List<T> newItems) {
    	List<T> verifiedList = super.verifyInput(newItems);
    	if (CollectionUtils.isNotEmpty(verifiedList)) {
    		// The loop goes over a copy so that items can be removed from verifiedList without a
    		// ConcurrentModificationException.
    		List<T> oldCopy = new ArrayList<T>(verifiedList);
    		for (T item : oldCopy) {
    			if (!supportsCoordinateObj(item)) {
    				verifiedList.remove(item);
    			}
    		}
    	}
    	return verifiedList;
    }
    
	@Override
    protected void doAddValidatedItem(T item) {
		super.doAddValidatedItem(item);
		// Selection is deferred with invokeLater so it runs after the add has finished. A
		// selection that reaches doSelectItem then deselects the request button, which ends the
		// request.
		if (this.isLocationRequestInProgress()) {
			SwingUtilities.invokeLater(new Runnable () {

				@Override
				public void run() {
					selectItem(item);					
				}
			});
			
		}
	}
	
	@Override
	protected void doSelectItem(T item, boolean fireEvent) {
		super.doSelectItem(item, fireEvent);
		// Any selection ends a pending request by deselecting the button, but it does not fire the
		// cancel action command.
		if (getRequestLocationButton().isSelected()) {
			getRequestLocationButton().setSelected(false);
		}
	}

	/**
	 * Creates the button that is used to request a location be displayed by the application.
	 * It is Unselected normally but is set to selected when it is pressed and a location
	 * has yet to be displayed.
	 *
	 * @return the j button
	 */
	protected JButton createRequestLocationButton () {
		final JButton button = new JButton ();
		button.setIcon(ImageUtils.loadImageIcon(DEFAULT_CREATE_BUTTON_ICON));
		button.setSelectedIcon(ImageUtils.loadImageIcon(DEFAULT_CREATE_BUTTON_SELECTED_ICON));
		button.addActionListener(new ActionListener () {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// A plain JButton does not toggle when clicked, so its selected state reflects
				// only startLocationRequest and cancelLocationRequest.
				if (button.isSelected()) {
					int sel = JOptionPane.showConfirmDialog(((Component) e.getSource()).getParent(), 
							"Selection of location from map currently in process, would you like to cancel the selection?", 
							"Cancel current selection process?", 
							JOptionPane.YES_NO_OPTION);
					// Answering no keeps the request running.
					if (JOptionPane.NO_OPTION == sel) {
						return;
					}
					// Any answer other than NO, including closing the dialog, cancels the request.
					cancelLocationRequest();
				} else {
					startLocationRequest();
				}
			}
		});
		return button;
	}
	
	protected JButton getRequestLocationButton() {
		// Created lazily, but the constructor calls this, so the button exists from construction
		// on. Subclasses can supply their own through createRequestLocationButton.
		if (requestLocationButton == null) {
			requestLocationButton = createRequestLocationButton();
		}
		return requestLocationButton;
	}
	
	public void setRequestLocationButtonConstraints(Object cons) {
		setButtonConstraints(getRequestLocationButton(), cons);
	}
	
	public Object getRequestLocationButtonConstraints() {
		return getButtonConstraints(getRequestLocationButton());
	}
	
	/**
	 * Cancels the current location request.
	 */
	public void cancelLocationRequest() {
		// The button is deselected before firing, so listeners already see
		// isLocationRequestInProgress as false.
		getRequestLocationButton().setSelected(false);
		fireActionPerformed(ACTION_CANCEL_LOCATION_REQUEST);
	}
	
	/**
	 * Starts a request for a location to be drawn.
	 * Note: this method is called automatically when the requestLocationButton is pressed and is not selected.
	 */
	public void startLocationRequest() {
		// The button is selected before firing, so an item a listener adds in response is
		// auto-selected by doAddValidatedItem; main relies on this.
		getRequestLocationButton().setSelected(true);
		fireActionPerformed(ACTION_START_LOCATION_REQUEST);
	}
	
	public boolean isLocationRequestInProgress() {
		return getRequestLocationButton().isSelected();
	}

	@Override
	protected void doEditableUpdate(boolean editable) {
		super.doEditableUpdate(editable);
		// A non-editable entry is disabled as a whole and also hides its request button.
		setEnabled(editable);
		getRequestLocationButton().setVisible(editable);
	}
	
	/**
	 * Forwards the ancestor's available-location events to the entry. The containsItem checks stop
	 * duplicate adds and removals of absent items, and the casts are unchecked.
	 */
	public static class DefaultLocAwareAncestorListener<T extends CoordinateObj> extends LocationAwareAdapter {
		
		private LabeledLocationEntry<T> locEntry;
		
		public DefaultLocAwareAncestorListener(LabeledLocationEntry<T> locEntry) {
			this.locEntry = locEntry;			
		}
		
		public LabeledLocationEntry<T> getLocEntry() {
			return locEntry;
		}
		
		@Override
		public void availableLocationAdded(ILocationAware source,
				CoordinateObj loc) {
			if (!getLocEntry().containsItem(loc)) {
				getLocEntry().addItem((T) loc);
			}
		}

		@Override
		public void availableLocationRemoved(ILocationAware source,
				CoordinateObj loc) {
			if (getLocEntry().containsItem(loc)) {
				getLocEntry().removeItem((T) loc);
			}
		}
	}
	
	/**
	 * Demo frame with two fixed points. Each start request adds "Request 1", "Request 2" and so
	 * on, which then gets selected. The frame has no ILocationAware ancestor, so no sync takes
	 * place.
	 */
	public static void main(String[] args) {
		JFrame testFrame = new JFrame("Test Window");
		testFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		final LabeledLocationEntry<NamedPoint> entry = new LabeledLocationEntry<NamedPoint>("Select Point", NamedPoint.class);
		entry.addItem(new NamedPoint("Added 1"));
		entry.addItem(new NamedPoint("Added 2"));
		
		entry.addActionListener(new ActionListener() {

			int count = 0;
			@Override
			public void actionPerformed(ActionEvent e) {
				if (ACTION_START_LOCATION_REQUEST.equals(e.getActionCommand())) {
					NamedPoint p = new NamedPoint("Request " + (++count));
					entry.addItem(p);
				}
			}
			
		});
		
		testFrame.getContentPane().add(entry);
		testFrame.pack();
		testFrame.setVisible(true);
	}

}
