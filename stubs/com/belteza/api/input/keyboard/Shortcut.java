// Stand-in for the host's Shortcut: a key with its modifiers.
package com.belteza.api.input.keyboard;

import java.awt.event.KeyEvent;

public class Shortcut {

   final String id;
   private final ShortcutKeyCode key;
   private final boolean ctrl, alt, shift;

   public Shortcut(String id, String description, ShortcutKeyCode key, boolean ctrl, boolean alt,
         boolean shift) {
      this.id = id;
      this.key = key;
      this.ctrl = ctrl;
      this.alt = alt;
      this.shift = shift;
   }

   /** True for the key-pressed event of its key with exactly its modifiers. */
   public boolean isEvent(KeyEvent e) {
      return e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == key.keyCode
            && e.isControlDown() == ctrl && e.isAltDown() == alt && e.isShiftDown() == shift
            && !e.isMetaDown();
   }
}
