// Stand-in for the measuring plug-in's WidthObject.
package com.belteza.measuring.width;

import com.belteza.measuring.Measurement;

import org.osgi.framework.BundleContext;

public class WidthObject extends Measurement {

   public WidthObject(BundleContext context, String name, double diameter) {
      super(context, name, diameter);
   }
}
