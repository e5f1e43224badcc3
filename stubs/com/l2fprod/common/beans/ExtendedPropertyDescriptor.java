// Stand-in for l2fprod's ExtendedPropertyDescriptor: a property with the category it shows under.
package com.l2fprod.common.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class ExtendedPropertyDescriptor extends PropertyDescriptor {

   private String category = "";

   public ExtendedPropertyDescriptor(String name, Class<?> beanClass) throws IntrospectionException {
      super(name, beanClass);
   }

   public String getCategory() {
      return category;
   }

   public ExtendedPropertyDescriptor setCategory(String category) {
      this.category = category;
      return this;
   }
}
