package rec.phone580.cn.ui.View;

/**
 * Receives clampedY from MGridView over-scrolls.
 */
public interface MGridView$OnScrollToBottomListener {
    public void onScrollBottomListener(boolean isBottom);
}
