package com.dorlarix.utils.ui;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.Collections;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label with text and icon that acts as a link-like button: a click on it (while enabled) fires
 * an ActionEvent, and its text is underlined or not as set for the hover, non-hover and pressed
 * states.
 */
public class LabelActionButton extends JLabel {

   private static final long serialVersionUID = 1L;

   private boolean underlineOnHover;
   private boolean underlineOnNonHover;
   private boolean underlineOnClick;
   private boolean hover;
   private boolean pressed;
   private Font plainFont;

   /**
    * @param text the label text, also the ActionEvent's command
    * @param icon the icon shown before the text
    */
   public LabelActionButton(String text, Icon icon) {
      super(text, icon, LEADING);
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      addMouseListener(new MouseAdapter() {
         @Override
         public void mouseEntered(MouseEvent e) {
            hover = true;
            updateUnderline();
         }

         @Override
         public void mouseExited(MouseEvent e) {
            hover = false;
            // Leaving the label cancels a press, so a release after re-entering does not click.
            pressed = false;
            updateUnderline();
         }

         @Override
         public void mousePressed(MouseEvent e) {
            // A press on a disabled label is not recorded, so it never fires.
            pressed = isEnabled();
            updateUnderline();
         }

         @Override
         public void mouseReleased(MouseEvent e) {
            // A click needs both the press and the release on the label.
            boolean click = pressed && hover;
            pressed = false;
            updateUnderline();
            if (click) {
               ActionEvent ae = new ActionEvent(LabelActionButton.this, ActionEvent.ACTION_PERFORMED, getText());
               // getListeners returns a copy, so listeners may remove themselves while being
               // called.
               for (ActionListener l : listenerList.getListeners(ActionListener.class)) {
                  l.actionPerformed(ae);
               }
            }
         }
      });
   }

   /** @param l called when the label is clicked */
   public void addActionListener(ActionListener l) {
      listenerList.add(ActionListener.class, l);
   }

   /** @param b whether the text is underlined while the mouse is over it */
   public void setUnderlineOnHover(boolean b) {
      underlineOnHover = b;
      // Each setter updates the font at once, so the change shows without a mouse event.
      updateUnderline();
   }

   /** @param b whether the text is underlined while the mouse is elsewhere */
   public void setUnderlineOnNonHover(boolean b) {
      underlineOnNonHover = b;
      updateUnderline();
   }

   /** @param b whether the text is underlined while the mouse button is held on it */
   public void setUnderlineOnClick(boolean b) {
      underlineOnClick = b;
      updateUnderline();
   }

   private void updateUnderline() {
      // The font is captured once, on the first update, and every underline is derived from it, so
      // underlines never stack.
      if (plainFont == null) {
         plainFont = getFont();
      }
      // Pressed takes precedence over hover, and hover over non-hover.
      boolean underline = pressed ? underlineOnClick : (hover ? underlineOnHover : underlineOnNonHover);
      setFont(underline ? plainFont.deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)) : plainFont);
   }
}
