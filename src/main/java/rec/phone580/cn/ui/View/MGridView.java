/*
 * A GridView that passes vertical overscroll to a listener and offers static helpers to find a
 * visible child and to bring an item to the top. smoothScrollToPositionFromTop starts a smooth
 * scroll. It then waits for the list to go idle and calls setSelection so the list lands exactly
 * on the position. The helpers take any AdapterView or AbsListView, not only this class.
 */
package rec.phone580.cn.ui.View;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

public class MGridView extends GridView {

    public interface OnScrollToBottomListener {
        public void onScrollBottomListener(boolean isBottom);
    }

    private OnScrollToBottomListener onScrollToBottom;

    public MGridView(Context context , AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns an adapter position into a child index by subtracting the first visible position. For
     * example, position 12 with first visible 9 gives child 3. Returns null when the item is off
     * screen.
     */
    public static View getChildAtPosition(final AdapterView<?> view, final int position) {
        final int index = position - view.getFirstVisiblePosition();
        if ((index >= 0) && (index < view.getChildCount())) {
            return view.getChildAt(index);
        } else {
            return null;
        }
    }

    public static void smoothScrollToPositionFromTop(final AbsListView view, final int position) {
        // Skips scrolling only when the child is visible with its top at 0, or its top is above 0
        // and the list cannot scroll further down. Both Handlers bind to the calling thread's
        // Looper, so call this from a Looper thread such as the UI thread.
        final View child = getChildAtPosition(view, position);
        // Scroll unless the item is already visible and aligned at the top
        if (child == null
                || child.getTop() != 0 && (child.getTop() <= 0 || view.canScrollVertically(1))) {

            // Set scroll listener
            view.setOnScrollListener(new AbsListView.OnScrollListener() {

                // This listener replaces any scroll listener already on the view. It removes
                // itself at idle so later scrolls do not snap, then posts setSelection so it runs
                // after this callback returns.
                public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // Remove scroll listener
                        view.setOnScrollListener(null);

                        // Snap to the position once scrolling has stopped
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                view.setSelection(position);
                            }
                        });
                    }
                }

                public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                }
            });

            // Perform scroll to position
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Posted rather than called directly, so the scroll starts after this method
                    // returns and the listener is already in place.
                    view.smoothScrollToPositionFromTop(position, 0);
                }
            });
        }
    }

    /**
     * clampedY is true when the scroll is held at either the top or the bottom edge. The listener
     * therefore fires on each overscroll and gets true at both ends, not only the bottom.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if(onScrollToBottom!= null)
        {
            onScrollToBottom.onScrollBottomListener(clampedY);
        }

    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener onScrollToBottom)
    {
        this.onScrollToBottom = onScrollToBottom;
    }
}
