// Stand-in for the measuring plug-in's PlumbLineObject.
package com.belteza.measuring.plumbline;

import com.belteza.measuring.Measurement;

import org.osgi.framework.BundleContext;

public class PlumbLineObject extends Measurement {

   public PlumbLineObject(BundleContext context, String name, double diameter) {
      super(context, name, diameter);
   }
}
