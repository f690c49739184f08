/*
 * A ViewPager whose height follows its first child. onMeasure measures the child at index 0 with
 * the incoming specs, and measureHeight turns that child's measured height into a height that
 * respects the parent's spec mode.
 */
package rec.phone580.cn.ui.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WrapContentHeightViewPager extends ViewPager{

	public WrapContentHeightViewPager(Context context) {
		super(context);
	}

	public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Under EXACTLY this returns the spec size. Otherwise it returns the child's measured height,
	 * capped by the spec size under AT_MOST, or 0 when there is no child.
	 */
	private int measureHeight(int measureSpec, View view) {  
	    int result = 0;  
	    int specSize = View.MeasureSpec.getSize(measureSpec);  
	    int specMode = View.MeasureSpec.getMode(measureSpec);  
	  
	    if (specMode == View.MeasureSpec.EXACTLY) {  
	        result = specSize;  
	    } else {  
	        // set the height from the base view if available  
	        if (view != null) {  
	            result = view.getMeasuredHeight();  
	        }  
	        if (specMode == View.MeasureSpec.AT_MOST) {  
	            // For example, a 500px child under AT_MOST 400 gives 400, while under UNSPECIFIED
	            // it gives 500.
	            result = Math.min(result, specSize);  
	        }  
	    }  
	    return result;  
	}  
  
	@Override  
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
	    View firstChild = getChildAt(0);  
	    if (firstChild != null) {  
	        // Only the view at index 0 is measured, so every page takes the height of whichever
	        // child sits first.
	        firstChild.measure(widthMeasureSpec, heightMeasureSpec);  
	    }  
	    setMeasuredDimension(getMeasuredWidth(),  
	            measureHeight(heightMeasureSpec, firstChild));  
	}

}
