// Stand-in for the bullet plug-in's BulletObject: a bullet trajectory's length, compass angle
// and distance from its origin.
package com.belteza.bullet.bullet;

import com.belteza.api.data.DataObject;

import org.osgi.framework.BundleContext;

public class BulletObject extends DataObject {

   private final double length, angleFromCompass, distanceFromOrigin;

   public BulletObject(BundleContext context, String name, double length, double angleFromCompass,
         double distanceFromOrigin) {
      super(context, null, true, false, false, false);
      this.name = name;
      this.length = length;
      this.angleFromCompass = angleFromCompass;
      this.distanceFromOrigin = distanceFromOrigin;
   }

   public double getLength() {
      return length;
   }

   public double getAngleFromCompass() {
      return angleFromCompass;
   }

   public double getDistanceFromOrigin() {
      return distanceFromOrigin;
   }
}
