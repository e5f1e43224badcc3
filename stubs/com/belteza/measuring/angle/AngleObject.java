// Stand-in for the measuring plug-in's AngleObject: an angle measurement, in degrees.
package com.belteza.measuring.angle;

import com.belteza.api.data.DataObject;

import org.osgi.framework.BundleContext;

public class AngleObject extends DataObject {

   private final double angle;

   public AngleObject(BundleContext context, String name, double angle) {
      super(context, null, true, false, false, false);
      this.name = name;
      this.angle = angle;
   }

   public double getAngle() {
      return angle;
   }
}
