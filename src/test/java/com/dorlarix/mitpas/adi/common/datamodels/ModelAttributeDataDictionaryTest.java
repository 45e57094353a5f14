/*
 * Checks two jobs of the data dictionary on fresh instances, not the shared one. The first test
 * removes a top-level feature type with true and then with false. It checks that the kept child
 * becomes a parentless top-level type that can be removed and added again. The second test sends a
 * dictionary through Java serialization. It then checks that the copy accepts a listener, fires
 * exactly one change event for an added variable type and keeps its feature types.
 */
package com.dorlarix.mitpas.adi.common.datamodels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlarix.mitpas.adi.common.datamodels.ModelAttributeDataDictionary.DictionaryChangeType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The data dictionary's own jobs: removing types and telling its listeners.
 */
class ModelAttributeDataDictionaryTest {

   /**
    * Removing a top-level type but keeping its children makes the children top-level types that
    * can be removed and added again on their own.
    */
   @Test
   void removingATopLevelTypeKeepsItsChildrenAsTopLevelTypes() {
      // A new instance, not getInstance(), so this test shares no state with the others.
      ModelAttributeDataDictionary madd = new ModelAttributeDataDictionary();
      FeatureType sensors = new FeatureType("Sensors");
      FeatureType camera = new FeatureType("Camera");
      camera.setParentDataModel(sensors);
      madd.addTopLevelFeature(sensors);

      // With true the child Camera stays in the dictionary: it becomes the only top-level type and
      // loses its parent.
      assertTrue(madd.removeFeature(sensors, true));
      assertEquals(Collections.singleton(camera), madd.getTopLevelFeatureTypes());
      assertNull(camera.getParentDataModel());

      // Camera is removed with false and no children, and the set of top-level types must become
      // empty.
      assertTrue(madd.removeFeature(camera, false));
      assertTrue(madd.getTopLevelFeatureTypes().isEmpty());
      // A removed type can be added again, and adding returns true.
      assertTrue(madd.addTopLevelFeature(camera));
      assertEquals(Collections.singleton(camera), madd.getTopLevelFeatureTypes());
   }

   /** A dictionary read back from Java serialization takes listeners and tells them of changes. */
   @Test
   void aDeserializedDictionaryTellsItsListeners() throws Exception {
      ModelAttributeDataDictionary madd = new ModelAttributeDataDictionary();
      madd.addTopLevelFeature(new FeatureType("Sensors"));
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
         // Writing and then reading the bytes gives a copy made by deserialization, not by a
         // constructor.
         out.writeObject(madd);
      }
      ModelAttributeDataDictionary copy;
      try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
         copy = (ModelAttributeDataDictionary) in.readObject();
      }

      List<DictionaryChangeType> changes = new ArrayList<DictionaryChangeType>();
      // The listener is added to the copy only, after it was read, and records each event's change
      // type.
      copy.addChangeListener(event -> changes.add(event.getChangeType()));
      assertTrue(copy.addTopLevelVariableType(new VariableType("Speed")));

      // Adding a variable type must fire exactly one event, of type VARIABLE_UPDATE.
      assertEquals(Collections.singletonList(DictionaryChangeType.VARIABLE_UPDATE), changes);
      // The one feature type added before serialization must still be there in the copy.
      assertEquals(1, copy.getTopLevelFeatureTypes().size());
   }
}
