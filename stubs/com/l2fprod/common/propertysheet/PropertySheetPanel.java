// Stand-in for l2fprod's property sheet: a row a property under its category's heading, a check
// box for a boolean and a text field (Enter writes it) for the rest.
package com.l2fprod.common.propertysheet;

import com.belteza.api.ui.helpers.LogHelper;
import com.l2fprod.common.beans.ExtendedPropertyDescriptor;

import java.awt.GridLayout;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PropertySheetPanel extends JPanel {

   private Object bean;
   private final Map<PropertyDescriptor, JComponent> editors = new LinkedHashMap<PropertyDescriptor, JComponent>();

   public PropertySheetPanel() {
      super(new GridLayout(0, 2));
   }

   public void setProperties(Object bean, PropertyDescriptor[] properties) {
      this.bean = bean;
      Map<String, List<PropertyDescriptor>> categories = new LinkedHashMap<String, List<PropertyDescriptor>>();
      for (PropertyDescriptor property : properties)
         categories.computeIfAbsent(((ExtendedPropertyDescriptor) property).getCategory(),
               c -> new ArrayList<PropertyDescriptor>()).add(property);
      for (Map.Entry<String, List<PropertyDescriptor>> category : categories.entrySet()) {
         add(new JLabel(category.getKey()));
         add(new JLabel());
         for (PropertyDescriptor property : category.getValue()) {
            add(new JLabel(property.getDisplayName()));
            JComponent editor;
            // Only a boolean property gets a check box here, and every other type gets a text
            // field that converts through a java.beans PropertyEditor. The l2fprod sheet instead
            // lays properties out in a table and picks editors from its own registry.
            if (property.getPropertyType() == boolean.class) {
               JCheckBox box = new JCheckBox();
               box.addActionListener(e -> write(property, box.isSelected()));
               editor = box;
            } else {
               JTextField field = new JTextField();
               field.addActionListener(e -> write(property, field.getText()));
               editor = field;
            }
            editor.setName(property.getName());
            editors.put(property, editor);
            add(editor);
         }
      }
      readFromObject(bean);
   }

   private static PropertyEditor editor(PropertyDescriptor property) throws ReflectiveOperationException {
      Class<?> type = property.getPropertyEditorClass();
      if (type == null)
         return PropertyEditorManager.findEditor(property.getPropertyType());
      return (PropertyEditor) type.getDeclaredConstructor().newInstance();
   }

   /** Text goes through the property's editor; the sheet then shows what the bean holds. */
   private void write(PropertyDescriptor property, Object value) {
      try {
         if (value instanceof String) {
            PropertyEditor editor = editor(property);
            editor.setValue(property.getReadMethod().invoke(bean));
            editor.setAsText((String) value);
            value = editor.getValue();
         }
         property.getWriteMethod().invoke(bean, value);
      } catch (Exception e) {
         LogHelper.logMessage("Not set: " + property.getName() + " = " + value);
      }
      readFromObject(bean);
   }

   public void readFromObject(Object bean) {
      try {
         for (Map.Entry<PropertyDescriptor, JComponent> row : editors.entrySet()) {
            Object value = row.getKey().getReadMethod().invoke(bean);
            if (row.getValue() instanceof JCheckBox) {
               ((JCheckBox) row.getValue()).setSelected((Boolean) value);
            } else {
               PropertyEditor editor = editor(row.getKey());
               editor.setValue(value);
               ((JTextField) row.getValue()).setText(editor.getAsText());
            }
         }
      } catch (ReflectiveOperationException e) {
         LogHelper.logError(PropertySheetPanel.class, e.getStackTrace());
      }
   }
}
