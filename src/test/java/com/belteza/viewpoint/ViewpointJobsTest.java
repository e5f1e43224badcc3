/*
 * Drives the viewpoint tool through the host UI and checks the results in the tool, the service
 * registry, the camera and saved projects. The tests cover creating and naming, go-to, deleting,
 * the actions that need a selection, property-sheet edits, project round trips, a startup
 * viewpoint, and the animation and path built from a selection. Viewpoints come from the inherited
 * create helper and are unloaded after each test. The path test removes its path itself, and the
 * ortho mode and launch flag that tests change are set back before those tests end.
 */
package com.belteza.viewpoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belteza.animator.data.AnimationManager;
import com.belteza.animator.data.CameraFrame;
import com.belteza.animator.data.KeyFrame;
import com.belteza.api.Api;
import com.belteza.api.Language;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.data.ToolInterface;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.rendering.local.LocalViewer;
import com.belteza.api.time.Time;
import com.belteza.api.ui.view.ViewTracker;
import com.belteza.path.PathObject;

import gov.nasa.worldwind.geom.Vec4;

import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ViewpointJobsTest extends HostJobsTest {

   // Create, go to and delete

   @Test
   void newRegistersAViewpointOfTheCurrentCamera() throws Exception {
      // The FOV is set before each create, so A stores 30 and B stores 50, the values current when
      // each was made.
      ViewTracker.setFOV(30);
      ViewpointObject a = create("A", EYE_A);
      ViewTracker.setFOV(50);
      ViewpointObject b = create("B", EYE_B);
      assertTrue(registered().containsAll(List.of(a, b)));
      assertNear(EYE_A, a.getLocationAsVec4());
      assertNear(EYE_B, b.getLocationAsVec4());
      assertNear(Vec4.ZERO, b.getFocalPoint());
      assertEquals(30, a.getFieldOfView());
      assertEquals(50, b.getFieldOfView());
   }

   @Test
   void theNameDialogOffersADatedNameCancelCreatesNoneAndNoNameTakesTheToolName() throws Exception {
      SwingUtilities.invokeLater(() -> tool.createObject(null, null));
      // On cancel, the offered name must be the tool name, then two one- or two-digit numbers and
      // a four-digit year joined by slashes, then a dash and a two-digit hours:minutes:seconds
      // time.
      assertTrue(answerName(null).matches("Viewpoint \\d{1,2}/\\d{1,2}/\\d{4} - \\d\\d:\\d\\d:\\d\\d"));
      edt(() -> {});
      assertTrue(tool.getAvailableViewpoints().isEmpty());
      create("", EYE_A);
      assertEquals("Viewpoint", tool.getAvailableViewpoints().get(0).getName());
   }

   @Test
   void goToMovesTheCameraToTheViewpointAndSetsItsOrthoMode() throws Exception {
      ViewTracker.setFOV(30);
      ViewpointObject a = create("A", EYE_A);
      // A stores eye A with FOV 30, and the camera is then moved to eye B with FOV 60 so that goTo
      // has something to undo.
      a.setOrtho(true);
      RenderSettings.alignView(EYE_B, Vec4.ZERO, Vec4.UNIT_Z);
      ViewTracker.setFOV(60);
      a.goTo();
      awaitCamera(EYE_A);
      // awaitCamera waits only for the eye, so a further 200 ms pass before the FOV and ortho are
      // read.
      Thread.sleep(200);
      assertEquals(30, ViewTracker.getFOV());
      assertTrue(((LocalViewer) RenderSettings.getRenderingComponent()).ortho);
      // Turns ortho back off on the shared renderer so that later tests do not render in ortho.
      a.setOrtho(false);
      a.setOrthoMode();
   }

   @Test
   void deleteUnregistersTheSelectedViewpoint() throws Exception {
      ViewpointObject a = create("A", EYE_A), b = create("B", EYE_B);
      select(a);
      edt(host::delete);
      edt(() -> {});
      assertFalse(registered().contains(a));
      assertEquals(List.of(b), tool.getAvailableViewpoints());
      assertEquals(1, host.list.getModel().getSize());
   }

   @Test
   void theActionsNeedASelectedViewpoint() throws Exception {
      ViewpointObject a = create("A", EYE_A);
      // With nothing selected, the context menu is empty and the PDF export answers with a
      // warning; after A is selected, the menu has five items.
      assertEquals(0, host.popup().getComponentCount());
      for (ToolInterface export : host.services(ToolInterface.class))
         if (export.getToolName().equals("PDF"))
            SwingUtilities.invokeLater(() -> export.setActive(true));
      JDialog warning = dialog(JOptionPane.class);
      String text = Language.getTranslatedText("Viewpoint", "one_or_more");
      assertNotNull(find(JLabel.class, warning, label -> text.equals(label.getText())));
      click(warning, "OptionPane.okButtonText");
      select(a);
      assertEquals(5, host.popup().getComponentCount());
   }

   // The property sheet

   static JTextField field(ViewpointObject viewpoint, String property) {
      return find(JTextField.class, viewpoint.getSheet(), f -> property.equals(f.getName()));
   }

   static void edit(ViewpointObject viewpoint, String property, String text) throws Exception {
      JTextField field = field(viewpoint, property);
      edt(() -> {
         field.setText(text);
         // postActionEvent fires the field's action listeners as Enter would, and that is what
         // commits the typed text.
         field.postActionEvent();
      });
   }

   static void tick(ViewpointObject viewpoint, String property) throws Exception {
      edt(find(JCheckBox.class, viewpoint.getSheet(), box -> property.equals(box.getName()))::doClick);
   }

   @Test
   void theSheetClampsTheFieldOfView() throws Exception {
      ViewpointObject a = create("A", EYE_A);
      // Out-of-range values are clamped: 250 becomes 180 and is shown again as "180.0", and 0
      // becomes 1.
      edit(a, "fieldOfView", "250");
      assertEquals(180, a.getFieldOfView());
      assertEquals("180.0", field(a, "fieldOfView").getText());
      edit(a, "fieldOfView", "0");
      assertEquals(1, a.getFieldOfView());
   }

   @Test
   void aTimeEditedWhileViewTimeIsOffIsKept() throws Exception {
      ViewpointObject a = create("A", EYE_A);
      // With view time off, the typed time stays in the field and view time stays off.
      edit(a, "viewTime", "2001-09-09 01:46:40");
      assertFalse(a.getViewTimeEnable());
      assertEquals("2001-09-09 01:46:40", field(a, "viewTime").getText());
   }

   @Test
   void onlyOneViewpointIsTheStartupOne() throws Exception {
      ViewpointObject a = create("A", EYE_A), b = create("B", EYE_B);
      // Ticking B's startup box clears A's.
      tick(a, "startup");
      tick(b, "startup");
      assertFalse(a.getStartup());
      assertTrue(b.getStartup());
   }

   @Test
   void anEditOnTheFirstSelectedViewpointReachesTheOtherOnly() throws Exception {
      ViewpointObject a = create("A", EYE_A), b = create("B", EYE_B);
      // A was selected first, so it holds the selection and passes its edits on to B; B's own edit
      // stays on B, and A keeps 70.
      select(a, b);
      edit(a, "fieldOfView", "70");
      tick(a, "ortho");
      assertEquals(70, b.getFieldOfView());
      assertTrue(b.getOrtho());
      edit(b, "fieldOfView", "20");
      assertEquals(70, a.getFieldOfView());
   }

   // Projects

   @Test
   void aReopenedProjectKeepsEveryPropertyWithViewTimeOffOrOn() throws Exception {
      ViewpointObject off = create("Off", EYE_A), on = create("On", EYE_B);
      off.setFieldOfView(33);
      off.setOrtho(true);
      off.setStartup(true);
      on.setViewTimeEnable(true);
      Time time = new Time();
      time.setTime(1000000000000L);
      on.setViewTime(time);
      // The DBNodes are taken before saving, so the reopened viewpoints are compared, in the same
      // order, with their state at save time.
      List<DBNode> saved = List.of(off.toDBNode(), on.toDBNode());
      File project = File.createTempFile("project", ".xml");
      host.save(project);
      // Called directly to empty the tool, so that after open it holds only the two reopened
      // viewpoints.
      unloadViewpoints();

      host.open(project);
      List<ViewpointObject> reopened = tool.getAvailableViewpoints();
      assertEquals(2, reopened.size());
      for (int i = 0; i < 2; i++)
         assertEquals(saved.get(i).getProperties(), reopened.get(i).toDBNode().getProperties());
      assertFalse(reopened.get(0).getViewTimeEnable());
      assertTrue(reopened.get(1).getViewTimeEnable());
      assertEquals(1000000000000L, reopened.get(1).getViewTime().getTime());
   }

   @Test
   void aStartupViewpointOpenedBeforeLaunchTakesTheCameraAfterLaunch() throws Exception {
      create("A", EYE_A).setStartup(true);
      File project = File.createTempFile("project", ".xml");
      host.save(project);
      unloadViewpoints();
      RenderSettings.alignView(EYE_B, Vec4.ZERO, Vec4.UNIT_Z);
      try {
         // While the launch flag is false, the startup viewpoint must leave the camera at B; the
         // finally block sets the flag back for the other tests.
         Api.systemLaunched = false;
         host.open(project);
         Thread.sleep(500);
         assertNear(EYE_B, RenderSettings.camera.eye);
      } finally {
         Api.systemLaunched = true;
      }
      // Once the flag is true again, the camera must reach A within awaitCamera's wait.
      awaitCamera(EYE_A);
   }

   // Animation and path (jobs 8, 10)

   @Test
   void anAnimationHasTheSelectedViewpointsCamerasInOrder() throws Exception {
      ViewpointObject a = create("A", EYE_A), b = create("B", EYE_B);
      b.setOrtho(true);
      b.setFieldOfView(40);
      select(a, b);
      edt(menuItem("make_animation")::doClick);
      // The newest animation is the last one in AnimationManager's list.
      List<KeyFrame> frames = AnimationManager.animations.get(AnimationManager.animations.size() - 1).getKeyFrames();
      assertEquals(2, frames.size());
      // Key frames follow the selection order, and the second carries B's focal point, up vector,
      // FOV 40 and ortho.
      assertNear(EYE_A, frames.get(0).GetCameraFrame().position);
      CameraFrame last = frames.get(1).GetCameraFrame();
      assertNear(EYE_B, last.position);
      assertNear(b.getFocalPoint(), last.target);
      assertNear(b.getUpVector(), last.up);
      assertEquals(40, last.fov);
      assertTrue(last.ortho);
   }

   @Test
   void aPathThroughTheSelectedViewpointsIsRegistered() throws Exception {
      ViewpointObject a = create("A", EYE_A), b = create("B", EYE_B);
      select(a, b);
      edt(menuItem("make_path")::doClick);
      PathObject path = null;
      for (DataObject object : registered())
         if (object instanceof PathObject)
            path = (PathObject) object;
      assertEquals(2, path.getPositions().size());
      assertNear(EYE_A, path.getPositions().get(0));
      assertNear(EYE_B, path.getPositions().get(1));
      // Offered to every handler, since the test holds no reference to the handler that registered
      // the path, and the after-each hook unloads only viewpoints.
      for (DataObjectHandlerInterface handler : host.services(DataObjectHandlerInterface.class))
         handler.unload(path);
   }
}
