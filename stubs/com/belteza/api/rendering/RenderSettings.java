// Stand-in for the host's RenderSettings: the render camera, the render view and its matrices.
package com.belteza.api.rendering;

import com.belteza.api.rendering.local.LocalViewer;
import com.belteza.api.ui.view.ViewTracker;

import gov.nasa.worldwind.BasicModel;
import gov.nasa.worldwind.Model;
import gov.nasa.worldwind.View;
import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.Matrix;
import gov.nasa.worldwind.geom.Vec4;
import gov.nasa.worldwind.globes.Earth;
import gov.nasa.worldwind.globes.FlatGlobe;
import gov.nasa.worldwind.terrain.ZeroElevationModel;
import gov.nasa.worldwind.view.orbit.BasicOrbitView;

import java.awt.event.MouseListener;

import javax.swing.JComponent;

public class RenderSettings {

   public static class Camera {
      public Vec4 eye = new Vec4(15, -20, 12);
      public Vec4 center = Vec4.ZERO;
      public Vec4 up = Vec4.UNIT_Z;
   }

   /** The host's World Wind window: its view is the render camera's. */
   public static class SceneWindow {
      private final View view = new BasicOrbitView() {
         // World Wind returns the view's own eye point; this stub always returns the render
         // camera's eye.
         @Override
         public Vec4 getCurrentEyePoint() {
            return camera.eye;
         }

         // Unlike World Wind, nothing is stored in the view, so its getFieldOfView keeps the old
         // angle; only ViewTracker gets the new one.
         @Override
         public void setFieldOfView(Angle fieldOfView) {
            ViewTracker.setFOV(fieldOfView.degrees);
         }
      };
      private final Model model = new BasicModel(new FlatGlobe(Earth.WGS84_EQUATORIAL_RADIUS,
            Earth.WGS84_POLAR_RADIUS, Earth.WGS84_ES, new ZeroElevationModel()), null);

      public View getView() {
         return view;
      }

      public Model getModel() {
         return model;
      }
   }

   public static final Camera camera = new Camera();
   public static final SceneWindow wwd = new SceneWindow();
   private static LocalViewer viewer;

   public static synchronized JComponent getRenderingComponent() {
      if (viewer == null)
         viewer = new LocalViewer();
      return viewer;
   }

   public static void addMouseListener(MouseListener listener) {
      getRenderingComponent().addMouseListener(listener);
   }

   public static void alignView(Vec4 eye, Vec4 center, Vec4 up) {
      camera.eye = eye;
      camera.center = center;
      camera.up = up;
   }

   public static double[] getModelViewMatrix(boolean rowMajor) {
      return Matrix.fromViewLookAt(camera.eye, camera.center, camera.up)
            .toArray(new double[16], 0, rowMajor);
   }

   /** Column-major, for the render view's current frame. */
   public static double[] getProjectionMatrix() {
      return ((LocalViewer) getRenderingComponent()).getProjection().toArray(new double[16], 0, false);
   }
}
