// Stand-in for the host's Time: an instant in milliseconds and the id of its time zone.
package com.belteza.api.time;

import java.util.TimeZone;

public class Time {

   private long time;
   private String timeZone = TimeZone.getDefault().getID();

   public long getTime() {
      return time;
   }

   public void setTime(long time) {
      this.time = time;
   }

   public String getTimeZone() {
      return timeZone;
   }

   public void setTimeZone(String timeZone) {
      this.timeZone = timeZone;
   }
}
