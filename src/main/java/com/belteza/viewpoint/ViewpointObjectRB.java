/*
 * Supplies the key-to-label table for the viewpoint property sheet: the parent's rows followed by
 * seven viewpoint rows whose labels are translated through Language under the Viewpoint group.
 */
package com.belteza.viewpoint;

import com.belteza.api.Language;
import com.belteza.api.data.DataObjectRB;

public class ViewpointObjectRB extends DataObjectRB {
   /**
    * Static cache, built on the first getContents call and shared by every instance, so labels are
    * translated only once.
    */
   private static Object[][] results = null;

   @Override
   protected Object[][] getContents() {
      if (results == null) {
         Object[][] dataArray = super.getContents();

         // Seven extra rows of key and label are added: with 10 parent rows the table has 17, and
         // the viewpoint rows take indexes 10 to 16.
         results = new Object[dataArray.length + 7][2];

         // Parent rows are copied cell by cell before the custom rows are added.
         for (int i = 0; i < dataArray.length; i++) {
            for (int t = 0; t < dataArray[i].length; t++) {
               results[i][t] = dataArray[i][t];
            }
         }

         // Add custom fields.
         results[dataArray.length + 0][0] = "viewMode";
         results[dataArray.length + 0][1] = Language
               .getTranslatedText("Viewpoint",
                     "view_mode");
         results[dataArray.length + 1][0] = "ortho";
         results[dataArray.length + 1][1] = Language
               .getTranslatedText("Viewpoint",
                     "ortho");
         results[dataArray.length + 2][0] = "startup";
         results[dataArray.length + 2][1] = Language
               .getTranslatedText("Viewpoint",
                     "startup");
         results[dataArray.length + 3][0] = "fieldOfView";
         results[dataArray.length + 3][1] = Language
               .getTranslatedText("Viewpoint",
                     "fov");
         results[dataArray.length + 4][0] = "viewTimeEnable";
         results[dataArray.length + 4][1] = Language
               .getTranslatedText("Viewpoint",
                     "enable");
         results[dataArray.length + 5][0] = "viewTime";
         results[dataArray.length + 5][1] = Language
               .getTranslatedText("Viewpoint",
                     "time");
         results[dataArray.length + 6][0] = "focalMove";
         results[dataArray.length + 6][1] = Language
               .getTranslatedText("Viewpoint",
                     "focal");
      }
      return results;
   }
}
