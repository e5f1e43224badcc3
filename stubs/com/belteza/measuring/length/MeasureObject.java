// Stand-in for the measuring plug-in's MeasureObject.
package com.belteza.measuring.length;

import com.belteza.measuring.Measurement;

import org.osgi.framework.BundleContext;

public class MeasureObject extends Measurement {

   public MeasureObject(BundleContext context, String name, double diameter) {
      super(context, name, diameter);
   }
}
