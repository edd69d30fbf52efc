/*
 * Builds a fresh animation from the del_down resource through the given context each time
 * getDownAnimation is called.
 */
package net.nornenex.app.bbs.view.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import net.nornenex.app.bbs.R;

public class Animations {
	Animation DelUp, DelDown;

	// 向下的动画
	public Animation getDownAnimation(Context context) {
		return android.view.animation.AnimationUtils.loadAnimation(context,
				R.anim.del_down);
	}
}
