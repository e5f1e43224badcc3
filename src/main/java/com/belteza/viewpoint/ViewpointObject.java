/*
 * Stores a saved camera pose (eye location, focal point, up vector, field of view, orthographic
 * flag and an optional clock time) as a data object, and flies the shared camera to it. Creating
 * one captures the live camera. goTo runs doMovement on a single static animation thread, blending
 * from the live camera to the stored pose over 1.5 seconds. A static mouse listener or a new goTo
 * stops that run through the volatile terminate flag. Most setters record history, copy the change
 * to other selected viewpoints and fire a property change. toDBNode and fromDBNode save and
 * restore the pose, and a restored startup viewpoint is applied once the system has launched.
 */
package com.belteza.viewpoint;

import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.demo.BeanBinder;
import com.belteza.api.Api;
import com.belteza.api.Language;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.ToolInterface;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.time.DateEditor;
import com.belteza.api.time.SystemClock;
import com.belteza.api.time.Time;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.api.ui.helpers.LocationHelper;
import com.belteza.api.ui.helpers.LogHelper;
import com.belteza.api.ui.view.ViewTracker;
import com.belteza.windowmode.OrthoTool;

import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.Vec4;
import gov.nasa.worldwind.render.UserFacingIcon;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ViewpointObject extends DataObject {

   private Vec4 focalPoint = Vec4.ZERO; // rotation center
   private Vec4 upVector = Vec4.UNIT_Z;
   private Time viewTime = new Time(); // the time that the user was recording
   private boolean viewTimeEnable = false; // if true the system time will be
                                           // set to this time
   private boolean startup = false;
   /**
    * Set by the startup thread in fromDBNode once it begins aligning the camera; while false, a
    * restored startup flag launches that thread.
    */
   private boolean startupRun = false;
   private double fieldOfView = 60; // field of view
   private boolean focalMove = false; // pivot around object
   private boolean ortho = false; // Orthogonal view.

   
   /**
    * Constructor for viewpoint object.
    */
   public ViewpointObject(BundleContext context, String name) {
      super(context, new ImageIcon(ViewpointObject.class.getClassLoader()
            .getResource("icons/viewpoi.png")), true, true, true, false);
      upVector = new Vec4(RenderSettings.camera.up.x, RenderSettings.camera.up.y,
            RenderSettings.camera.up.z);
      fieldOfView = ViewTracker.getFOV();
      this.name = name;
      this.timeAware = false;
      viewTime.setTime(SystemClock.getGregorianCalendar().getTimeInMillis());
      upVector = RenderSettings.camera.up;
      // focalPoint is assigned before setLocationAsVec4 because that call recomputes the up vector
      // from the direction toward focalPoint.
      focalPoint = LocationHelper.getCenterPositionAsVector();
      this.setLocationAsVec4(RenderSettings.camera.eye);
      // Copies the orthographic tool's current active state into ortho.
      getOrthoMode();
      // Binding connects the properties listed in ViewpointBeanInfo to the property sheet; the
      // binder itself is not kept.
      @SuppressWarnings("unused")
      BeanBinder binder = new BeanBinder(this, sheet, new ViewpointBeanInfo());
      this.renderableObject=false;
   }

   /**
    * Get the ortho state from the ortho tool.
    */
   private void getOrthoMode() {
      // Each service is released with ungetService after use; any exception, including one from
      // the lookup, is printed rather than thrown.
      try {
         // Not the most efficient way to do this, consider caching this
         // lookup.
         ServiceReference[] references = context
               .getAllServiceReferences(
                     ToolInterface.class.getName(),
                     null);
         for (ServiceReference reference : references) {
            Object service = context.getService(reference);
            if (service instanceof OrthoTool)
               ortho = ((ToolInterface) service)
                     .getActive();
            context.ungetService(reference);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Process the view mode setting
    */
   public void setOrthoMode() {
      // if ortho state has changed
      try {
         // Pushes the stored ortho flag to the orthographic tool only when its active state
         // differs, so an unchanged state fires no property change.
         ServiceReference[] references = context
               .getAllServiceReferences(
                     ToolInterface.class.getName(),
                     null);
         for (ServiceReference reference : references) {
            Object service = context.getService(reference);
            if ((service instanceof OrthoTool)
                  && (((ToolInterface) service)
                        .getActive() != ortho)) {
               ((ToolInterface) service).setActive(ortho);
               this.firePropertyChanged();
            }
            context.ungetService(reference);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public boolean getOrtho() {
      return ortho;
   }

   /**
    * Set the ortho mode.
    */
   public void setOrtho(boolean ortho) {
      // historySnapshot runs before the assignment, while the old value is still in place.
      historySnapshot();
      this.ortho = ortho;

      // Update peers
      if (notifySelectedObjects) {
         // Each other selected ViewpointObject receives the same value, and the instance itself is
         // skipped by the equals test.
         for (DataObject object : selectedObjects) {
            // propogate changes to other viewpoints.
            if ((!object.equals(this)) && (object instanceof ViewpointObject))
               ((ViewpointObject) object).setOrtho(ortho);
         }
      }

      firePropertyChanged();
   }

   public Vec4 getUpVector() {
      return upVector;
   }

   public static String getXMLTag() {
      return "Viewpoint";
   }

   public boolean getFocalMove() {
      return focalMove;
   }

   public void setFocalMove(boolean focal) {
      // Unlike the neighbouring setters, this one takes no history snapshot and ends with a redraw
      // instead of a property change event.
      focalMove = focal;

      // Update peers
      if (notifySelectedObjects) {
         for (DataObject object : selectedObjects) {
            // propogate changes to other viewpoints.
            if ((!object.equals(this)) && (object instanceof ViewpointObject))
               ((ViewpointObject) object).setFocalMove(focal);
         }
      }

      LayoutHelper.forceRedraw();
   }

   public double getFieldOfView() {
      return fieldOfView;
   }

   public void setFieldOfView(double fov) {
      historySnapshot();

      // Clamped to 1..180 degrees, so 0 becomes 1 and 200 becomes 180.
      if (fov < 1)
         fov = 1;
      if (fov > 180)
         fov = 180;
      fieldOfView = fov;

      // Set the FOV to this if we made it the current view.
      Vec4 currentEye = wwd.getView().getCurrentEyePoint();
      Vec4 viewpointEye = wwd.getModel().getGlobe()
            .computePointFromPosition(getLocationAsPosition());
      // The live view's field of view changes only when its eye lies within 1 unit of this
      // viewpoint's location, meaning this viewpoint is the one being shown.
      if (currentEye.distanceTo3(viewpointEye) < 1) {
         wwd.getView().setFieldOfView(
               Angle.fromDegrees(fieldOfView));
      }

      if (getNotifySelectedPeers()) {
         // Reflect to peers
         for (DataObject object : selectedObjects) {
            // propogate changes to other viewpoints.
            if ((!object.equals(this)) && (object instanceof ViewpointObject))
               ((ViewpointObject) object).setFieldOfView(fieldOfView);
         }
      }
      this.firePropertyChanged();
   }

   public boolean getStartup() {
      return startup;
   }

   /**
    * Process the startup.
    */
   public void setStartup(boolean startup) {
      historySnapshot();

      this.startup = startup;

      // Setting false does no search, so the calls below, which pass false, do not cascade
      // further.
      if (startup) {
         // make sure no other viewpoint is set to be the startup viewpoint!
         try {
            // Every other ViewpointObject registered as a DataObject service has its startup flag
            // cleared; a null lookup result leaves them untouched.
            ServiceReference[] objects = context
                  .getAllServiceReferences(DataObject.class
                        .getName(), null);
            if (objects != null) {
               for (ServiceReference reference : objects) {
                  Object o = context.getService(reference);
                  if ((o instanceof ViewpointObject) && (o != this)) {
                     ((ViewpointObject) o).setStartup(false);
                  }
                  context.ungetService(reference);
               }
            }
         } catch (Exception e) {
            LogHelper.logError(ViewpointObject.class, e.getStackTrace());
         }
      }

      this.firePropertyChanged();
   }

   public UserFacingIcon getDisplayIcon() {
      return null;
   }

   public Time getViewTime() {
      return viewTime;
   }

   private void calculateUpVector() {
      // focalMove is switched off for the direction calculation because getLocationAsVec4 returns
      // the focal point while it is on, which would make the direction zero.
      boolean savedFocalMove = focalMove;
      focalMove = false;
      Vec4 direction = focalPoint.subtract3(getLocationAsVec4()).normalize3();
      
      focalMove = savedFocalMove;
      
      // Try and keep vertical.
      // Re-orthogonalises the up vector against the view direction while keeping it close to the
      // previous up.
      Vec4 right = direction.cross3(upVector);
      // Example: direction (0,1,0) with up (0,1,1) gives right (1,0,0) and a new up of (0,0,1).
      upVector = right.cross3(direction).normalize3();
   }

   /**
    * Builds an object with no context or icon and skips the camera capture done by the other
    * constructor.
    */
   public ViewpointObject() {
      super(null, null, false, false, false, false);
   }

   @Override
   public Vec4 getLocationAsVec4() {
      // With focalMove on, the focal point stands in for the location, so callers that move the
      // location move the pivot instead of the eye.
      if (focalMove)
         return focalPoint;
      else
         return super.getLocationAsVec4();
   }

   @Override
   public void setLocationAsVec4(Vec4 location) {
      if (focalMove) {
         this.setFocalPoint(location);
      } else{
         super.setLocationAsVec4(location);
      }
      // Runs in both branches, keeping the up vector perpendicular to the new eye-to-focal
      // direction.
      calculateUpVector();
   }

   public Vec4 getFocalPoint() {
      return focalPoint;
   }

   public void setFocalPoint(Vec4 p) {
      // A null point or a non-editable position is ignored, with no snapshot and no event.
      if ((p != null) && isPositionEditable()) {
         historySnapshot();
         // offset is how far this focal point moved, and peers shift by the same amount. Example:
         // moving from (0,0,0) to (10,0,0) gives offset (10,0,0), so a peer at (5,5,0) goes to
         // (15,5,0).
         Vec4 offset = p.subtract3(focalPoint);
         focalPoint = p;

         // Update tied objects
         calculateUpVector();
         if (getNotifySelectedPeers() && (selectedObjects != null)) {
            for (DataObject object : selectedObjects) {
               // propogate changes to other objects.
               if ((!object.equals(this))
                     && (object instanceof ViewpointObject)) {
                  Vec4 beforePos = ((ViewpointObject) object)
                        .getFocalPoint();
                  beforePos = beforePos.add3(offset);
                  ((ViewpointObject) object).setFocalPoint(beforePos);
               }
            }
         }
         LayoutHelper.forceRedraw();
         firePropertyChanged();
      }

   }

   public void setViewTime(Time time) {
      historySnapshot();
      // A differing time is always kept; the system clock follows it only when view time is
      // enabled. Peers still receive the time either way.
      if (time.getTime() != viewTime.getTime()) {
         viewTime = time;
         updatePropertySheet();
         sheet.revalidate();
         if (viewTimeEnable) {
            SystemClock.setTimeZone(time.getTimeZone());
            SystemClock.setTime(time.getTime());
         }
      }

      if (getNotifySelectedPeers()) {
         // Reflect to peers
         for (DataObject object : selectedObjects) {
            // propogate changes to other viewpoints.
            if ((!object.equals(this)) && (object instanceof ViewpointObject))
               ((ViewpointObject) object).setViewTime(time);
         }
      }

      this.firePropertyChanged();
   }

   public void setViewTimeEnable(boolean viewTimeEnable) {
      historySnapshot();
      if (this.viewTimeEnable != viewTimeEnable) {
         this.viewTimeEnable = viewTimeEnable;
      }

      if (getNotifySelectedPeers()) {
         // Reflect to peers
         for (DataObject object : selectedObjects) {
            // propogate changes to other viewpoints.
            if ((!object.equals(this)) && (object instanceof ViewpointObject))
               ((ViewpointObject) object)
                     .setViewTimeEnable(viewTimeEnable);
         }
      }

      this.firePropertyChanged();
   }

   public boolean getViewTimeEnable() {
      return viewTimeEnable;
   }

   // Do camera movement.
   private void doMovement() {
      // duration is the animation length in ms. end only scales clock time and starts as start +
      // duration, which is a 1:1 ratio.
      int duration = 1500;
      long start = System.currentTimeMillis();
      long end = start + duration;

      // With view time enabled the clock stops following wall time, so the loop below can drive
      // it.
      SystemClock.useCurrentTime(!this.getViewTimeEnable());

      if (this.getViewTimeEnable()) {
         // end becomes the stored absolute view time, so the clock sweeps from now to that time
         // during the animation.
         end = this.getViewTime().getTime();
      }

      // Calculate start values.
      Vec4 startEye = RenderSettings.camera.eye;
      Vec4 startFocal = RenderSettings.camera.center;
      Vec4 startUp = RenderSettings.camera.up;
      Vec4 eye = getLocationAsVec4();
      Vec4 focal = getFocalPoint();
      Vec4 up = getUpVector();
      double startFOV = ViewTracker.getFOV();
      double fov = getFieldOfView();

      // Loops until 1.5 s have passed or until stopMovement, which the mouse listener also calls,
      // sets terminate.
      while ((System.currentTimeMillis() < start + duration) && (!terminate)) {
         double step = System.currentTimeMillis() - start;
         double percentage = step / duration;
         // percentage is elapsed/duration clamped to 0.001..1. At 750 ms it is 0.5, which puts
         // eye, focal point, up and field of view halfway, each as start + (target - start) *
         // percentage.
         percentage = Math.max(0.001, percentage);
         percentage = Math.min(1, percentage);
         Vec4 newEye = startEye.add3(eye.subtract3(startEye)
               .multiply3(percentage));
         Vec4 newFocal = startFocal.add3(focal.subtract3(startFocal)
               .multiply3(percentage));
         Vec4 newUp = startUp
               .add3(up.subtract3(startUp).multiply3(percentage));
         double newFOV = startFOV
               + ((fov - startFOV ) * percentage);

         //Do next movement
         RenderSettings.alignView(newEye, newFocal, newUp);
         LayoutHelper.forceRedraw();
         ViewTracker.setFOV(newFOV);
         
         if (this.getViewTimeEnable()) {
            // Calculate next time step
            double timeRatio = (end - start)/(double)duration; // 1:X time ratio. 1 is real time.
            SystemClock.setTime(start + (long) (step *timeRatio));
         }
      }
      // The last frame can stop short of 1. A completed run therefore snaps exactly to the stored
      // pose, reapplies ortho and sets the exact view time, while an interrupted run leaves the
      // camera where it stopped.
      if (!terminate) {
         RenderSettings.alignView(eye, focal, up);
         LayoutHelper.forceRedraw();
         ViewTracker.setFOV(fov);
         setOrthoMode();

         if (this.getViewTimeEnable()) {
            SystemClock.setTime(getViewTime().getTime());
         }
      }
      // Cleared here as well as in stopMovement, so the next goTo starts with terminate false.
      terminate = false;
   }

   private static MouseAdapter stopListener;
   static {
      // Registered once when the class loads and shared by all viewpoints: any mouse click or
      // press reported through RenderSettings stops a running animation.
      stopListener = new MouseAdapter() {

         public void mouseClicked(MouseEvent e) {
            ViewpointObject.stopMovement();
         }

         public void mousePressed(MouseEvent e) {
            ViewpointObject.stopMovement();
         }
      };
      RenderSettings.addMouseListener(stopListener);
   }

   /**
    * volatile because it is written from the caller's thread and read by the animation thread's
    * loop.
    */
   private static volatile boolean terminate = false;

   // Animate the camera to this viewpoint, stopping any running movement first.
   public void goTo() {
      // Waits for the previous animation thread to end before the field is replaced with a new
      // one.
      stopMovement();
      animationThread = new Thread(new Runnable() {

         public void run() {
            doMovement();
         }
      });
      animationThread.start();

   }

   /**
    * Static, so all viewpoints share one animation thread field.
    */
   private static Thread animationThread;

   /**
    * Blocks the calling thread, polling every 10 ms, until the animation thread has seen terminate
    * and exited, then clears the flag for the next run.
    */
   private static void stopMovement() {
      terminate = true;
      if (animationThread != null) {
         while (animationThread.isAlive()) {
            try {
                  Thread.sleep(10);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
      terminate = false;
   }


   // Complex class to support Viewpoint object.
   public class ViewpointBeanInfo extends BaseBeanInfo {

      /**
       * Groups the editable properties into the translated time, settings and advanced categories
       * of the property sheet.
       */
      public ViewpointBeanInfo() {
         super(ViewpointObject.class);

         // add the generic properties.
         populateBeanInfo(this);

         // Time
         addProperty("viewTimeEnable").setCategory(Language.getTranslatedText("Viewpoint", "time"));
         addProperty("viewTime").setCategory(
               Language.getTranslatedText("Viewpoint", "time"))
               .setPropertyEditorClass(DateEditor.class);

         // Settings
         addProperty("ortho").setCategory(Language.getTranslatedText("Viewpoint", "settings"));
         addProperty("startup").setCategory(Language.getTranslatedText("Viewpoint", "settings"));
         addProperty("fieldOfView").setCategory(Language.getTranslatedText("Viewpoint", "settings"));

         // Advanced
         addProperty("focalMove").setCategory(
               Language.getTranslatedText("Viewpoint", "advanced"));
      }
   }

   @Override
   public String toString() {
      return name;
   }

   @Override
   public DBNode toDBNode() {
      DBNode node = super.toDBNode();
      // Numbers and booleans are stored in their string forms, which fromDBNode parses back.
      node.setTagID(getXMLTag());
      // -1 stands for view time off, as fromDBNode reads it.
      node.setProperty("ViewTime", "" + (viewTimeEnable ? viewTime.getTime() : -1));
      node.setProperty("ViewTimeZone", viewTime.getTimeZone());
      node.setProperty("Startup", "" + startup);
      node.setProperty("Fov", "" + fieldOfView);
      node.setProperty("FocalX", "" + focalPoint.x);
      node.setProperty("FocalY", "" + focalPoint.y);
      node.setProperty("FocalZ", "" + focalPoint.z);
      node.setProperty("UpX", "" + upVector.x);
      node.setProperty("UpY", "" + upVector.y);
      node.setProperty("UpZ", "" + upVector.z);
      node.setProperty("Ortho", "" + ortho);
      return node;
   }

   @Override
   public void fromDBNode(DBNode node) {
      super.fromDBNode(node);
      // viewTimeEnable is only ever set true here; a stored -1 leaves the current flag as it is
      // and also becomes the view time value.
      viewTime.setTime(Long.parseLong(node.getProperty("ViewTime")));
      if (viewTime.getTime() != -1)
         viewTimeEnable = true;
      viewTime.setTimeZone(node.getProperty("ViewTimeZone"));
      fieldOfView = Double.parseDouble(node.getProperty("Fov"));
      // A malformed number makes the parse throw NumberFormatException, which stops the restore
      // partway.
      focalPoint = new Vec4(Double.parseDouble(node
            .getProperty("FocalX")), Double.parseDouble(node
            .getProperty("FocalY")), Double.parseDouble(node
            .getProperty("FocalZ")));
      upVector = new Vec4(
            Double.parseDouble(node.getProperty("UpX")),
            Double.parseDouble(node.getProperty("UpY")),
            Double.parseDouble(node.getProperty("UpZ")));
      ortho = Boolean.parseBoolean(node.getProperty("Ortho"));

      startup = Boolean.parseBoolean(node.getProperty("Startup"));

      // Run startup viewpoint automatically at startup.
      if ((startup) & (!startupRun)) {
         new Thread(new Runnable() {
            @Override
            public void run() {
               while (!Api.isSystemLaunched()) {
                  Api.sleep(1000);
               }
               while(RenderSettings.camera.eye.distanceTo3(getLocationAsVec4()) > .1) {
                  // startupRun is set only inside the loop, so it stays false if the camera is
                  // already within 0.1 units.
                  startupRun = true;
                  RenderSettings.alignView(getLocationAsVec4(), getFocalPoint(),
                        getUpVector());
                  LayoutHelper.forceRedrawNow();
                  if (viewTimeEnable)
                     SystemClock.setTime(getViewTime().getTime());
               }
            }
         }).start();
      }
   }
}
