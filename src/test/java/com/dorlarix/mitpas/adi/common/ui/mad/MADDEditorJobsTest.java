/*
 * Runs the dictionary editor's File menu jobs without its window, using the shared dictionary
 * singleton and a temp folder. The open helper clears and reads the dictionary and loads the four
 * tabs. The save helper backs up the file, moves the tabs' contents into the dictionary and writes
 * the dictionary out. A snapshot helper turns the tabs into XML strings keyed by class and name,
 * so two states can be compared. The first test opens a copy of the sample, edits a task feature,
 * renames a type, saves, reopens and compares the snapshots. The second test checks that a file
 * that is not XML throws and leaves the dictionary empty.
 */
package com.dorlarix.mitpas.adi.common.ui.mad;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlarix.mitpas.adi.common.datamodels.Feature;
import com.dorlarix.mitpas.adi.common.datamodels.FeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.ModelAttributeDataDictionary;
import com.dorlarix.mitpas.adi.common.datamodels.TaskFeatureType;
import com.dorlarix.mitpas.adi.common.datamodels.Variable;
import com.dorlarix.utils.datamodels.AbstractHierarchicalDataModel;
import com.dorlarix.utils.other.FileUtils;
import com.dorlarix.utils.xml.ParsedDocument;
import com.dorlarix.utils.xml.XMLUtils;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The dictionary editor's File menu jobs as MADDEditor.main joins them (headless): Open of the
 * sample dictionary, a task feature given a feature and a variable of the dictionary's types and
 * applied, Save with its .bak, reopening, and a file that is not XML.
 */
class MADDEditorJobsTest {

   /**
    * The shared singleton, which the editor and both helpers read and write.
    */
   private final ModelAttributeDataDictionary madd = ModelAttributeDataDictionary.getInstance();

   @TempDir
   Path dir;

   /** Open: the dictionary is cleared, read, and its whole-dictionary change reloads the tabs. */
   private void open(MADDEditor editor, File file) {
      // Clearing comes before the parse, so a failed parse still leaves the dictionary empty.
      madd.clearDictionary();
      madd.buildFromXML(new ParsedDocument(file).getDocument());
      editor.setFeatureTypes(madd.getTopLevelFeatures());
      editor.setVariableTypes(madd.getTopLevelVariableTypes());
      editor.setModelCapabilityTypes(madd.getTopLevelCapabilityTypes());
      editor.setTaskFeatureTypes(madd.getTopLevelTaskFeatureTypes());
   }

   /** Save: backup, editor contents into the dictionary, dictionary into the file. */
   private void save(MADDEditor editor, File file) throws IOException {
      // The backup is copied before the file is written, so it holds the bytes from before this
      // save.
      FileUtils.copyFile(file, new File(file + ".bak"));
      madd.setTopLevelAttributes(editor.getFeatureTypes(), editor.getVariableTypes(), editor.getModelCapabilityTypes(),
            editor.getTaskFeatureTypes());
      XMLUtils.saveToFile(file.getPath(), madd);
   }

   /** Every top-level type of the four tabs by name, as XML. */
   private static Map<String, String> content(MADDEditor editor) {
      // A TreeMap keeps the keys sorted, so two snapshots compare equal regardless of tab order.
      Map<String, String> xml = new TreeMap<>();
      for (Collection<? extends AbstractHierarchicalDataModel<?>> tab : List.of(editor.getFeatureTypes(),
            editor.getVariableTypes(), editor.getModelCapabilityTypes(), editor.getTaskFeatureTypes())) {
         // The class name is in the key, so types with the same name in different tabs do not
         // overwrite each other.
         tab.forEach(t -> xml.put(t.getClass().getSimpleName() + " " + t.getName(), t.toXML()));
      }
      return xml;
   }

