/*
 * Draws a centred row of dots, one per adapter page of a ViewPager, with the current page's dot
 * opaque and the rest translucent white. It sets itself as the pager's page-change listener,
 * updates currentPage on selection and redraws, and forwards each callback to an optional listener
 * of its own. setViewPager must come before setCurrentItem, since setCurrentItem dereferences the
 * pager.
 */
package rec.phone580.cn.ui.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of the pager it follows; the dot of the current page is filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no pager or adapter there are no pages to count, so nothing is drawn.
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		float radius = getHeight() / 4f;
		// Dots of radius r sit 4r apart, so count dots span (2·count−1)·2r. Centring that span and
		// adding r gives the first centre. Example: width 200, height 40 and 3 dots give r=10,
		// span 100, left 60, and centres at 60, 100 and 140.
		float left = (getWidth() - (count * 2 - 1) * radius * 2) / 2 + radius;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == currentPage ? 0xFFFFFFFF : 0x66FFFFFF);
			canvas.drawCircle(left + i * radius * 4, getHeight() / 2f, radius, paint);
		}
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		// This replaces any listener already on the pager, so other code should register through
		// setOnPageChangeListener here instead.
		viewPager.setOnPageChangeListener(this);
		invalidate();
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Only a redraw is needed, because onDraw rereads the page count from the adapter.
	 */
	public void notifyDataSetChanged() {
		invalidate();
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
