/*
 * Event carrying one boolean load-data status, set once in the constructor.
 */
package rec.phone580.cn.event;

public class LoadDataEvent {
    private boolean status;
    public LoadDataEvent(boolean status) {
        this.status = status;
    }

    public boolean getLoadDataStatus(){
        return status;
    }
}
