// Stand-in for l2fprod's BeanBinder: shows a bean's properties in a sheet, whose edits go back
// through the bean's setters.
package com.l2fprod.common.demo;

import com.l2fprod.common.propertysheet.PropertySheetPanel;

import java.beans.BeanInfo;

public class BeanBinder {

   public BeanBinder(Object bean, PropertySheetPanel sheet, BeanInfo beanInfo) {
      sheet.setProperties(bean, beanInfo.getPropertyDescriptors());
   }
}
