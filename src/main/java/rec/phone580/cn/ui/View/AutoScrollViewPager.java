/*
 * A plain ViewPager that keeps auto-scroll settings set through its setters. The class itself adds
 * no scrolling behaviour, so changing these values does nothing to paging on its own.
 */
package rec.phone580.cn.ui.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that keeps its auto-scroll settings: cycle, interval, border slide mode and border
 * animation.
 */
public class AutoScrollViewPager extends ViewPager {

	/**
	 * The defaults are cycling on, interval 1500, border mode 0 and border animation on.
	 */
	private boolean cycle = true;
	private long interval = 1500;
	private int slideBorderMode = 0;
	private boolean borderAnimation = true;

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setSlideBorderMode(int slideBorderMode) {
		this.slideBorderMode = slideBorderMode;
	}

	public void setBorderAnimation(boolean borderAnimation) {
		this.borderAnimation = borderAnimation;
	}
}
