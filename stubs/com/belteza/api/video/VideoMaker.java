// Stand-in for the host's video layer, a part of the renderer: it records nothing here.
package com.belteza.api.video;

import org.osgi.framework.BundleContext;

public class VideoMaker {

   public VideoMaker(BundleContext context) {
   }

   public void open() {
   }

   public void close() {
   }
}
