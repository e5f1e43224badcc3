// Stand-in for the host's VIMWriter. The file: "VIM", the frame count, then
// per frame its name (UTF), 16 doubles of the matrix (column-major) and the colour and depth
// images as length-prefixed PNGs.
package com.belteza.api.data.vim;

import com.belteza.api.ui.helpers.LogHelper;

import gov.nasa.worldwind.geom.Matrix;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class VIMWriter {

   public static void WriteVIMFile(File file, VIMData data) {
      try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
         out.writeBytes("VIM");
         out.writeInt(data.frames.size());
         for (Object[] frame : data.frames) {
            out.writeUTF((String) frame[0]);
            for (double value : ((Matrix) frame[3]).toArray(new double[16], 0, false))
               out.writeDouble(value);
            for (int i = 1; i <= 2; i++) {
               ByteArrayOutputStream png = new ByteArrayOutputStream();
               ImageIO.write((BufferedImage) frame[i], "png", png);
               out.writeInt(png.size());
               png.writeTo(out);
            }
         }
      } catch (IOException e) {
         LogHelper.logError(VIMWriter.class, e.getStackTrace());
      }
   }
}
