// Stand-in for the host's ViewTracker: the live field of view, in degrees.
package com.belteza.api.ui.view;

public class ViewTracker {

   private static volatile double fov = 45;

   public static double getFOV() {
      return fov;
   }

   public static void setFOV(double degrees) {
      fov = degrees;
   }
}
