// Stand-in for the path plug-in's PathObject: a path through positions, in order.
package com.belteza.path;

import com.belteza.api.data.DataObject;
import com.belteza.api.data.management.DBNode;

import gov.nasa.worldwind.geom.Vec4;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.BundleContext;

public class PathObject extends DataObject {

   private final List<Vec4> positions = new ArrayList<Vec4>();
   /** An armed path takes the points the user clicks. */
   private boolean armed = true;

   public PathObject(BundleContext context, String name) {
      super(context, null, true, false, false, false);
      this.name = name;
   }

   public void addPosition(Vec4 position) {
      positions.add(position);
   }

   public List<Vec4> getPositions() {
      return positions;
   }

   public void setArmed(boolean armed) {
      this.armed = armed;
   }

   @Override
   public DBNode toDBNode() {
      DBNode node = super.toDBNode();
      node.setTagID("Path");
      node.setProperty("Armed", "" + armed);
      StringBuilder text = new StringBuilder();
      for (Vec4 p : positions)
         text.append(p.x).append(',').append(p.y).append(',').append(p.z).append(';');
      node.setProperty("Positions", text.toString());
      return node;
   }

   @Override
   public void fromDBNode(DBNode node) {
      super.fromDBNode(node);
      armed = Boolean.parseBoolean(node.getProperty("Armed"));
      positions.clear();
      for (String point : node.getProperty("Positions").split(";")) {
         if (!point.isEmpty()) {
            String[] xyz = point.split(",");
            positions.add(new Vec4(Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]),
                  Double.parseDouble(xyz[2])));
         }
      }
   }
}
