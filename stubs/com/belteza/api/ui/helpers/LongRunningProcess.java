// Stand-in for the host's LongRunningProcess: background work that stop() asks to abort.
package com.belteza.api.ui.helpers;

public abstract class LongRunningProcess implements Runnable {

   protected volatile boolean abort = false;

   public void stop() {
      abort = true;
   }
}
