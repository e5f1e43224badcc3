// Stand-in for gnu.jpdf's PDFJob: a PDF file drawn page by page through Graphics, handed on to
// OpenPDF.
package gnu.jpdf;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.io.OutputStream;

public class PDFJob {

   private final Document document = new Document();
   private final PdfWriter writer;
   private Dimension pageDimension;

   public PDFJob(OutputStream out) {
      writer = PdfWriter.getInstance(document, out);
   }

   /** Starts a page of the format's size; its graphics is disposed before the next page. */
   public Graphics getGraphics(PageFormat format) {
      pageDimension = new Dimension((int) format.getWidth(), (int) format.getHeight());
      document.setPageSize(new Rectangle(pageDimension.width, pageDimension.height));
      if (document.isOpen())
         document.newPage();
      else
         document.open();
      return writer.getDirectContent().createGraphics(pageDimension.width, pageDimension.height);
   }

   public Dimension getPageDimension() {
      return pageDimension;
   }

   /** Writes the file. */
   public void end() {
      document.close();
   }
}
