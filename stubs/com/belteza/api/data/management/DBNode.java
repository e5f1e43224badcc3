// Stand-in for the host's DBNode: one saved object, a tag and its string properties.
// A project file is a java.beans.XMLEncoder list of these.
package com.belteza.api.data.management;

import java.util.LinkedHashMap;

public class DBNode {

   private String tagID = "";
   private LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();

   public String getTagID() {
      return tagID;
   }

   public void setTagID(String tagID) {
      this.tagID = tagID;
   }

   public String getProperty(String key) {
      return properties.get(key);
   }

   public void setProperty(String key, String value) {
      properties.put(key, value);
   }

   public LinkedHashMap<String, String> getProperties() {
      return properties;
   }

   public void setProperties(LinkedHashMap<String, String> properties) {
      this.properties = properties;
   }
}
