package com.dorlarix.utils.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * The ordered, ID-keyed cache that AreaList, FeatureAwareSupport and the tree viewers rely on.
 */
class UUIDObjectCacheTest {

   /** A bean keyed by getID(). */
   public static class Item {
      /**
       * Random per instance, so each Item has its own key.
       */
      private final UUID id = UUID.randomUUID();

      public UUID getID() {
         return id;
      }
   }

   /** Values are keyed by getID() and reordered as AreaList.setAllAreas does. */
   @Test
   void keysByIdAndMovesToIndex() {
      Item a = new Item(), b = new Item(), c = new Item();
      UUIDObjectCache<Item> cache = new UUIDObjectCache<Item>(Arrays.asList(a, b, c));
      assertSame(b, cache.get(b.getID()));
      // Moving c to 0 shifts a and b up one place: [c, a, b].
      cache.moveToIndexByValue(c, 0);
      assertEquals(Arrays.asList(c, a, b), cache.valueList());
      assertEquals(2, cache.indexByValue(b));
      assertSame(a, cache.getByIndex(1));
      // Reordering must leave the ID lookup intact.
      assertSame(c, cache.get(c.getID()));
   }

   /** removeExisting gives the value only when that object was cached, so paired caches stay in step. */
   @Test
   void removeExistingReportsWhetherCached() {
      Item a = new Item();
      UUIDObjectCache<Item> cache = new UUIDObjectCache<Item>(Item.class);
      cache.add(a);
      assertSame(a, cache.removeExisting(a));
      // The second removal returns null because the object is no longer cached.
      assertNull(cache.removeExisting(a));
      assertEquals(0, cache.size());
   }

   /** Iterating walks a snapshot, so the cache may grow inside the loop (TaskTreeViewer.buildTree). */
   @Test
   void iterationToleratesAdding() {
      UUIDObjectCache<Item> cache = new UUIDObjectCache<Item>(Arrays.asList(new Item(), new Item()));
      for (Item i : cache) {
         // Must not throw ConcurrentModificationException. The loop walks the two starting items
         // only, so it ends after two adds: 2 + 2 = 4.
         cache.add(new Item());
      }
      assertEquals(4, cache.size());
   }
}
