// Stand-in for the host's DataObjectHandler: the base of a plug-in's data object handler.
package com.belteza.api.data;

import com.belteza.api.ui.BeltezaFileChooser;

import gov.nasa.worldwind.geom.Vec4;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public abstract class DataObjectHandler implements DataObjectHandlerInterface {

   protected BundleContext context;
   protected String name;
   protected String englishName;
   protected ImageIcon icon;
   /** Each object this handler holds, with the registration of its DataObject service. */
   protected LinkedHashMap<DataObject, ServiceRegistration> objects = new LinkedHashMap<DataObject, ServiceRegistration>();
   protected ArrayList<DataObject> selectedObjects = new ArrayList<DataObject>();
   protected BeltezaFileChooser fileChooser;

   public DataObjectHandler(BundleContext context) {
      this.context = context;
   }

   protected abstract void loadData(File[] files, Vec4 selectedPosition);

   public String getName() {
      return name;
   }

   public void createObject(File[] files, Vec4 position) {
      loadData(files, position);
   }

   public JMenuItem[] getContextualItems(ArrayList<DataObject> selectedObject) {
      return new JMenuItem[0];
   }

   /** The first selected object gets the selection and notifies its peers; the others don't. */
   public void setSelectedObjects(ArrayList<DataObject> objects) {
      selectedObjects = objects;
      for (DataObject object : this.objects.keySet()) {
         boolean lead = !objects.isEmpty() && objects.get(0) == object;
         object.selectedObjects = lead ? objects : new ArrayList<DataObject>();
         object.notifySelectedObjects = lead;
      }
   }

   public void open() {
   }

   /** Closing the handler takes its objects out of the scene. */
   public void close() {
      for (ServiceRegistration registration : objects.values())
         registration.unregister();
      objects.clear();
   }

   public void unload(DataObject object) {
      ServiceRegistration registration = objects.remove(object);
      if (registration != null)
         registration.unregister();
   }
}
