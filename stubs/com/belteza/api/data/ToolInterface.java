// Stand-in for the host's ToolInterface: a tool the host shows as a toolbar button.
package com.belteza.api.data;

import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Icon;

public interface ToolInterface {

   void setActive(boolean active);

   boolean getActive();

   boolean isToggle();

   boolean isExclusive();

   Icon getIcon();

   String getToolName();

   String getEnglishToolName();

   void addPropertyChangeListener(PropertyChangeListener listener);

   String getLicense();

   List<ToolInterface> getSubTools();
}
