/*
 * Wraps a round progress bar and an overlay image in a frame that is always measured as a square
 * of the width it is offered. The constructor inflates a layout and keeps the two children. setMax
 * and setProgress pass straight through to the bar. changeDownLoadStatue stores a flag, which
 * Isdown reports, and swaps the image background to match that flag.
 */
package rec.phone580.cn.ui.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import rec.phone580.cn.fzsgame.R;

public class PrograssView extends FrameLayout{

	private RoundProgressBar 	roundProgressBar;
	private ImageView			imageView;

	private boolean				isdown		=	false;

	public PrograssView(Context context) {
		this(context,null);
	}

	public PrograssView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater	layoutInflater	=	LayoutInflater.from(context);
		View	view	=	layoutInflater.inflate(R.layout.progress_view, null);
		addView(view);
		imageView	=	(ImageView) view.findViewById(R.id.puase);
		roundProgressBar	=	(RoundProgressBar) view.findViewById(R.id.roundProgressBar);
		// Starts the bar at zero, so a new view shows no progress until setProgress is called.
		roundProgressBar.setProgress(0);
	}

	public boolean Isdown(){
		return isdown;
	}
	
	public void changeDownLoadStatue(boolean state){
		isdown		=	state;
		// The background is reapplied on every call, even when the flag has not changed.
		if(isdown){
			imageView.setBackgroundResource(R.drawable.ic_pause);
		}else{
			imageView.setBackgroundResource(R.drawable.ic_resume);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default size is used only to learn the width; the height it produces is replaced
		// below.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		//   调整高度，使高度和宽度相等  
				heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
						MeasureSpec.EXACTLY);
		// Both specs are now EXACTLY the measured width, so the frame and its children lay out as
		// a square. For example, a 300px-wide slot gives 300x300 whatever height the parent
		// offered.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setMax(int max) {
		roundProgressBar.setMax(max);
	}

	public void setProgress(int progress) {
		roundProgressBar.setProgress(progress);
	}



}
