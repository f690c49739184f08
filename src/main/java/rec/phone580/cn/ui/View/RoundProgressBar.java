/*
 * Draws a faint full ring, then a green arc over it starting at the top and sweeping clockwise
 * over progress/max of the circle.
 */
package rec.phone580.cn.ui.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc shows progress out of max.
 */
public class RoundProgressBar extends View {

	private int max = 100;
	private int progress = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a tenth of the shorter side, and the oval is inset by that much. A 100x100
		// view gets stroke 10 and an oval from 10 to 90.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		paint.setStrokeWidth(stroke);
		RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(0x55FFFFFF);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(0xFF43A047);
		// -90 degrees is twelve o'clock, so progress 25 of max 100 sweeps 90 degrees. With max 0
		// the float division yields an infinite or NaN sweep.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate lets progress be set from a background thread, whereas setMax uses
		// invalidate.
		postInvalidate();
	}
}
