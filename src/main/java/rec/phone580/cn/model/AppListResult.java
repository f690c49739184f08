/*
 * Wrapper for a list of AppData that starts as an empty ArrayList, so getList returns null only if
 * setList is given null.
 */
package rec.phone580.cn.model;

import java.util.ArrayList;
import java.util.List;

public class AppListResult {

    private List<AppData> list = new ArrayList<>();


    public List<AppData> getList() {
        return list;
    }

    public void setList(List<AppData> list) {
        this.list = list;
    }
}
