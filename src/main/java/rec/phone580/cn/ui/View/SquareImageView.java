/*
 * An ImageView whose measure pass forces its height to equal the width the parent offers, so the
 * image always fills a square cell.
 */
package rec.phone580.cn.ui.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SquareImageView extends ImageView{
	
	public SquareImageView(Context context) {
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		//   调整高度，使高度和宽度相等  
				heightMeasureSpec = widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize,
						View.MeasureSpec.EXACTLY);
		// Passing EXACTLY specs makes ImageView take width x width, ignoring both the drawable's
		// own size and the offered height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
