// Stand-in for the animator plug-in's Animation: its key frames, in order.
package com.belteza.animator.data;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.BundleContext;

public class Animation {

   private final List<KeyFrame> keyFrames = new ArrayList<KeyFrame>();

   public Animation(BundleContext context) {
   }

   /** Adds a key frame at this index. */
   public void addKeyFrame(int index) {
      keyFrames.add(index, new KeyFrame());
   }

   public List<KeyFrame> getKeyFrames() {
      return keyFrames;
   }
}
