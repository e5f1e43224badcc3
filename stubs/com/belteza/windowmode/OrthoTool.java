// Stand-in for the window-mode plug-in's ortho tool: a toggle that switches the render view
// between perspective and orthographic.
package com.belteza.windowmode;

import com.belteza.api.data.ToolInterface;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.rendering.local.LocalViewer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.Icon;

public class OrthoTool implements ToolInterface {

   private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

   public void setActive(boolean active) {
      LocalViewer viewer = (LocalViewer) RenderSettings.getRenderingComponent();
      boolean old = viewer.ortho;
      viewer.ortho = active;
      viewer.repaint();
      listeners.firePropertyChange("active", old, active);
   }

   public boolean getActive() {
      return ((LocalViewer) RenderSettings.getRenderingComponent()).ortho;
   }

   public boolean isToggle() {
      return true;
   }

   public Icon getIcon() {
      return null;
   }

   public String getToolName() {
      return "Ortho";
   }

   public void addPropertyChangeListener(PropertyChangeListener listener) {
      listeners.addPropertyChangeListener(listener);
   }
}
