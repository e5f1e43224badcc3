// Stand-in for the host's ScreenshotSettings: the size of screenshots.
package com.belteza.api.screenshot;

public class ScreenshotSettings {

   public static int getWidth() {
      return 640;
   }

   public static int getHeight() {
      return 480;
   }
}
