// Stand-in for the path plug-in's handler: it makes path objects and registers them.
package com.belteza.path;

import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandler;
import com.belteza.api.data.management.DBNode;

import gov.nasa.worldwind.geom.Vec4;

import java.io.File;

import org.osgi.framework.BundleContext;

public class PathTool extends DataObjectHandler {

   public PathTool(BundleContext context) {
      super(context);
      name = englishName = "Path";
   }

   private PathObject add(PathObject path) {
      objects.put(path, context.registerService(DataObject.class.getName(), path, null));
      return path;
   }

   @Override
   protected void loadData(File[] files, Vec4 selectedPosition) {
      add(new PathObject(context, name));
   }

   public boolean supports(DataObject object) {
      return object instanceof PathObject;
   }

   public DataObject createObjectDBNode(DBNode node) {
      if (!node.getTagID().equals("Path"))
         return null;
      PathObject path = new PathObject(context, name);
      path.fromDBNode(node);
      return add(path);
   }
}
