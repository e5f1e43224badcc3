// Stand-in for the host's renderer: draws a plain test scene (a grid and the three axes) from
// the render camera, its field of view and ortho state. Drag orbits, the wheel zooms.
package com.belteza.api.rendering.local;

import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.ui.view.ViewTracker;

import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.Matrix;
import gov.nasa.worldwind.geom.Vec4;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class LocalViewer extends JComponent {

   public volatile boolean ortho = false;
   private int frameWidth = -1, frameHeight = -1;
   private Point drag;

   public LocalViewer() {
      setPreferredSize(new Dimension(640, 480));
      setFocusable(true);
      MouseAdapter mouse = new MouseAdapter() {
         public void mousePressed(MouseEvent e) {
            drag = e.getPoint();
            requestFocusInWindow();
         }

         public void mouseDragged(MouseEvent e) {
            orbit(e.getX() - drag.x, e.getY() - drag.y, 1);
            drag = e.getPoint();
         }

         public void mouseWheelMoved(MouseWheelEvent e) {
            orbit(0, 0, Math.pow(1.1, e.getWheelRotation()));
         }
      };
      addMouseListener(mouse);
      addMouseMotionListener(mouse);
      addMouseWheelListener(mouse);
   }

   private void orbit(int dx, int dy, double zoom) {
      Vec4 center = RenderSettings.camera.center;
      Vec4 offset = RenderSettings.camera.eye.subtract3(center);
      double r = offset.getLength3() * zoom;
      double azimuth = Math.atan2(offset.y, offset.x) - dx * 0.01;
      double elevation = Math.max(-1.5, Math.min(1.5, Math.asin(offset.z / offset.getLength3()) + dy * 0.01));
      offset = new Vec4(Math.cos(elevation) * Math.cos(azimuth), Math.cos(elevation) * Math.sin(azimuth),
            Math.sin(elevation)).multiply3(r);
      RenderSettings.alignView(center.add3(offset), center, Vec4.UNIT_Z);
      repaint();
   }

   /** Frames are grabbed at this size; -1, -1 goes back to the size on screen. */
   public void setupFrame(int width, int height) {
      frameWidth = width;
      frameHeight = height;
   }

   private int frameWidth() {
      return frameWidth > 0 ? frameWidth : Math.max(1, getWidth());
   }

   private int frameHeight() {
      return frameHeight > 0 ? frameHeight : Math.max(1, getHeight());
   }

   public Matrix getProjection() {
      double fov = Math.min(179, ViewTracker.getFOV());
      double aspect = frameHeight() / (double) frameWidth();
      if (ortho) {
         Vec4 eye = RenderSettings.camera.eye;
         double width = 2 * eye.distanceTo3(RenderSettings.camera.center) * Math.tan(Math.toRadians(fov / 2));
         return Matrix.fromOrthographic(width, width * aspect, 0.1, 1000);
      }
      return Matrix.fromPerspective(Angle.fromDegrees(fov), frameWidth(), frameHeight(), 0.1, 1000);
   }

   /** The colour frame (RGB, no alpha) or, with false, the depth frame (grey, nearer is lighter). */
   public BufferedImage grabFrame(boolean colour) {
      BufferedImage image = new BufferedImage(frameWidth(), frameHeight(),
            colour ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_BYTE_GRAY);
      Graphics2D g = image.createGraphics();
      draw(g, colour);
      g.dispose();
      return image;
   }

   @Override
   protected void paintComponent(Graphics g) {
      draw((Graphics2D) g, true);
   }

   private void draw(Graphics2D g, boolean colour) {
      int w = frameWidth(), h = frameHeight();
      g.setColor(colour ? Color.DARK_GRAY : Color.BLACK);
      g.fillRect(0, 0, w, h);
      Matrix m = getProjection().multiply(Matrix.fromViewLookAt(RenderSettings.camera.eye,
            RenderSettings.camera.center, RenderSettings.camera.up));
      for (int i = -10; i <= 10; i++) {
         for (int j = -10; j < 10; j++) {
            line(g, m, w, h, colour ? Color.LIGHT_GRAY : null, new Vec4(i, j, 0), new Vec4(i, j + 1, 0));
            line(g, m, w, h, colour ? Color.LIGHT_GRAY : null, new Vec4(j, i, 0), new Vec4(j + 1, i, 0));
         }
      }
      line(g, m, w, h, colour ? Color.RED : null, Vec4.ZERO, new Vec4(5, 0, 0));
      line(g, m, w, h, colour ? Color.GREEN : null, Vec4.ZERO, new Vec4(0, 5, 0));
      line(g, m, w, h, colour ? Color.BLUE : null, Vec4.ZERO, new Vec4(0, 0, 5));
   }

   private void line(Graphics2D g, Matrix m, int w, int h, Color colour, Vec4 a, Vec4 b) {
      Vec4 p = a.transformBy4(m), q = b.transformBy4(m);
      if (p.w <= 0 || q.w <= 0)
         return;
      if (colour == null) {
         int grey = (int) Math.max(0, Math.min(255, 255 * (1 - p.z / p.w) / 2));
         colour = new Color(grey, grey, grey);
      }
      g.setColor(colour);
      g.drawLine((int) ((p.x / p.w + 1) * w / 2), (int) ((1 - p.y / p.w) * h / 2),
            (int) ((q.x / q.w + 1) * w / 2), (int) ((1 - q.y / q.w) * h / 2));
   }
}
