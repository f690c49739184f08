/*
 * Event carrying a menu type; MoreMenu posts 0 for edit, 1 for share.
 */
package rec.phone580.cn.event;

public class MoreMenuEvent {
    private int type;
    public MoreMenuEvent(int type) {
        this.type = type;
    }

    public int getMenuType(){
        return type;
    }
}
