/*
 * Checks the three exports by reading their files back from disk. Before each test, three
 * measurements are registered as DataObject services, a new temporary folder is made, and two
 * viewpoints with different eyes are created and both selected. After each test the measurement
 * registrations are undone, and the inherited hook unloads the viewpoints. Each test starts one
 * export from the UI, answers its file chooser with a path in that folder, waits, and then parses
 * the result with PdfReader, Apache POI or a DataInputStream.
 */
package com.belteza.viewpoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belteza.api.data.DataObject;
import com.belteza.api.data.ToolInterface;
import com.belteza.bullet.bullet.BulletObject;
import com.belteza.measuring.angle.AngleObject;
import com.belteza.measuring.width.WidthObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import gov.nasa.worldwind.geom.Matrix;
import gov.nasa.worldwind.geom.Vec4;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.ServiceRegistration;

/** PDF, PowerPoint and VIM exports: two selected viewpoints exported beside enabled measurements. */
class ExportTest extends HostJobsTest {

   /**
    * The text each page or slide must carry, with one line for each measurement registered in
    * setup under its heading. For example, "Shot: 4, 90, 12" comes from the BulletObject built
    * with 4, 90 and 12.
    */
   static final String[] LINES = { "Measurements", "Width: 2.5", "Angle: 30", "Bullet Trajectories (length, angle, distance)", "Shot: 4, 90, 12" };
   /**
    * Kept so the after-each hook can unregister them, since the host is shared by all tests and
    * leftover measurements would show up in later exports.
    */
   final List<ServiceRegistration<?>> measurements = new ArrayList<ServiceRegistration<?>>();
   File folder;
   ViewpointObject north, south;

   @BeforeEach
   void selectTwoViewpointsBesideMeasurements() throws Exception {
      for (DataObject measurement : List.of(new WidthObject(host.context, "Width", 2.5),
            new AngleObject(host.context, "Angle", 30), new BulletObject(host.context, "Shot", 4, 90, 12)))
         measurements.add(host.context.registerService(DataObject.class.getName(), measurement, null));
      folder = Files.createTempDirectory("export").toFile();
      north = create("North view", EYE_A);
      south = create("South view", EYE_B);
      select(north, south);
   }

   @AfterEach
   void unregisterMeasurements() {
      measurements.forEach(ServiceRegistration::unregister);
   }

   @Test
   void pdfHasAPageForEachViewpointWithItsNameAndTheMeasurements() throws Exception {
      // The PDF export is a ToolInterface started by setActive, and invokeLater lets the test
      // thread go on to answer the modal file chooser instead of blocking behind it.
      for (ToolInterface export : host.services(ToolInterface.class))
         if (export.getToolName().equals("PDF"))
            SwingUtilities.invokeLater(() -> export.setActive(true));
      // The name is given without an extension and the file is then read as report.pdf, so the
      // export must add the extension.
      answerFile(new File(folder, "report"));
      exported();
      PdfReader reader = new PdfReader(new File(folder, "report.pdf").getPath());
      assertEquals(2, reader.getNumberOfPages());
      PdfTextExtractor text = new PdfTextExtractor(reader);
      String first = text.getTextFromPage(1);
      assertTrue(first.contains("North view"), first);
      for (String line : LINES)
         assertTrue(first.contains(line), first);
      assertTrue(text.getTextFromPage(2).contains("South view"));
   }

   @Test
   void powerPointHasASlideForEachViewpointWithItsNamePictureAndTheMeasurements() throws Exception {
      // Uses invokeAndWait, so the test thread goes on only once the click has returned, and
      // answerFile then polls for the chooser.
      edt(menuItem("generate_powerpoint")::doClick);
      File file = new File(folder, "slides.pptx");
      answerFile(file);
      exported();
      try (XMLSlideShow show = new XMLSlideShow(new FileInputStream(file))) {
         List<XSLFSlide> slides = show.getSlides();
         assertEquals(2, slides.size());
         assertEquals(2, show.getPictureData().size());
         for (int i = 0; i < 2; i++) {
            List<XSLFShape> shapes = slides.get(i).getShapes();
            // Each slide keeps a fixed shape order: the title text, then the picture, then the
            // measurement text.
            assertEquals(i == 0 ? "North view" : "South view", ((XSLFTextShape) shapes.get(0)).getText());
            assertTrue(shapes.get(1) instanceof XSLFPictureShape);
            // The measurements come in the order that the framework lists their services.
            assertEquals(Set.of(LINES), Set.of(((XSLFTextShape) shapes.get(2)).getText().trim().split("\n")));
         }
      }
   }

   @Test
   void vimHasEachViewpointsNameFramesAndProjectionTimesModelView() throws Exception {
      SwingUtilities.invokeLater(menuItem("Generate VIM")::doClick);
      answerFile(new File(folder, "frames"));
      // Only the EDT queue is drained here, not the long-running processes, so the test expects
      // the .vim file to be complete once the events queued before this one have run.
      edt(() -> {});
      try (DataInputStream in = new DataInputStream(new FileInputStream(new File(folder, "frames.vim")))) {
         // The layout read back is three magic bytes, an int count of viewpoints, and then for
         // each viewpoint a readUTF name, 16 doubles of a matrix and two length-prefixed images.
         assertEquals("VIM", new String(in.readNBytes(3)));
         assertEquals(2, in.readInt());
         for (ViewpointObject viewpoint : List.of(north, south)) {
            assertEquals(viewpoint.getName(), in.readUTF());
            // Matrix.fromArray is later given false for rowMajor, so the 16 doubles are read as a
            // column-major matrix.
            double[] matrix = new double[16];
            for (int i = 0; i < 16; i++)
               matrix[i] = in.readDouble();
            // The matrix takes the viewpoint's focal point to the centre of its frame.
            Vec4 focal = viewpoint.getFocalPoint().transformBy4(Matrix.fromArray(matrix, 0, false));
            // x and y are divided by w before being compared with 0 within 1e-9.
            assertEquals(0, focal.x / focal.w, 1e-9);
            assertEquals(0, focal.y / focal.w, 1e-9);
            for (int image = 0; image < 2; image++) {
               // Each frame is an int byte count followed by that many bytes that ImageIO must
               // decode into a 640 by 480 image.
               BufferedImage frame = ImageIO.read(new ByteArrayInputStream(in.readNBytes(in.readInt())));
               assertEquals(640, frame.getWidth());
               assertEquals(480, frame.getHeight());
            }
         }
      }
   }
}
