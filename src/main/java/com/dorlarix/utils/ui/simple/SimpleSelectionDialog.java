package com.dorlarix.utils.ui.simple;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A modal OK/Cancel dialog for picking items from a list.
 */
public final class SimpleSelectionDialog {

   private SimpleSelectionDialog() {
   }

   /**
    * Shows the items in a list and waits for OK or Cancel.
    *
    * @param parent the component the dialog is centred on
    * @param title the dialog title
    * @param itemName what an item is called, shown as "Select itemName:"
    * @param items the items to choose from
    * @param selectionMode a ListSelectionModel selection mode (0 = one item)
    * @return the chosen items in list order; empty if cancelled
    */
   public static <T> Collection<T> showSelectionDialog(Component parent, String title, String itemName,
         Collection<T> items, int selectionMode) {
      // Copies the items in their iteration order, so later changes to the collection do not show
      // in the list.
      JList<T> list = new JList<T>(new Vector<T>(items));
      // Takes a ListSelectionModel mode; any other number makes JList throw
      // IllegalArgumentException.
      list.setSelectionMode(selectionMode);
      JPanel panel = new JPanel(new BorderLayout(0, 5));
      panel.add(new JLabel("Select " + itemName + ":"), BorderLayout.NORTH);
      panel.add(new JScrollPane(list), BorderLayout.CENTER);
      int answer = JOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.PLAIN_MESSAGE);
      // Cancel and closing the window both give a new empty list; OK with nothing selected also
      // gives an empty list.
      return answer == JOptionPane.OK_OPTION ? list.getSelectedValuesList() : new ArrayList<T>();
   }
}
