/*
 * Starts an OSGi framework with Host.startFramework, runs the Activator's start on its context,
 * and then checks the service registry. It expects one DataObjectHandlerInterface and
 * ToolInterface services named PDF and PowerPoint. A viewpoint made from a DBNode through that
 * handler must appear as a DataObject service, and the Activator's stop must take it away again.
 */
package com.belteza.viewpoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.data.ToolInterface;
import com.belteza.host.Host;

import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

class ActivatorTest {

   @Test
   void startRegistersTheHandlerAndExportToolsAndStopClosesTheTool() throws Exception {
      BundleContext context = Host.startFramework();
      Activator activator = new Activator();
      activator.start(context);

      ServiceReference<?>[] handlers = context.getAllServiceReferences(DataObjectHandlerInterface.class.getName(), null);
      assertEquals(1, handlers.length);
      Set<String> tools = new TreeSet<String>();
      for (ServiceReference<?> reference : context.getAllServiceReferences(ToolInterface.class.getName(), null))
         tools.add(((ToolInterface) context.getService(reference)).getToolName());
      assertEquals(Set.of("PDF", "PowerPoint"), tools);

      ViewpointTool tool = (ViewpointTool) context.getService(handlers[0]);
      tool.createObjectDBNode(new ViewpointObject().toDBNode());
      assertEquals(1, context.getAllServiceReferences(DataObject.class.getName(), null).length);

      activator.stop(context);
      // getAllServiceReferences gives null rather than an empty array when nothing matches, so
      // null means stop left no DataObject registered.
      assertNull(context.getAllServiceReferences(DataObject.class.getName(), null));
      context.getBundle().stop();
   }
}
