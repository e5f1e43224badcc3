// The stand-in host window, the program's start: it starts an Apache Felix framework, registers
// the ortho tool and the path plug-in's handler, starts the Viewpoint plug-in on the framework's
// context and shows the render view, the data objects, the first selected object's property
// sheet and a toolbar. A project file named on the command line is opened before launch.
package com.belteza.host;

import com.belteza.api.Api;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.data.ToolInterface;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.path.PathTool;
import com.belteza.viewpoint.Activator;
import com.belteza.windowmode.OrthoTool;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceReference;

public class Host {

   public final BundleContext context;
   private final Activator activator = new Activator();
   private final DefaultListModel<DataObject> objects = new DefaultListModel<DataObject>();
   public final JList<DataObject> list = new JList<DataObject>(objects);
   private final JPanel sheet = new JPanel(new BorderLayout());
   private final JToolBar toolbar = new JToolBar();

   public static BundleContext startFramework() throws Exception {
      Map<String, Object> config = new HashMap<String, Object>();
      config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString());
      Felix felix = new Felix(config);
      felix.start();
      return felix.getBundleContext();
   }

   public Host(String project) throws Exception {
      context = startFramework();
      context.addServiceListener(e -> {
         DataObject object = (DataObject) context.getService(e.getServiceReference());
         SwingUtilities.invokeLater(() -> {
            if (e.getType() == ServiceEvent.REGISTERED)
               objects.addElement(object);
            else if (e.getType() == ServiceEvent.UNREGISTERING)
               objects.removeElement(object);
         });
      }, "(" + Constants.OBJECTCLASS + "=" + DataObject.class.getName() + ")");
      context.registerService(ToolInterface.class.getName(), new OrthoTool(), Api.addToolbarComponent("view", true));
      context.registerService(DataObjectHandlerInterface.class.getName(), new PathTool(context), null);
      activator.start(context);
      if (project != null)
         open(new File(project));
      SwingUtilities.invokeAndWait(this::show);
      Api.systemLaunched = true;
   }

   @SuppressWarnings("unchecked")
   public <T> List<T> services(Class<T> type) {
      List<T> services = new ArrayList<T>();
      ServiceReference<?>[] references;
      try {
         references = context.getAllServiceReferences(type.getName(), null);
      } catch (InvalidSyntaxException e) {
         throw new IllegalStateException(e);
      }
      for (int i = 0; references != null && i < references.length; i++)
         services.add((T) context.getService(references[i]));
      return services;
   }

   private void show() {
      JFrame frame = new JFrame("Scene viewer");
      LayoutHelper.mainFrame = frame;
      list.setCellRenderer((l, object, index, selected, focus) -> new DefaultListCellRenderer()
            .getListCellRendererComponent(l, object.getName(), index, selected, focus));
      list.addListSelectionListener(e -> select());
      list.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2 && !list.isSelectionEmpty())
               list.getSelectedValue().goTo();
         }

         public void mouseReleased(MouseEvent e) {
            if (SwingUtilities.isRightMouseButton(e))
               popup().show(list, e.getX(), e.getY());
         }
      });
      for (DataObjectHandlerInterface handler : services(DataObjectHandlerInterface.class))
         button(new JButton("New " + handler.getName()), e -> handler.createObject(null, null));
      for (ToolInterface tool : services(ToolInterface.class)) {
         AbstractButton button = tool.isToggle() ? new JToggleButton() : new JButton();
         button.setText(tool.getToolName());
         button.setIcon(tool.getIcon());
         button(button, e -> tool.setActive(button.isSelected() || !tool.isToggle()));
         tool.addPropertyChangeListener(e -> button.setSelected(tool.getActive()));
      }
      button(new JButton("Delete"), e -> delete());
      button(new JButton("Open project"), e -> chooseProject(true));
      button(new JButton("Save project"), e -> chooseProject(false));
      JScrollPane scroll = new JScrollPane(list);
      scroll.setPreferredSize(new Dimension(200, 480));
      sheet.setPreferredSize(new Dimension(300, 480));
      frame.add(toolbar, BorderLayout.NORTH);
      frame.add(scroll, BorderLayout.WEST);
      frame.add(RenderSettings.getRenderingComponent(), BorderLayout.CENTER);
      frame.add(sheet, BorderLayout.EAST);
      frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      frame.addWindowListener(new WindowAdapter() {
         public void windowClosed(WindowEvent e) {
            try {
               activator.stop(context);
               context.getBundle().stop();
            } catch (Exception ex) {
               ex.printStackTrace();
            }
            System.exit(0);
         }
      });
      frame.pack();
      frame.setVisible(true);
   }

   private void button(AbstractButton button, java.awt.event.ActionListener action) {
      button.addActionListener(action);
      toolbar.add(button);
   }

   /** Every handler hears of the selection; the first selected object's sheet is shown. */
   private void select() {
      if (list.getValueIsAdjusting())
         return;
      ArrayList<DataObject> selection = new ArrayList<DataObject>(list.getSelectedValuesList());
      for (DataObjectHandlerInterface handler : services(DataObjectHandlerInterface.class))
         handler.setSelectedObjects(selection);
      sheet.removeAll();
      if (!selection.isEmpty()) {
         selection.get(0).updatePropertySheet();
         sheet.add(new JScrollPane(selection.get(0).getSheet()));
      }
      sheet.revalidate();
      sheet.repaint();
   }

   public JPopupMenu popup() {
      JPopupMenu menu = new JPopupMenu();
      for (DataObjectHandlerInterface handler : services(DataObjectHandlerInterface.class))
         for (JMenuItem item : handler.getContextualItems(new ArrayList<DataObject>(list.getSelectedValuesList())))
            menu.add(item);
      return menu;
   }

   public void delete() {
      for (DataObject object : list.getSelectedValuesList())
         for (DataObjectHandlerInterface handler : services(DataObjectHandlerInterface.class))
            handler.unload(object);
   }

   private void chooseProject(boolean open) {
      JFileChooser chooser = new JFileChooser();
      try {
         if (open && chooser.showOpenDialog(list) == JFileChooser.APPROVE_OPTION)
            open(chooser.getSelectedFile());
         else if (!open && chooser.showSaveDialog(list) == JFileChooser.APPROVE_OPTION)
            save(chooser.getSelectedFile());
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /** A project is an XMLEncoder list of the objects' DBNodes, in the order of the list. */
   public void save(File file) throws IOException {
      ArrayList<DBNode> nodes = new ArrayList<DBNode>();
      for (int i = 0; i < objects.size(); i++)
         nodes.add(objects.get(i).toDBNode());
      try (XMLEncoder out = new XMLEncoder(new FileOutputStream(file))) {
         out.writeObject(nodes);
      }
   }

   /** Each node goes to the handlers until one makes an object of it. */
   public void open(File file) throws IOException {
      try (XMLDecoder in = new XMLDecoder(new FileInputStream(file))) {
         for (Object node : (List<?>) in.readObject())
            for (DataObjectHandlerInterface handler : services(DataObjectHandlerInterface.class))
               if (handler.createObjectDBNode((DBNode) node) != null)
                  break;
      }
   }

   public static void main(String[] args) throws Exception {
      new Host(args.length > 0 ? args[0] : null);
   }
}
