// Stand-in for the host's LocationHelper.
package com.belteza.api.ui.helpers;

import com.belteza.api.rendering.RenderSettings;

import gov.nasa.worldwind.geom.Vec4;

public class LocationHelper {

   /** The point at the centre of the view: the camera's centre. */
   public static Vec4 getCenterPositionAsVector() {
      return RenderSettings.camera.center;
   }
}
