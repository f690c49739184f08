/*
 * Carries one event about app data: a single app with a code, a success flag with an app list, a
 * success flag with an installed list, or both lists with a change flag. Each constructor fills
 * only its own fields and leaves the rest at Java defaults (null, false, 0). A receiver must
 * therefore know which constructor built the event before trusting a getter. setNum is the only
 * mutator.
 */
package rec.phone580.cn.event;

import java.util.List;

import rec.phone580.cn.model.AppData;

public class AppDataEvent {

    private AppData info;
    private int code;
    private List<AppData> applist;
    private boolean isSuc;
    private List<AppData> installlist;
    private boolean isChange;
    private boolean isInstall;
    private int num;

    public AppDataEvent(AppData info, int code){

         this.info = info;
         this.code = code;

    }
    public AppDataEvent(boolean isSuc, List<AppData> applist, int code){

        this.applist = applist;
        this.code = code;
        this.isSuc = isSuc;

    }

    /**
     * The flag order here is isSuc then isInstall, while the two longer constructors take
     * isInstall first, so check the order when calling.
     */
    public AppDataEvent(boolean isSuc,boolean isInstall,List<AppData> installlist,int code)
    {
        this.installlist = installlist;
        this.code = code;
        this.isSuc = isSuc;
        this.isInstall = isInstall;
    }

    /**
     * Leaves num at 0; use the seven-argument form or setNum to carry a count.
     */
    public AppDataEvent(boolean isInstall,boolean isSuc,List<AppData> applist,List<AppData> installlist,int code,boolean isChange)
    {
        this.applist = applist;
        this.isInstall = isInstall;
        this.code = code;
        this.isSuc = isSuc;
        this.installlist = installlist;
        this.isChange = isChange;
    }
    public AppDataEvent(boolean isInstall,boolean isSuc,List<AppData> applist,List<AppData> installlist, int code, boolean isChange,int num ){

        this.applist = applist;
        this.isInstall = isInstall;
        this.code = code;
        this.isSuc = isSuc;
        this.installlist = installlist;
        this.isChange = isChange;
        this.num = num;
    }

    public boolean isChange() {
        return isChange;
    }

    public List<AppData> getApplist(){
        return applist;
    }

    public int getCode() {
        return code;
    }
    public AppData getInfo() {
        return info;
    }

    public boolean isSuc() {
        return isSuc;
    }

    public List<AppData> getInstalllist() {
        return installlist;
    }


    public boolean isInstall() {
        return isInstall;
    }

    public int getNum() {
        return num;
    }

    /**
     * Every other field is fixed once the constructor returns.
     */
    public void setNum(int num) {
        this.num = num;
    }
}
