// Stand-in for the host's DateEditor: edits a Time as text "yyyy-MM-dd HH:mm:ss" in its zone.
package com.belteza.api.time;

import java.beans.PropertyEditorSupport;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DateEditor extends PropertyEditorSupport {

   private SimpleDateFormat format(Time time) {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      format.setTimeZone(TimeZone.getTimeZone(time.getTimeZone()));
      return format;
   }

   @Override
   public String getAsText() {
      Time time = (Time) getValue();
      return format(time).format(time.getTime());
   }

   /** Gives a new Time, in the zone of the one edited. */
   @Override
   public void setAsText(String text) {
      Time time = new Time();
      time.setTimeZone(((Time) getValue()).getTimeZone());
      try {
         time.setTime(format(time).parse(text).getTime());
      } catch (ParseException e) {
         throw new IllegalArgumentException(e);
      }
      setValue(time);
   }
}
