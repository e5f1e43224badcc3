// Stand-in for the host's Api: launch state, sleeping, icon sizing and toolbar placement.
package com.belteza.api;

import java.awt.Image;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Api {

   /** Set by the host once its window is up and the plug-ins are started. */
   public static volatile boolean systemLaunched = false;

   public static boolean isSystemLaunched() {
      return systemLaunched;
   }

   public static void sleep(long ms) {
      try {
         Thread.sleep(ms);
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }
   }

   public static Icon resizeIcon(ImageIcon icon, int size) {
      return new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
   }

   /** The service properties that tell the host where a ToolInterface goes. */
   public static Hashtable<String, Object> addToolbarComponent(String toolbar, boolean toggle) {
      Hashtable<String, Object> properties = new Hashtable<String, Object>();
      properties.put("toolbar", toolbar);
      properties.put("toggle", toggle);
      return properties;
   }
}
