// Stand-in for the host's LongRunningProcesses: runs the processes one after another in the
// background.
package com.belteza.api.ui.helpers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LongRunningProcesses {

   private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
      Thread thread = new Thread(r, "long running processes");
      thread.setDaemon(true);
      return thread;
   });

   public static Future<?> submitLongRunningProcess(LongRunningProcess process) {
      return executor.submit(process);
   }
}