   /**
    * Depth-first search through nested containers; returns the first button with this exact text,
    * or null.
    */
   private static JButton button(Container root, String text) {
      for (Component c : root.getComponents()) {
         JButton b = (c instanceof JButton && text.equals(((JButton) c).getText())) ? (JButton) c
               : (c instanceof Container) ? button((Container) c, text) : null;
         if (b != null) {
            return b;
         }
      }
      return null;
   }

   @Test
   void openEditApplySaveWithBackupAndReopen() throws Exception {
      File file = dir.resolve("dictionary.xml").toFile();
      // The sample resource is copied into the temp folder, so saving never touches the resource.
      Files.copy(getClass().getResourceAsStream("/sample/dictionary.xml"), file.toPath());
      // Bytes before the save, to compare with the .bak file later.
      byte[] original = Files.readAllBytes(file.toPath());
      MADDEditor editor = new MADDEditor();
      open(editor, file);

      assertEquals("[EO Camera, Radar]", madd.getFeatureType("Sensor").getChildDataModels().stream()
            .map(FeatureType::getName).sorted().toList().toString());
      // The first child of the first top-level task feature in the tab.
      TaskFeatureType ladder = editor.getTaskFeatureTypes().iterator().next().getChildDataModels().iterator().next();
      assertEquals("Ladder Search", ladder.getName(), "nested task features are read");
      // both capability tabs offer the dictionary's leaf types
      assertEquals(madd.getFeatureTypeLeaves(), editor.getTaskFeatureEditor().getAvailableFeatureTypes());
      // The task feature tab offers the dictionary's leaf variable types.
      assertEquals(madd.getVariableTypeLeaves(), editor.getTaskFeatureEditor().getAvailableVariableTypes());
      assertEquals(madd.getFeatureTypeLeaves(), editor.getCapabilityTypeEditor().getAvailableFeatureTypes());

      ModelCapabilityEditorPanel<TaskFeatureType> panel = editor.getTaskFeatureEditor().getEditor();
      // The panel edits ladder; the Apply button below writes the panel's lists into it.
      panel.setEditedObject(ladder);
      FeatureType weapon = madd.getFeatureType("Weapon");
      panel.getFeatureList().addItem(new Feature(weapon));
      panel.getVariableList().addItem(new Variable(madd.getVariableType("Fuel")));
      // The Apply button is found by its text in the task feature editor.
      button(editor.getTaskFeatureEditor(), "Apply").doClick();
      // Radar was already in the sample; Weapon is the one added above.
      assertEquals("[Radar, Weapon]", ladder.getFeatures().stream().map(Feature::getName).toList().toString());
      assertEquals(2, ladder.getVariables().size());
      // The rename comes before the snapshot and the save, so the reopened dictionary must hold
      // "Gun".
      weapon.setName("Gun");

      Map<String, String> edited = content(editor);
      save(editor, file);
      // The .bak must equal the file as it was before the save.
      assertArrayEquals(original, Files.readAllBytes(dir.resolve("dictionary.xml.bak")));
      open(editor, file);
      // Every tab reread from the saved file must match the snapshot taken before saving.
      assertEquals(edited, content(editor));
      FeatureType gun = madd.getFeatureType("Gun");
      gun.setName("Cannon");
      assertEquals("Cannon", gun.getDisplayText(), "a reopened type shows its new name after a rename");
   }

   @Test
   void aFileThatIsNotXmlFailsToOpenAndLeavesTheDictionaryEmpty() throws IOException {
      File notes = Files.writeString(dir.resolve("notes.xml"), "not a dictionary").toFile();
      File sample = dir.resolve("sample.xml").toFile();
      Files.copy(getClass().getResourceAsStream("/sample/dictionary.xml"), sample.toPath());
      MADDEditor editor = new MADDEditor();
      open(editor, sample);

      // Opening text that is not XML must throw IllegalArgumentException.
      assertThrows(IllegalArgumentException.class, () -> open(editor, notes));
      // The clear in open already ran, so the types read earlier from the sample are gone.
      assertTrue(madd.getTopLevelFeatures().isEmpty() && madd.getTopLevelTaskFeatureTypes().isEmpty());
   }
}
