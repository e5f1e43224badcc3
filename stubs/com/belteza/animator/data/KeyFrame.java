// Stand-in for the animator plug-in's KeyFrame.
package com.belteza.animator.data;

public class KeyFrame {

   public final int index;
   private final CameraFrame cameraFrame = new CameraFrame();

   public KeyFrame(int index) {
      this.index = index;
   }

   public CameraFrame GetCameraFrame() {
      return cameraFrame;
   }
}
