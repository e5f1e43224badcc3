// Stand-in for the animator plug-in's Animation: key frames in index order.
package com.belteza.animator.data;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.BundleContext;

public class Animation {

   private final List<KeyFrame> keyFrames = new ArrayList<KeyFrame>();

   public Animation(BundleContext context) {
   }

   public void addKeyFrame(int index) {
      int position = 0;
      while (position < keyFrames.size() && keyFrames.get(position).index < index)
         position++;
      keyFrames.add(position, new KeyFrame(index));
   }

   public List<KeyFrame> getKeyFrames() {
      return keyFrames;
   }
}
