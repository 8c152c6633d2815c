/*
 * Builds a float-up-and-fade set: the view moves up by distance dp, converted to pixels, while
 * fading from opaque to clear.
 */
package tv.huan.fitness.anim;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import tv.huan.fitness.utils.AppUtil;

/**
 * 上浮渐隐动画：向上移动 distance（dp）并淡出，持续 seconds 秒，只播放一次
 */
public class UpAnimation extends AnimationSet {

	public UpAnimation(Context context, boolean shareInterpolator, int distance, int seconds) {
		super(shareInterpolator);
		addAnimation(new TranslateAnimation(0, 0, 0, -AppUtil.dip2px(context, distance)));
		addAnimation(new AlphaAnimation(1.0f, 0.0f));
		// Applies to both children; 2 seconds gives 2000 ms.
		setDuration(seconds * 1000L);
	}
}
