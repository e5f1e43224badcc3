// Stand-in for the host's DataObjectHandlerInterface: what the host window calls on a handler.
package com.belteza.api.data;

import com.belteza.api.data.management.DBNode;

import gov.nasa.worldwind.geom.Vec4;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JMenuItem;

public interface DataObjectHandlerInterface {

   String getName();

   void createObject(File[] files, Vec4 position);

   JMenuItem[] getContextualItems(ArrayList<DataObject> selectedObject);

   void setSelectedObjects(ArrayList<DataObject> objects);

   void unload(DataObject object);

   boolean supports(DataObject object);

   DataObject createObjectDBNode(DBNode node);
}
