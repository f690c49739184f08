/*
 * Event holding one flag that tells receivers whether a dot should show.
 */
package rec.phone580.cn.event;

public class DotControlEvent {
    private boolean isVisible;
    public DotControlEvent(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean getDotVisible(){
        return isVisible;
    }
}
