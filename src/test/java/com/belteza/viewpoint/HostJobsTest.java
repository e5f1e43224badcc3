/*
 * Base for the UI tests. One Host is started for the whole run and kept in static fields, and the
 * ViewpointTool is picked from its handler services. The helpers drive Swing from the test thread:
 * edt runs a task with invokeAndWait, so edt(() -> {}) returns only after the events queued before
 * it have run, while dialog polls until a matching dialog is showing. create, select and the
 * answer helpers build on these, and the after-each hook unloads every viewpoint so each test
 * starts with none.
 */
package com.belteza.viewpoint;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belteza.api.Language;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.ui.helpers.LongRunningProcess;
import com.belteza.api.ui.helpers.LongRunningProcesses;
import com.belteza.host.Host;

import gov.nasa.worldwind.geom.Vec4;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

/** Runs the plug-in in the stand-in host window and answers its dialogs as a user would. */
abstract class HostJobsTest {

   /**
    * Two distinct eyes, so a test can tell which camera a viewpoint stored or restored; create
    * looks from each of them at the origin with Z up.
    */
   static final Vec4 EYE_A = new Vec4(15, -20, 12), EYE_B = new Vec4(-8, 6, 25);
   static Host host;
   static ViewpointTool tool;

   @BeforeAll
   static void startHost() throws Exception {
      // host is static, so later test classes reuse the host the first one started, and whatever a
      // test leaves registered is still there for the next test.
      if (host != null)
         return;
      host = new Host(null);
      for (DataObjectHandlerInterface handler : host.services(DataObjectHandlerInterface.class))
         if (handler instanceof ViewpointTool)
            tool = (ViewpointTool) handler;
   }

   @AfterEach
   void unloadViewpoints() throws Exception {
      for (ViewpointObject viewpoint : tool.getAvailableViewpoints())
         tool.unload(viewpoint);
      edt(() -> {});
   }

   static void edt(Runnable task) throws Exception {
      // invokeAndWait throws an Error when called on the EDT, so these helpers are for the test
      // thread only.
      SwingUtilities.invokeAndWait(task);
   }

   /**
    * Searches depth-first, so a child's subtree is searched before its later siblings; root itself
    * is never tested, and null means no match.
    */
   static <T> T find(Class<T> type, Container root, Predicate<T> test) {
      for (Component child : root.getComponents()) {
         if (type.isInstance(child) && test.test(type.cast(child)))
            return type.cast(child);
         T found = child instanceof Container ? find(type, (Container) child, test) : null;
         if (found != null)
            return found;
      }
      return null;
   }

   /** The newest open dialog that holds a component of this type. */
   static JDialog dialog(Class<? extends Component> content) throws InterruptedException {
      // Makes up to 200 tries 50 ms apart, about 10 seconds, before failing, and only showing
      // dialogs count.
      for (int i = 0; i < 200; i++) {
         Window[] windows = Window.getWindows();
         for (int w = windows.length - 1; w >= 0; w--)
            if (windows[w] instanceof JDialog && windows[w].isShowing() && find(content, (JDialog) windows[w], c -> true) != null)
               return (JDialog) windows[w];
         Thread.sleep(50);
      }
      throw new AssertionError("no dialog opened");
   }

   static void click(JDialog dialog, String buttonKey) throws Exception {
      // The button is matched by its text, which UIManager gives for the key in the current look
      // and feel, such as the OK label for OptionPane.okButtonText.
      AbstractButton button = find(AbstractButton.class, dialog, b -> UIManager.getString(buttonKey).equals(b.getText()));
      edt(button::doClick);
   }

   /** Types the name into the open name dialog and approves it (null: cancels); returns the name it offered. */
   static String answerName(String name) throws Exception {
      JDialog dialog = dialog(JTextField.class);
      JTextField field = find(JTextField.class, dialog, f -> true);
      // Read before any typing, so the caller gets the name the dialog proposed.
      String offered = field.getText();
      if (name != null)
         edt(() -> field.setText(name));
      click(dialog, name != null ? "OptionPane.okButtonText" : "OptionPane.cancelButtonText");
      return offered;
   }

   static void answerFile(File file) throws Exception {
      JFileChooser chooser = find(JFileChooser.class, dialog(JFileChooser.class), c -> true);
      edt(() -> {
         chooser.setSelectedFile(file);
         chooser.approveSelection();
      });
   }

   /** Waits for the exports started so far. */
   static void exported() throws Exception {
      // Drains the EDT first so that exports started by an approved chooser have been submitted.
      // The exports are then treated as done once an empty process submitted after them has
      // finished, by waiting on its future.
      edt(() -> {});
      LongRunningProcesses.submitLongRunningProcess(new LongRunningProcess() {
         public void run() {
         }
      }).get();
   }

   /** The host's "new" for the viewpoint tool, from a camera at the eye looking at the origin. */
   static ViewpointObject create(String name, Vec4 eye) throws Exception {
      // The camera is set before the tool is asked, because a new viewpoint takes the current
      // camera.
      RenderSettings.alignView(eye, Vec4.ZERO, Vec4.UNIT_Z);
      // Uses invokeLater, since createObject opens the modal name dialog that answerName must
      // reach from the test thread.
      SwingUtilities.invokeLater(() -> tool.createObject(null, null));
      answerName(name);
      edt(() -> {}); // the dialog's caller has registered the viewpoint
      edt(() -> {}); // the host has listed it
      for (ViewpointObject viewpoint : tool.getAvailableViewpoints())
         if (viewpoint.getName().equals(name))
            return viewpoint;
      return null;
   }

   static void select(DataObject... objects) throws Exception {
      edt(() -> {
         // Clearing first leaves exactly the given objects selected; objects are matched by
         // identity, and one that is not in the list is skipped.
         host.list.clearSelection();
         ListModel<DataObject> model = host.list.getModel();
         for (DataObject object : objects)
            for (int i = 0; i < model.getSize(); i++)
               if (model.getElementAt(i) == object)
                  host.list.addSelectionInterval(i, i);
      });
   }

   /** The item of the list's context menu with this language key's text, or null. */
   static JMenuItem menuItem(String key) throws Exception {
      // getTranslatedText gives the key back when the language file lacks it, so in that case the
      // key itself is compared with the item texts.
      String text = Language.getTranslatedText("Viewpoint", key);
      for (Component item : host.popup().getComponents())
         if (((JMenuItem) item).getText().equals(text))
            return (JMenuItem) item;
      return null;
   }

   static List<DataObject> registered() throws Exception {
      return host.services(DataObject.class);
   }

   static void assertNear(Vec4 expected, Vec4 actual) {
      assertTrue(expected.distanceTo3(actual) < 1e-6, expected + " != " + actual);
   }

   static void awaitCamera(Vec4 eye) throws InterruptedException {
      // Polls up to 100 times 50 ms apart, about 5 seconds, and then asserts, so a camera that
      // never arrives fails with both points shown.
      for (int i = 0; i < 100 && RenderSettings.camera.eye.distanceTo3(eye) > 1e-6; i++)
         Thread.sleep(50);
      assertNear(eye, RenderSettings.camera.eye);
   }
}
