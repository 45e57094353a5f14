package com.dorlarix.utils.collection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlarix.utils.tree.TreeElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * The null-safe rules of CollectionUtils that the model and editors rely on.
 */
class CollectionUtilsTest {

   /**
    * TaskTreeViewer.setTasks diffs element lists rebuilt from the same tasks: elements with the
    * same UUID match, so only real removals, additions and moves are reported, by index.
    */
   @Test
   void diffMatchesRebuiltElementsByUuid() {
      UUID a = UUID.randomUUID(), b = UUID.randomUUID(), c = UUID.randomUUID(), d = UUID.randomUUID();
      List<TreeElement> before = Arrays.asList(new TreeElement(a, "a"), new TreeElement(b, "b"), new TreeElement(c, "c"));
      // Before [a, b, c], after [c, b, d]: a is removed at 0, d is added at 2 and c moves to 0.
      // The b elements are new objects with the same UUID, so b counts as unchanged.
      List<TreeElement> after = Arrays.asList(new TreeElement(c, "c"), new TreeElement(b, "b"), new TreeElement(d, "d"));
      // Three maps of index to element, in this order: removed, added, moved.
      ArrayList<HashMap<Integer, TreeElement>> diff = CollectionUtils.diff(before, after);
      assertEquals(Collections.singletonMap(0, before.get(0)), diff.get(0));
      assertEquals(Collections.singletonMap(2, after.get(2)), diff.get(1));
      // Only c is reported as moved. b stays at index 1 and is not listed.
      assertEquals(Collections.singletonMap(0, after.get(0)), diff.get(2));
   }

   /** A null filter keeps everything; null collections count as empty. */
   @Test
   void filterAndContentsAreNullSafe() {
      List<String> items = Arrays.asList("x", "yy", "z");
      assertEquals(items, CollectionUtils.filterCollection(items, null));
      assertEquals(Arrays.asList("yy"), CollectionUtils.filterCollection(items, e -> e.length() > 1));
      assertTrue(CollectionUtils.filterCollection(null, null).isEmpty());
      // Null counts as empty, so null and an empty list match.
      assertTrue(CollectionUtils.equalContents(null, new ArrayList<String>()));
      // Order is ignored.
      assertTrue(CollectionUtils.equalContents(items, Arrays.asList("z", "x", "yy")));
      // A non-empty list never matches null.
      assertFalse(CollectionUtils.equalContents(items, null));
   }
}
