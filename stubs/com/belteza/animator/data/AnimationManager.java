// Stand-in for the animator plug-in's AnimationManager: keeps the animations it is given.
package com.belteza.animator.data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnimationManager {

   public static final List<Animation> animations = new CopyOnWriteArrayList<Animation>();

   public static void addAnimation(Animation animation) {
      animations.add(animation);
   }
}
