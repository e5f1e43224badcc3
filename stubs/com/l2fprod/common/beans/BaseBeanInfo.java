// Stand-in for l2fprod's BaseBeanInfo: the properties a sheet shows, with display names from the
// bean class's <Class>RB bundle.
package com.l2fprod.common.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public class BaseBeanInfo extends SimpleBeanInfo {

   private final Class<?> type;
   private final List<PropertyDescriptor> properties = new ArrayList<PropertyDescriptor>();

   public BaseBeanInfo(Class<?> type) {
      this.type = type;
   }

   public ExtendedPropertyDescriptor addProperty(String name) {
      try {
         ExtendedPropertyDescriptor property = new ExtendedPropertyDescriptor(name, type);
         ResourceBundle names = ResourceBundle.getBundle(type.getName() + "RB");
         if (names.containsKey(name))
            property.setDisplayName(names.getString(name));
         properties.add(property);
         return property;
      } catch (IntrospectionException e) {
         throw new IllegalArgumentException(e);
      }
   }

   @Override
   public PropertyDescriptor[] getPropertyDescriptors() {
      return properties.toArray(new PropertyDescriptor[0]);
   }
}
