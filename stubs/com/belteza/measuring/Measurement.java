// Stand-in for what the measuring plug-in's length, width, plumb line and polyline objects share:
// the measured value, in metres.
package com.belteza.measuring;

import com.belteza.api.data.DataObject;

import org.osgi.framework.BundleContext;

public abstract class Measurement extends DataObject {

   private final double diameter;

   public Measurement(BundleContext context, String name, double diameter) {
      super(context, null, true, false, false, false);
      this.name = name;
      this.diameter = diameter;
   }

   public double getDiameter() {
      return diameter;
   }
}
