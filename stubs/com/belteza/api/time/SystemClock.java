// Stand-in for the host's SystemClock: the scene clock, on real time or held at a set time.
package com.belteza.api.time;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class SystemClock {

   private static volatile long time = System.currentTimeMillis();
   private static volatile boolean currentTime = true;
   private static volatile TimeZone timeZone = TimeZone.getDefault();

   public static GregorianCalendar getGregorianCalendar() {
      GregorianCalendar calendar = new GregorianCalendar(timeZone);
      calendar.setTimeInMillis(currentTime ? System.currentTimeMillis() : time);
      return calendar;
   }

   public static void setTime(long millis) {
      time = millis;
   }

   public static void setTimeZone(String id) {
      timeZone = TimeZone.getTimeZone(id);
   }

   public static void useCurrentTime(boolean use) {
      currentTime = use;
   }
}
