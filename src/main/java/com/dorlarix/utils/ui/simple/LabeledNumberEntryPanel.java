package com.dorlarix.utils.ui.simple;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A labeled text field for a number. The value read is kept within the optional bounds and, while
 * clamping is on, rounded to the nearest step counted from the lower bound (or 0); the up and down
 * keys add or take one step. While the text is not a number the panel shows a red border instead
 * of its normal one.
 *
 * @param <N> the number type (the type of the first value; Double if that is null)
 */
public class LabeledNumberEntryPanel<N extends Number> extends LabeledEntryPanel<N> {

   private static final long serialVersionUID = 1L;

   private static final Border ERROR_BORDER = BorderFactory.createLineBorder(Color.RED);

   private final Class<?> numberClass;
   private final boolean allowEmpty;
   private final Number step;
   private final Number min;
   private final Number max;
   private boolean clampNumberToStep = true;
   private Border normalBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
   private N lastValue;

   /**
    * An editable field without step or bounds; text that is not a number reads as the last value set.
    *
    * @param labelText the label's text
    * @param value the first value
    */
   public LabeledNumberEntryPanel(String labelText, N value) {
      this(labelText, value, true, false, null, null, null);
   }

   /**
    * @param labelText the label's text
    * @param value the first value
    * @param editable whether the number can be edited
    * @param allowEmpty true if empty text (or text that is not a number) reads as null, false if it
    *           reads as the last value set
    * @param step the step for rounding and for the up/down keys, or null
    * @param min the lower bound, or null
    * @param max the upper bound, or null
    */
   public LabeledNumberEntryPanel(String labelText, N value, boolean editable, boolean allowEmpty, Number step,
         Number min, Number max) {
      super(labelText);
      // The number class is fixed here. A later setValue of another number type does not change
      // the type getValue returns.
      this.numberClass = value == null ? Double.class : value.getClass();
      this.allowEmpty = allowEmpty;
      this.step = step;
      this.min = min;
      this.max = max;
      forceReInitialize();
      // This comes after the fields are set and before the editable state, and it sets lastValue.
      setValue(value);
      setEditable(editable);
   }

   /** @return a text field that follows its validity and steps on the up/down keys */
   @Override
   protected JTextField doCreateEntryComponent() {
      JTextField field = new JTextField(8);
      field.getDocument().addDocumentListener(new DocumentListener() {
         @Override
         public void insertUpdate(DocumentEvent e) {
            updateBorder();
         }

         @Override
         public void removeUpdate(DocumentEvent e) {
            updateBorder();
         }

         @Override
         public void changedUpdate(DocumentEvent e) {
            updateBorder();
         }
      });
      field.addKeyListener(new KeyAdapter() {
         @Override
         public void keyPressed(KeyEvent e) {
            if (step != null && getField().isEditable()
                  && (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN)) {
               // From 3 with step 0.5, up gives 3.5, which is then bounded and rounded like any
               // value read. Text that is not a number starts from the last value, or from 0 when
               // empty is allowed.
               N current = getValue();
               double d = current == null ? 0.0 : current.doubleValue();
               d += (e.getKeyCode() == KeyEvent.VK_UP ? 1 : -1) * step.doubleValue();
               setValue(normalize(d));
            }
         }
      });
      return field;
   }

   private JTextField getField() {
      return (JTextField) getEntryComponent();
   }

   /**
    * @return the number entered, bounded and (while clamping is on) rounded to the step; for text
    *         that is not a number null if empty is allowed, else the last value set
    */
   @Override
   public N getValue() {
      Double d = parse(getField().getText());
      if (d == null) {
         // lastValue is returned exactly as it was set, without bounds or step rounding.
         return allowEmpty ? null : lastValue;
      }
      return normalize(d);
   }

   /** @param value the number to show (null for empty text) */
   @Override
   public void setValue(N value) {
      lastValue = value;
      // The text shows the value as given, e.g. a Double 3 as "3.0". It is not bounded or rounded
      // until read.
      getField().setText(value == null ? "" : String.valueOf(value));
   }

   /** @param clamp whether the value read is rounded to the step (true by default) */
   public void setClampNumberToStep(boolean clamp) {
      clampNumberToStep = clamp;
   }

   /** @param border the panel's border while the text is a number (null for none) */
   public void setNormalBorder(Border border) {
      normalBorder = border;
      updateBorder();
   }

   /** Makes the text editable or read-only. */
   @Override
   protected void doEditableUpdate(boolean editable) {
      getField().setEditable(editable);
   }

   private void updateBorder() {
      String text = getField().getText().trim();
      // Double.valueOf also accepts forms such as "1e3", "NaN", "Infinity" or a trailing "d" or
      // "f", so these keep the normal border. Empty text is red unless empty is allowed.
      boolean valid = parse(text) != null || (allowEmpty && text.isEmpty());
      // The border is set on the panel, not on the text field.
      setBorder(valid ? normalBorder : ERROR_BORDER);
   }

   private static Double parse(String text) {
      try {
         return Double.valueOf(text.trim());
      }
      catch (NumberFormatException e) {
         return null;
      }
   }

   /** Rounds to the step (if clamping), applies the bounds and converts to the number type. */
   @SuppressWarnings("unchecked")
   private N normalize(double d) {
      // A step of zero or less turns rounding off but leaves the bounds in force.
      if (clampNumberToStep && step != null && step.doubleValue() > 0) {
         double base = min == null ? 0.0 : min.doubleValue();
         // With min 1 and step 0.5, 2.3 gives round(1.3 / 0.5) = round(2.6) = 3 steps, so 1 + 1.5
         // = 2.5. Math.round rounds halves up, so -2.5 steps become -2.
         long steps = Math.round((d - base) / step.doubleValue());
         // BigDecimal.valueOf works from the double's shortest decimal form, so 3 steps of 0.1
         // give 0.3 rather than 0.30000000000000004.
         d = BigDecimal.valueOf(step.doubleValue()).multiply(BigDecimal.valueOf(steps)).add(BigDecimal.valueOf(base)).doubleValue();
      }
      // Bounds apply after rounding, so a bound off the step grid still holds. With min 0, max 10
      // and step 3, 11 rounds to 12 and is capped to 10.
      if (min != null) {
         d = Math.max(d, min.doubleValue());
      }
      if (max != null) {
         d = Math.min(d, max.doubleValue());
      }
      if (numberClass == Integer.class) {
         return (N) Integer.valueOf((int) Math.round(d));
      }
      if (numberClass == Long.class) {
         return (N) Long.valueOf(Math.round(d));
      }
      if (numberClass == Float.class) {
         return (N) Float.valueOf((float) d);
      }
      // Any other number class, e.g. Short or BigDecimal, gets a Double.
      return (N) Double.valueOf(d);
   }
}
