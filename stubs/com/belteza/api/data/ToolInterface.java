// Stand-in for the host's ToolInterface: a tool the host shows as a toolbar button.
package com.belteza.api.data;

import java.beans.PropertyChangeListener;

import javax.swing.Icon;

public interface ToolInterface {

   void setActive(boolean active);

   boolean getActive();

   boolean isToggle();

   Icon getIcon();

   String getToolName();

   void addPropertyChangeListener(PropertyChangeListener listener);
}
