// Stand-in for the host's KeyboardShortcutManager: one shortcut per id.
package com.belteza.api.input.keyboard;

import java.util.HashMap;

public class KeyboardShortcutManager {

   private static final KeyboardShortcutManager instance = new KeyboardShortcutManager();
   private final HashMap<String, Shortcut> shortcuts = new HashMap<String, Shortcut>();

   public static KeyboardShortcutManager getInstance() {
      return instance;
   }

   /** Returns the shortcut already kept under this id, or keeps and returns the one given. */
   public synchronized Shortcut syncShortcut(Shortcut shortcut) {
      shortcuts.putIfAbsent(shortcut.id, shortcut);
      return shortcuts.get(shortcut.id);
   }
}
