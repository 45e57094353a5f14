package com.dorlarix.utils.ui.simple;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * A label over a grid of check boxes, one per option; options are addressed by their key. The
 * value is the collection of selected keys.
 */
public class LabeledToggleButtonEntryPanel extends LabeledEntryPanel<Collection<String>> {

   private static final long serialVersionUID = 1L;

   private final boolean multipleSelection;
   private final ButtonGroup group = new ButtonGroup();
   /**
    * Keeps the order of adding, which getSelectedOptions follows; a repeated key maps to the newer
    * box.
    */
   private final Map<String, JToggleButton> options = new LinkedHashMap<String, JToggleButton>();
   /**
    * Zero rows means one column with as many rows as there are options.
    */
   private final JPanel grid = new JPanel(new GridLayout(0, 1));
   /**
    * Kept so that options added later get the same text position.
    */
   private int textPosition = SwingConstants.RIGHT;

   /**
    * @param labelText the label's text
    * @param multipleSelection true if several options can be selected at once, false for one at most
    */
   public LabeledToggleButtonEntryPanel(String labelText, boolean multipleSelection) {
      this(labelText, multipleSelection, null);
   }

   /**
    * @param labelText the label's text
    * @param multipleSelection true if several options can be selected at once, false for one at most
    * @param options option texts, each also its key (null for none)
    */
   public LabeledToggleButtonEntryPanel(String labelText, boolean multipleSelection, List<String> options) {
      super(labelText);
      this.multipleSelection = multipleSelection;
      if (options != null) {
         for (String option : options) {
            addOption(option, option);
         }
      }
      // Runs after the options are in the grid.
      forceReInitialize();
   }

   /** @return the grid of check boxes */
   @Override
   protected JComponent doCreateEntryComponent() {
      return grid;
   }

   /**
    * Adds an option as a new check box.
    *
    * @param name the option's key
    * @param text the check box text (may be HTML)
    */
   public void addOption(String name, String text) {
      JToggleButton button = new JCheckBox(text);
      button.setName(name);
      button.setHorizontalTextPosition(textPosition);
      // In single-selection mode the group keeps at most one box selected; selecting one deselects
      // the other.
      if (!multipleSelection) {
         group.add(button);
      }
      options.put(name, button);
      grid.add(button);
      grid.revalidate();
   }

   /** Selects or deselects an option; unknown keys are ignored. */
   public void setOptionSelected(String name, boolean selected) {
      JToggleButton button = options.get(name);
      if (button != null) {
         // A box in a ButtonGroup ignores setSelected(false) on its own, so the group's selection
         // has to be cleared before the selected box can be turned off.
         if (!selected && !multipleSelection && button.isSelected()) {
            group.clearSelection();
         }
         button.setSelected(selected);
      }
   }

   /** @return whether the option is selected */
   public boolean isOptionSelected(String name) {
      JToggleButton button = options.get(name);
      return button != null && button.isSelected();
   }

   /** Shows or hides an option's check box; unknown keys are ignored. */
   public void setOptionVisible(String name, boolean visible) {
      JToggleButton button = options.get(name);
      if (button != null) {
         button.setVisible(visible);
      }
   }

   /** @return the keys of the selected options, in option order */
   public Collection<String> getSelectedOptions() {
      // A new list on each call, so changing it does not change the panel.
      List<String> selected = new ArrayList<String>();
      for (Map.Entry<String, JToggleButton> e : options.entrySet()) {
         if (e.getValue().isSelected()) {
            selected.add(e.getKey());
         }
      }
      return selected;
   }

   /** Deselects all options. */
   public void clearSelection() {
      // The group is cleared first so that grouped boxes can be turned off.
      group.clearSelection();
      for (JToggleButton button : options.values()) {
         button.setSelected(false);
      }
   }

   /** Sets the grid's rows and columns (0 for as many as needed). */
   public void setRowsAndCols(int rows, int cols) {
      // Replaces the layout; zero in one of them means as many as needed, and zero in both makes
      // GridLayout throw IllegalArgumentException.
      grid.setLayout(new GridLayout(rows, cols));
      grid.revalidate();
   }

   /** @param position a SwingConstants position of the check box text relative to its box */
   public void setToggleButtonLabelHorizontalPosition(int position) {
      textPosition = position;
      for (JToggleButton button : options.values()) {
         button.setHorizontalTextPosition(position);
      }
   }

   /** @return the keys of the selected options */
   @Override
   public Collection<String> getValue() {
      return getSelectedOptions();
   }

   /** Selects exactly the options with the given keys (null for none). */
   @Override
   public void setValue(Collection<String> value) {
      // Clearing first makes the value a replacement; unknown keys are ignored, and in
      // single-selection mode only the last known key stays selected.
      clearSelection();
      if (value != null) {
         for (String name : value) {
            setOptionSelected(name, true);
         }
      }
   }
}
