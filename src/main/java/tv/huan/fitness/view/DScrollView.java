/*
 * Horizontal scroll view that widens the target rectangle by 38 pixels on the right before the
 * scroll distance is computed. A child brought on screen therefore scrolls 38 extra pixels and
 * leaves a margin after its right edge.
 */
package tv.huan.fitness.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public  class DScrollView extends HorizontalScrollView{

	public DScrollView(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		rect.right += 38;
		return super.computeScrollDeltaToGetChildRectOnScreen(rect);
	}

}
