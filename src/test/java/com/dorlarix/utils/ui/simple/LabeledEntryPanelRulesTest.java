/*
 * Tests the entry panels through their public calls and their drop-down and text components. A
 * combo subclass drops items starting with "x" and records each doSelectItem call, so the tests
 * can check which items pass verification and which selections go through the select hook. The
 * tests also count the "selectedValue" events, cover the multi-selection list with its remove
 * button, and check how the number panel rounds to its step and handles a lower bound, empty text
 * and text that is not a number.
 */
package com.dorlarix.utils.ui.simple;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * Rules of the entry panels the editors rest on: the combo box add/verify/select flow with its
 * events, and the number panel's step and bounds (headless).
 */
class LabeledEntryPanelRulesTest {

   /** A combo box that, like LabeledLocationEntry, filters in verifyInput and records doSelectItem. */
   static class FilteringCombo extends LabeledComboBoxPanel<String> {
      private static final long serialVersionUID = 1L;
      final List<String> selectCalls = new ArrayList<String>();

      FilteringCombo(boolean list) {
         super("Items", list);
      }

      @Override
      protected List<String> verifyInput(List<String> newItems) {
         List<String> verified = super.verifyInput(newItems);
         // The subclass filter runs on what the base verification returns, so "xb" never reaches
         // the items.
         verified.removeIf(s -> s.startsWith("x"));
         return verified;
      }

      @Override
      protected void doSelectItem(String item, boolean fireEvent) {
         super.doSelectItem(item, fireEvent);
         // The item is recorded after the base call, so selectCalls lists only selections that
         // reached the base select.
         selectCalls.add(item);
      }
   }

   @Test
   void comboAddsVerifiedItemsAndSelectsThroughDoSelectItemWithEvents() {
      FilteringCombo combo = new FilteringCombo(false);
      List<Object> events = new ArrayList<Object>();
      combo.addPropertyChangeListener("selectedValue", e -> events.add(e.getNewValue()));
      combo.addItem("a");
      combo.addItem("a");
      combo.addItem("xb");
      combo.addItem("c");
      // The second "a" is not added and "xb" is filtered out, which leaves a and c in insertion
      // order.
      assertEquals(Arrays.asList("a", "c"), combo.getItems());
      assertNull(combo.getSelectedValue(), "adding selects nothing");

      // a user's pick in the drop-down passes doSelectItem and fires once
      ((JComboBox<?>) combo.getEntryComponent()).setSelectedItem("c");
      assertEquals("c", combo.getValue());
      assertEquals(Arrays.asList("c"), combo.selectCalls);
      assertEquals(Arrays.asList((Object) "c"), events);

      // unknown values are added on setValue unless turned off; a filtered one is never added
      combo.setValue("d");
      assertEquals("d", combo.getValue());
      combo.setAddOnUnknownItem(false);
      combo.setValue("e");
      assertFalse(combo.containsItem("e"));
      assertNull(combo.getValue());

      // removing the selected item clears the selection with an event; events can be held back
      combo.setValue("a");
      combo.setDisablePropertyChangeEvents(true);
      combo.removeItem("a");
      combo.setDisablePropertyChangeEvents(false);
      assertNull(combo.getSelectedValue());
      // Trace: "c" comes from the drop-down pick and "d" from setValue. The null comes from
      // setValue("e") leaving no selection and "a" from the last setValue. Removing "a" with
      // events held back adds no trailing null.
      assertEquals(Arrays.asList((Object) "c", "d", null, "a"), events);
   }

   @Test
   void multiSelectionListKeepsSelectionsAndEnablesRemoveButton() {
      FilteringCombo list = new FilteringCombo(true);
      JButton remove = new JButton("-");
      remove.setName("remove");
      remove.setEnabled(false);
      list.addButton(remove, null);
      list.setItems(Arrays.asList("a", "b", "c"));
      list.selectItem("a");
      list.selectItem("c");
      assertEquals(Arrays.asList("a", "c"), list.getSelectedItems());
      // Selecting in list mode turns on the added button.
      assertTrue(remove.isEnabled());
      list.removeSelectedItems();
      assertEquals(Arrays.asList("b"), list.getItems());
      // Once the selection is emptied the button is disabled again.
      assertFalse(remove.isEnabled());
   }

   @Test
   void numberEntryRoundsToStepWithinBoundsUnlessClampIsOff() {
      LabeledNumberEntryPanel<Double> hours = new LabeledNumberEntryPanel<Double>("H", 0.0, true, true, 0.25, 0.0, null);
      JTextField field = (JTextField) hours.getEntryComponent();
      field.setText("1.1");
      // With a step of 0.25, 1.1 is 4.4 steps and rounds to 4 steps, which is 1.0.
      assertEquals(1.0, hours.getValue());
      field.setText("-3");
      // Negative input reads as 0.0, the lower bound given to the constructor.
      assertEquals(0.0, hours.getValue());
      hours.setClampNumberToStep(false);
      field.setText("1.1");
      // With rounding to the step off, the typed value comes back unchanged.
      assertEquals(1.1, hours.getValue());
      field.setText("");
      assertNull(hours.getValue(), "empty allowed reads as null");

      LabeledNumberEntryPanel<Double> plain = new LabeledNumberEntryPanel<Double>("C", 1.0);
      ((JTextField) plain.getEntryComponent()).setText("abc");
      // The text does not parse, so the panel keeps 1.0, the value it was built with.
      assertEquals(1.0, plain.getValue(), "not a number reads as the last value set");
   }
}
