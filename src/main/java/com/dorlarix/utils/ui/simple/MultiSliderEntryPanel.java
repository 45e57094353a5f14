package com.dorlarix.utils.ui.simple;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * A column of labeled sliders addressed by their index in order of adding; each slider has the
 * shared minimum and maximum texts at its ends.
 */
public class MultiSliderEntryPanel extends JPanel {

   private static final long serialVersionUID = 1L;

   /**
    * These four lists run in parallel: one index is one row, and an index outside them throws
    * IndexOutOfBoundsException.
    */
   private final List<JSlider> sliders = new ArrayList<JSlider>();
   private final List<JLabel> sliderLabels = new ArrayList<JLabel>();
   private final List<JLabel> minLabels = new ArrayList<JLabel>();
   private final List<JLabel> maxLabels = new ArrayList<JLabel>();
   /**
    * Kept so that sliders added later show the current end texts.
    */
   private String minLabel = "";
   private String maxLabel = "";

   /**
    * Creates a panel without sliders.
    */
   public MultiSliderEntryPanel() {
      // One column, with 5 pixels between rows.
      super(new GridLayout(0, 1, 0, 5));
   }

   /**
    * Adds a slider (range 0 to 100) labeled with its name.
    *
    * @param name the slider's name and first label
    */
   public void addSlider(String name) {
      // JSlider's defaults: range 0 to 100, value 50.
      JSlider slider = new JSlider();
      slider.setName(name);
      JLabel label = new JLabel(name);
      JLabel minText = new JLabel(minLabel);
      JLabel maxText = new JLabel(maxLabel);
      JPanel row = new JPanel(new BorderLayout(5, 0));
      row.add(label, BorderLayout.NORTH);
      row.add(minText, BorderLayout.WEST);
      row.add(slider, BorderLayout.CENTER);
      row.add(maxText, BorderLayout.EAST);
      sliders.add(slider);
      sliderLabels.add(label);
      minLabels.add(minText);
      maxLabels.add(maxText);
      add(row);
      revalidate();
   }

   /** Sets the range of the slider at the index. */
   public void setSliderRange(int index, int min, int max) {
      // Each setter moves the other bound if needed, so after 0 to 100 a range of 200 to 300 still
      // ends as given; with min above max, for example 50 and 10, setMaximum lowers the minimum
      // and the range ends as 10 to 10.
      sliders.get(index).setMinimum(min);
      sliders.get(index).setMaximum(max);
   }

   /** @return the value of the slider at the index */
   public int getSliderValue(int index) {
      return sliders.get(index).getValue();
   }

   /** Sets the value of the slider at the index (kept within its range). */
   public void setSliderValue(int index, int value) {
      // JSlider clamps the value into its current range.
      sliders.get(index).setValue(value);
   }

   /** Sets the label of the slider at the index. */
   public void setSliderLabel(int index, String label) {
      sliderLabels.get(index).setText(label);
   }

   /** @param label the text at the low end of every slider */
   public void setMinLabel(String label) {
      minLabel = label;
      for (JLabel l : minLabels) {
         l.setText(label);
      }
   }

   /** @param label the text at the high end of every slider */
   public void setMaxLabel(String label) {
      maxLabel = label;
      for (JLabel l : maxLabels) {
         l.setText(label);
      }
   }
}
