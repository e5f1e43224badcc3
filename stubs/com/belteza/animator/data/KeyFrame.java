// Stand-in for the animator plug-in's KeyFrame.
package com.belteza.animator.data;

public class KeyFrame {

   private final CameraFrame cameraFrame = new CameraFrame();

   public CameraFrame GetCameraFrame() {
      return cameraFrame;
   }
}
