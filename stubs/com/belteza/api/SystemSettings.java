// Stand-in for the host's SystemSettings.
package com.belteza.api;

public class SystemSettings {

   /** The display unit here is the metre, so a value reads the same either way. */
   public static double convertMeasurement(double value, boolean toDisplay) {
      return value;
   }
}
