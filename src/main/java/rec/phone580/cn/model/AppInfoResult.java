/*
 * Wrapper holding a list of AppData; the list stays null until setList runs.
 */
package rec.phone580.cn.model;

import java.util.List;

public class AppInfoResult {

    private List<AppData> list;

    public List<AppData> getList() {
        return list;
    }


    public void setList(List<AppData> list) {
        this.list = list;
    }
}
