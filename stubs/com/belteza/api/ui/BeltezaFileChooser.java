// Stand-in for the host's BeltezaFileChooser: a file chooser for one extension (".*": any).
package com.belteza.api.ui;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class BeltezaFileChooser extends JFileChooser {

   public BeltezaFileChooser(String extension, Class<?> owner) {
      if (!extension.equals(".*"))
         setFileFilter(new FileNameExtensionFilter(extension, extension.substring(1)));
   }
}
