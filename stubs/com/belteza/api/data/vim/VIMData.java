// Stand-in for the host's VIMData: the frames of a VIM file.
package com.belteza.api.data.vim;

import gov.nasa.worldwind.geom.Matrix;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class VIMData {

   final List<Object[]> frames = new ArrayList<Object[]>();

   /** The stand-in writes every frame the same way, whatever the flag. */
   public VIMData(boolean compressed) {
   }

   /** One frame: its name, colour and depth images and its projection x model-view matrix. */
   public void AddFrame(String name, BufferedImage colour, BufferedImage depth, Matrix matrix) {
      frames.add(new Object[] { name, colour, depth, matrix });
   }
}
