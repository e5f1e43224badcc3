// Stand-in for the host's DataObject: the base of the scene objects listed in the host window.
package com.belteza.api.data;

import com.belteza.api.data.management.DBNode;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.l2fprod.common.beans.BaseBeanInfo;
import com.l2fprod.common.propertysheet.PropertySheetPanel;

import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.geom.Vec4;

import java.util.ArrayList;

import javax.swing.ImageIcon;

import org.osgi.framework.BundleContext;

public abstract class DataObject {

   protected BundleContext context;
   protected String name = "";
   protected boolean timeAware = true;
   protected boolean renderableObject = true;
   protected PropertySheetPanel sheet = new PropertySheetPanel();
   /** The selection, held only by the first selected object, which then notifies the rest. */
   protected ArrayList<DataObject> selectedObjects = new ArrayList<DataObject>();
   protected boolean notifySelectedObjects = false;
   protected RenderSettings.SceneWindow wwd = RenderSettings.wwd;
   private final boolean positionEditable;
   private Vec4 location = Vec4.ZERO;

   public DataObject(BundleContext context, ImageIcon icon, boolean positionEditable,
         boolean rotationEditable, boolean scaleEditable, boolean timeEditable) {
      this.context = context;
      this.positionEditable = positionEditable;
   }

   public Vec4 getLocationAsVec4() {
      return location;
   }

   public void setLocationAsVec4(Vec4 location) {
      this.location = location;
   }

   public Position getLocationAsPosition() {
      return wwd.getModel().getGlobe().computePositionFromPoint(getLocationAsVec4());
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
      firePropertyChanged();
   }

   public boolean isEnabled() {
      return true;
   }

   public boolean isPositionEditable() {
      return positionEditable;
   }

   public boolean getNotifySelectedPeers() {
      return notifySelectedObjects;
   }

   /** The stand-in host keeps no undo history. */
   public void historySnapshot() {
   }

   public void enableHistoryTracking(boolean enable) {
   }

   /** The host shows the change in its object list, its sheet and the view. */
   public void firePropertyChanged() {
      updatePropertySheet();
      LayoutHelper.forceRedraw();
   }

   public void updatePropertySheet() {
      sheet.readFromObject(this);
   }

   public PropertySheetPanel getSheet() {
      return sheet;
   }

   public void populateBeanInfo(BaseBeanInfo info) {
      info.addProperty("name").setCategory("General");
   }

   /** The host's "go to": objects that have a view override it. */
   public void goTo() {
   }

   public DBNode toDBNode() {
      DBNode node = new DBNode();
      node.setTagID(getClass().getSimpleName());
      node.setProperty("Name", name);
      node.setProperty("X", "" + location.x);
      node.setProperty("Y", "" + location.y);
      node.setProperty("Z", "" + location.z);
      return node;
   }

   public void fromDBNode(DBNode node) {
      name = node.getProperty("Name");
      location = new Vec4(Double.parseDouble(node.getProperty("X")),
            Double.parseDouble(node.getProperty("Y")), Double.parseDouble(node.getProperty("Z")));
   }
}
