package com.dorlarix.mitpas.adi.common.ui.mad;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorlarix.mitpas.adi.common.datamodels.Variable;
import com.dorlarix.mitpas.adi.common.datamodels.VariableType;

import org.junit.jupiter.api.Test;

/**
 * The slider variable editor: a loaded value moves the slider, and Update writes the slider's
 * value back into the variable.
 */
class VariableEntryEditorPanelTest {

   /** A variable ranging from 10 to 20: 15 is the slider's middle, and the middle back is 15. */
   @Test
   void theSliderCoversTheVariablesRange() {
      // The loaded value 15 and the range 10 to 20 are the numbers the slider checks below rest
      // on.
      Variable var = new Variable(null, new VariableType("Ranged", 1.0, 15.0, 10.0, 20.0, 1.0), "Ranged Var");
      VariableEntryEditorPanel editor = new VariableEntryEditorPanel();
      editor.setEditedObject(var);
      // 15 is halfway from 10 to 20, so the slider reads 50.
      assertEquals(50, editor.getSliderValueEntry().getSliderValue(0));

      // 80 maps back to 10 + 0.8 * (20 - 10) = 18.
      editor.getSliderValueEntry().setSliderValue(0, 80);
      editor.updateProperties();
      assertEquals(18.0, var.getValue());
      // Update leaves the slider where it was set.
      assertEquals(80, editor.getSliderValueEntry().getSliderValue(0));
   }
}
