// Stand-in for the animator plug-in's camera frame: the camera of one key frame.
package com.belteza.animator.data;

import gov.nasa.worldwind.geom.Vec4;

public class CameraFrame {

   public Vec4 position, target, up;
   public float fov;
   public boolean ortho;

   public void SetCameraPosition(Vec4 position) {
      this.position = position;
   }

   public void SetCameraTarget(Vec4 target) {
      this.target = target;
   }

   public void SetCameraUp(Vec4 up) {
      this.up = up;
   }

   public void SetFOV(float fov) {
      this.fov = fov;
   }

   public void SetOrtho(boolean ortho) {
      this.ortho = ortho;
   }
}
