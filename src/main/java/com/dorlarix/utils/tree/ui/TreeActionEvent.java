package com.dorlarix.utils.tree.ui;

import com.dorlarix.utils.tree.TreeElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;

/**
 * Event fired by a TreeViewer when elements are added, removed or modified, or the tree is cleared.
 */
public class TreeActionEvent extends EventObject {

   private static final long serialVersionUID = 1L;

   /**
    * The kinds of change a tree reports.
    */
   public enum TreeAction {
      TreeElementAdded, TreeElementRemoved, TreeElementModified, TreeCleared
   }

   private final TreeAction action;

   private final Collection<TreeElement> targetElements;

   /**
    * Creates an event; a null element collection counts as empty.
    */
   public TreeActionEvent(Object source, TreeAction action, Collection<? extends TreeElement> targetElements) {
      // EventObject rejects a null source with IllegalArgumentException.
      super(source);
      this.action = action;
      // A copy, so later changes to the caller's collection do not alter the event. The wrapper
      // keeps listeners from changing it.
      this.targetElements = (targetElements != null)
            ? Collections.unmodifiableList(new ArrayList<TreeElement>(targetElements))
            : Collections.<TreeElement> emptyList();
   }

   /**
    * The kind of change.
    */
   public TreeAction getAction() {
      return action;
   }

   /**
    * The elements the change concerns (read-only).
    */
   public Collection<TreeElement> getTargetElements() {
      return targetElements;
   }
}
