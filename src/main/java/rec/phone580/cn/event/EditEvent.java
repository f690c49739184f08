/*
 * Event carrying one integer edit status, read through getEditStatus.
 */
package rec.phone580.cn.event;

public class EditEvent {
    private int status;
    public EditEvent(int status) {
        this.status = status;
    }

    public int getEditStatus(){
        return status;
    }
}
