package com.dorlarix.utils.ui.simple;

import com.dorlarix.utils.ui.datamodels.PercDataModelListRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * A labeled drop-down, or a labeled list that allows several selections, over a list of items.
 * Items are added through {@link #addItem(Object)}, which passes them through
 * {@link #verifyInput(List)} (null and already listed items are dropped) and then
 * {@link #doAddValidatedItem(Object)}. Every selection, by the user or by code, goes through
 * {@link #doSelectItem(Object, boolean)}; a change fires a "selectedValue" property change (old and
 * new first selected item) and an ActionEvent with command "selectedValue". Buttons named "remove"
 * are enabled only while an item is selected.
 *
 * @param <T> the type of the items
 */
public class LabeledComboBoxPanel<T> extends LabeledEntryPanel<T> {

   private static final long serialVersionUID = 1L;

   private final DefaultComboBoxModel<T> model = new DefaultComboBoxModel<T>();
   private final Class<? extends JComboBox> dropDownClass;
   private final Class<? extends JList> listClass;
   private final boolean displayAsMultiSelectionListBox;
   private JComboBox<T> comboBox;
   private JList<T> listBox;
   private boolean addOnUnknownItem = true;
   private boolean showAddRemoveButtons = true;
   private boolean disableActionEvents;
   private boolean disablePropertyChangeEvents;
   private boolean disableStateChangeEvents;
   /** True while this class changes the entry component's selection itself. */
   private boolean adjusting;
   private T lastSelectedValue;

   /**
    * Creates an empty drop-down.
    *
    * @param labelText the label's text
    */
   public LabeledComboBoxPanel(String labelText) {
      this(labelText, false);
   }

   /**
    * @param labelText the label's text
    * @param displayAsMultiSelectionListBox true for a list allowing several selections, false for a drop-down
    */
   public LabeledComboBoxPanel(String labelText, boolean displayAsMultiSelectionListBox) {
      this(labelText, null, null, null, displayAsMultiSelectionListBox);
   }

   /**
    * @param labelText the label's text
    * @param items the first items, or null
    * @param dropDownClass the JComboBox class to create (public no-argument constructor), or null
    * @param listClass the JList class to create (public no-argument constructor), or null
    * @param displayAsMultiSelectionListBox true for a list allowing several selections, false for a drop-down
    */
   public LabeledComboBoxPanel(String labelText, Collection<? extends T> items, Class<? extends JComboBox> dropDownClass,
         Class<? extends JList> listClass, boolean displayAsMultiSelectionListBox) {
      super(labelText);
      this.dropDownClass = dropDownClass == null ? JComboBox.class : dropDownClass;
      this.listClass = listClass == null ? JList.class : listClass;
      this.displayAsMultiSelectionListBox = displayAsMultiSelectionListBox;
      // The base constructor leaves placing the parts to this call because doCreateEntryComponent
      // reads the mode, the classes and the model, which are only set once super() has returned.
      forceReInitialize();
      setItems(items);
   }

   /** Creates the drop-down, or the list inside a scroll pane. */
   @SuppressWarnings("unchecked")
   @Override
   protected JComponent doCreateEntryComponent() {
      try {
         if (displayAsMultiSelectionListBox) {
            // The class needs an accessible no-argument constructor. Any reflective failure
            // surfaces as the IllegalArgumentException below.
            listBox = listClass.getDeclaredConstructor().newInstance();
            listBox.setModel(model);
            // data models (e.g. features) are shown by their display text, here and in the drop-down
            listBox.setCellRenderer(new PercDataModelListRenderer());
            listBox.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            listBox.addListSelectionListener(e -> {
               // This skips the events of a drag in progress, so only the final selection is
               // handled.
               if (!e.getValueIsAdjusting()) {
                  componentSelectionChanged();
               }
            });
            return new JScrollPane(listBox);
         }
         comboBox = dropDownClass.getDeclaredConstructor().newInstance();
         comboBox.setModel(model);
         comboBox.setRenderer(new PercDataModelListRenderer());
         // JComboBox also fires action events when this class changes the model's selection. The
         // adjusting flag keeps those from counting as user selections.
         comboBox.addActionListener(e -> componentSelectionChanged());
         return comboBox;
      }
      catch (ReflectiveOperationException e) {
         throw new IllegalArgumentException("Cannot create the entry component", e);
      }
   }

   /** @return the list (null in drop-down mode) */
   public JList<T> getListBox() {
      // Forces the entry component to exist. listBox stays null in drop-down mode, and the other
      // methods tell the two modes apart by that.
      getEntryComponent();
      return listBox;
   }

   /** @return the items, in order (a copy) */
   public List<T> getItems() {
      List<T> items = new ArrayList<T>();
      for (int i = 0; i < model.getSize(); i++) {
         items.add(model.getElementAt(i));
      }
      return items;
   }

   /** Replaces the items (null for none); the selection is cleared. */
   public void setItems(Collection<? extends T> items) {
      removeAllItems();
      if (items != null) {
         for (T item : items) {
            addItem(item);
         }
      }
   }

   /** @return the number of items */
   public int getItemCount() {
      return model.getSize();
   }

   /** @return whether the item is listed (by equals) */
   public boolean containsItem(Object item) {
      return model.getIndexOf(item) >= 0;
   }

   /** Adds an item if {@link #verifyInput(List)} keeps it. */
   public void addItem(T item) {
      List<T> newItems = new ArrayList<T>();
      newItems.add(item);
      for (T verified : verifyInput(newItems)) {
         doAddValidatedItem(verified);
      }
   }

   /**
    * Checks items before they are added.
    *
    * @param newItems the items to add
    * @return a new modifiable list of those to add: no null, none already listed, no duplicates
    */
   protected List<T> verifyInput(List<T> newItems) {
      List<T> verified = new ArrayList<T>();
      for (T item : newItems) {
         // Besides items already listed (by equals), this drops repeats within the same batch.
         if (item != null && !containsItem(item) && !verified.contains(item)) {
            verified.add(item);
         }
      }
      return verified;
   }

   /** Appends an item that passed {@link #verifyInput(List)}. */
   protected void doAddValidatedItem(T item) {
      // Inserting at the end rather than calling addElement keeps DefaultComboBoxModel from
      // selecting the first item added to an empty model behind this class's back, with no event.
      model.insertElementAt(item, model.getSize());
   }

   /** Removes an item; if it was selected, the selection change is fired. */
   public void removeItem(T item) {
      if (containsItem(item)) {
         boolean wasSelected = isItemSelected(item);
         // While adjusting is set, the component's own listeners ignore these changes. The single
         // event is fired below, after the flag is reset.
         adjusting = true;
         try {
            // Clearing first matters because DefaultComboBoxModel, on removing the selected item,
            // selects a neighbour. The drop-down would then end up with an item nobody chose.
            if (wasSelected && comboBox != null) {
               model.setSelectedItem(null);
            }
            model.removeElement(item);
         }
         finally {
            adjusting = false;
         }
         if (wasSelected) {
            selectionChanged(true);
         }
      }
   }

   /** Removes all items. */
   public void removeAllItems() {
      // This is read before the removal, because afterwards the selection is always empty.
      boolean hadSelection = getSelectedCount() > 0;
      adjusting = true;
      try {
         model.removeAllElements();
      }
      finally {
         adjusting = false;
      }
      if (hadSelection) {
         selectionChanged(true);
      }
   }

   /** Removes the selected items. */
   public void removeSelectedItems() {
      // getSelectedItems returns a copy, so removing while looping is allowed. Each removed
      // selected item fires its own selection change.
      for (T item : getSelectedItems()) {
         removeItem(item);
      }
   }

   /** @return the selected items, in list order (a copy) */
   public List<T> getSelectedItems() {
      if (getListBox() != null) {
         return new ArrayList<T>(listBox.getSelectedValuesList());
      }
      @SuppressWarnings("unchecked")
      T selected = (T) model.getSelectedItem();
      return selected == null ? new ArrayList<T>() : new ArrayList<T>(Collections.singletonList(selected));
   }

   /** @return the first selected item, or null */
   public T getSelectedItem() {
      List<T> selected = getSelectedItems();
      return selected.isEmpty() ? null : selected.get(0);
   }

   /** @return the first selected item, or null */
   public T getSelectedValue() {
      return getSelectedItem();
   }

   /** @return the number of selected items */
   public int getSelectedCount() {
      return getSelectedItems().size();
   }

   /** @return whether the item is selected */
   public boolean isItemSelected(T item) {
      return item != null && getSelectedItems().contains(item);
   }

   /**
    * Selects the value alone; a value not listed is first added unless
    * {@link #setAddOnUnknownItem(boolean)} turned that off, in which case the selection is cleared.
    *
    * @param value the value to select, null to clear the selection
    */
   public void setSelectedValue(T value) {
      // The item is added before the check below, so the value is listed by then. With adding
      // turned off, an unknown value leaves the selection cleared.
      if (value != null && !containsItem(value) && addOnUnknownItem) {
         addItem(value);
      }
      clearSilently();
      if (value != null && containsItem(value)) {
         // No event here, so clearing and selecting together fire once, below.
         doSelectItem(value, false);
      }
      // This fires even when nothing changed. Swing drops the property change when old and new are
      // equal and non-null, but the ActionEvent still goes out.
      selectionChanged(true);
   }

   /** @return the selected value (see {@link #getSelectedValue()}) */
   @Override
   public T getValue() {
      return getSelectedValue();
   }

   /** Selects the value (see {@link #setSelectedValue(Object)}). */
   @Override
   public void setValue(T value) {
      setSelectedValue(value);
   }

   /** Selects a listed item, in addition to the current selection in a multi-selection list. */
   public void selectItem(T item) {
      if (item != null && containsItem(item)) {
         doSelectItem(item, true);
      }
   }

   /** Selects the given items that are listed (null for none), keeping the current selection. */
   public void selectAllItems(Collection<? extends T> items) {
      if (items != null) {
         for (T item : items) {
            if (containsItem(item)) {
               // In drop-down mode each call replaces the last one, so the last listed item in the
               // collection ends up selected.
               doSelectItem(item, false);
            }
         }
      }
      selectionChanged(true);
   }

   /** Selects exactly the given items that are listed. */
   public void setSelectedItems(Collection<? extends T> items) {
      clearSilently();
      selectAllItems(items);
   }

   /** Clears the selection. */
   public void clearSelections() {
      clearSilently();
      selectionChanged(true);
   }

   /**
    * Selects a listed item in the entry component; every selection passes here.
    *
    * @param item the item
    * @param fireEvent whether the selection change is fired now
    */
   protected void doSelectItem(T item, boolean fireEvent) {
      adjusting = true;
      try {
         if (getListBox() != null) {
            int index = model.getIndexOf(item);
            // This adds to the existing selection. Under a single-selection mode set through
            // setSelectionMode, it replaces it instead. The index is at least 0 because callers
            // pass only listed items.
            listBox.addSelectionInterval(index, index);
         }
         else {
            model.setSelectedItem(item);
         }
      }
      finally {
         adjusting = false;
      }
      if (fireEvent) {
         selectionChanged(true);
      }
   }

   private void clearSilently() {
      adjusting = true;
      try {
         if (getListBox() != null) {
            listBox.clearSelection();
         }
         else {
            model.setSelectedItem(null);
         }
      }
      finally {
         adjusting = false;
      }
   }

   /** A selection made in the entry component itself (by the user). */
   private void componentSelectionChanged() {
      // While state-change events are disabled, a user selection updates neither the remove
      // buttons nor the listeners.
      if (!adjusting && !disableStateChangeEvents) {
         T selected = getSelectedValue();
         if (selected != null) {
            // The user's first selected item is re-selected through doSelectItem so that user
            // selections pass the same hook as selections made by code. In a list, re-adding an
            // index that is already selected changes nothing.
            doSelectItem(selected, true);
         }
         else {
            selectionChanged(true);
         }
      }
   }

   private void selectionChanged(boolean fireEvent) {
      boolean selected = getSelectedCount() > 0;
      for (JButton button : getButtons()) {
         if ("remove".equalsIgnoreCase(button.getName())) {
            button.setEnabled(selected);
         }
      }
      if (fireEvent) {
         T old = lastSelectedValue;
         // lastSelectedValue is updated even while property changes are disabled. That way the
         // next event's old value is the selection at this point, not an older one.
         lastSelectedValue = getSelectedValue();
         if (!disablePropertyChangeEvents) {
            firePropertyChange("selectedValue", old, lastSelectedValue);
         }
         fireActionPerformed("selectedValue");
      }
   }

   /** @param add whether {@link #setSelectedValue(Object)} adds a value that is not listed */
   public void setAddOnUnknownItem(boolean add) {
      addOnUnknownItem = add;
   }

   /** @param show whether the buttons named "add" and "remove" are shown */
   public void setShowAddRemoveButtons(boolean show) {
      showAddRemoveButtons = show;
      for (JButton button : getButtons()) {
         applyAddRemoveVisibility(button);
      }
   }

   /** Adds a button; one named "add" or "remove" is shown as {@link #setShowAddRemoveButtons(boolean)} says. */
   @Override
   public void addButton(JButton button, Object constraints, boolean reInitialize, boolean enableWithEditable) {
      // Visibility is set before the base class adds the button, which may place the parts again
      // at once.
      applyAddRemoveVisibility(button);
      super.addButton(button, constraints, reInitialize, enableWithEditable);
   }

   private void applyAddRemoveVisibility(JButton button) {
      if ("add".equalsIgnoreCase(button.getName()) || "remove".equalsIgnoreCase(button.getName())) {
         button.setVisible(showAddRemoveButtons);
      }
   }

   /** @param renderer renders the items in the drop-down or list */
   @SuppressWarnings("unchecked")
   public void setCellRenderer(ListCellRenderer<?> renderer) {
      if (getListBox() != null) {
         listBox.setCellRenderer((ListCellRenderer<? super T>) renderer);
      }
      else {
         // getListBox above has already created the entry component, so comboBox is set in this
         // branch.
         comboBox.setRenderer((ListCellRenderer<? super T>) renderer);
      }
   }

   /** @param mode a ListSelectionModel selection mode for the list (a drop-down selects one) */
   public void setSelectionMode(int mode) {
      if (getListBox() != null) {
         // In drop-down mode the mode is ignored.
         listBox.setSelectionMode(mode);
      }
   }

   /** @param l told of selection changes ("selectedValue") and of commands fired by subclasses */
   public void addActionListener(ActionListener l) {
      listenerList.add(ActionListener.class, l);
   }

   /** Fires an ActionEvent with the command to the action listeners, unless action events are disabled. */
   protected void fireActionPerformed(String command) {
      if (!disableActionEvents) {
         ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
         // getListeners returns a new array, so a listener may remove itself while the event is
         // being dispatched.
         for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
            l.actionPerformed(e);
         }
      }
   }

   /** @param disable whether ActionEvents are held back */
   public void setDisableActionEvents(boolean disable) {
      disableActionEvents = disable;
   }

   /** @param disable whether "selectedValue" property changes are held back */
   public void setDisablePropertyChangeEvents(boolean disable) {
      disablePropertyChangeEvents = disable;
   }

   /** @param disable whether selections made in the entry component itself are ignored */
   public void setDisableStateChangeEvents(boolean disable) {
      disableStateChangeEvents = disable;
   }
}
