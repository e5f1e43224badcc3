// Stand-in for the host's LayoutHelper: the main frame, toolbar names and redraws.
package com.belteza.api.ui.helpers;

import com.belteza.api.rendering.RenderSettings;

import javax.swing.JFrame;

public class LayoutHelper {

   public static final String TOOLBAR_EXPORT = "export";
   /** Set by the host when its window is made. */
   public static JFrame mainFrame;

   public static JFrame getMainFrame() {
      return mainFrame;
   }

   public static void forceRedraw() {
      RenderSettings.getRenderingComponent().repaint();
      if (mainFrame != null)
         mainFrame.repaint();
   }

   /** The stand-in renderer draws each grabbed frame from the camera, so a repaint is enough. */
   public static void forceRedrawNow() {
      forceRedraw();
   }
}
