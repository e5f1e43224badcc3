/*
 * Creates and opens a ViewpointTool with the bundle context when the bundle starts, and closes it
 * when the bundle stops.
 */
package com.belteza.viewpoint;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * This class manages the lifecycle of the Viewpoint tool.
 * 
 */

public class Activator implements BundleActivator {

   public final static String LANGUAGE_FILE_NAME = "Viewpoint";
   private ViewpointTool vpt;

   @Override
   public void start(BundleContext context) throws Exception {
      vpt = new ViewpointTool(context); 
      vpt.open();      
   }


   @Override
   public void stop(BundleContext context) throws Exception {
      // The check covers a stop call made when start never assigned the tool.
      if (vpt != null)
         vpt.close();
      
   }

}
