// Stand-in for the measuring plug-in's PolylineObject.
package com.belteza.measuring.polyline;

import com.belteza.measuring.Measurement;

import org.osgi.framework.BundleContext;

public class PolylineObject extends Measurement {

   public PolylineObject(BundleContext context, String name, double diameter) {
      super(context, name, diameter);
   }
}
