/*
 * Holds what the app keeps about one application: server and app identifiers, version strings,
 * download link and MD5 string, position hints, icon, install, add and edit flags, and live
 * download progress. It is a plain mutable bean whose fields are reached through getters and
 * setters, and equals is its only logic. SoftInfoFactory pools these objects by id and finds them
 * by appIdMark. The event classes carry single objects or lists of them.
 */
package rec.phone580.cn.model;

import android.graphics.drawable.Drawable;

/**
 * 应用实体信息
 */
public class AppData {
    private String id;//后台id
    private String name;//应用名称
    private String versionCode;//应用版本号
    private String versionName;//版本名
    private String version;//版本
    private String url;//下载链接
    private String md5;
    private String appid;
    private String treePath;
    private String treePathName;
    private String fileSize;
    private String stateDate;
    private String seat;//位置序列
    private String interfereSeat;//干预页位置
    private int iconId;
    private boolean isAdd = false;//区别应用添加的类型

    private boolean isEdit = false;
    private boolean isInstall;//是否已经安装
    /**
     * Being transient, the Drawable is left out of Java serialization, so a restored object has a
     * null icon until setDrawable runs again.
     */
    private transient Drawable drawable;//应用图标
    /**
     * equals calls appIdMark.equals, so this must stay non-null. With the empty default, two
     * objects whose mark was never set compare equal.
     */
    private String appIdMark = "";//用来标记app，区分每一个app
    private String app_url;
    private String desc;//详细内容
    private boolean isDownLoading;//是否下载中
    /**
     * current, count and downLoadState hold the same progress values that ProgressBarEvent
     * carries, and are changed only through their setters.
     */
    private long current;
    private long count;
    private int downLoadState;

    private int section;
    private long clickTime = 0;

    /**
     * Equality rests on appIdMark alone, ignoring id and every other field. Two records with ids
     * "3" and "4" but the same mark are equal, which affects List.contains, indexOf and remove. A
     * non-AppData argument, including null, gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AppData) {
            AppData data = (AppData) o;
            return appIdMark.equals(data.getAppIdMark());
        }
        return false;
    }

    public String getAppIdMark() {
        return appIdMark;
    }

    public String getApp_url() {
        return app_url;
    }

    public String getAppid() {
        return appid;
    }

    public long getClickTime() {
        return clickTime;
    }

    public long getCount() {
        return count;
    }

    public long getCurrent() {
        return current;
    }

    public String getDesc() {
        return desc;
    }

    public int getDownLoadState() {
        return downLoadState;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getFileSize() {
        return fileSize;
    }

    public int getIconId() {
        return iconId;
    }

    public String getId() {
        return id;
    }

    public String getInterfereSeat() {
        return interfereSeat;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public String getSeat() {
        return seat;
    }

    public int getSection() {
        return section;
    }

    public String getStateDate() {
        return stateDate;
    }

    public String getTreePath() {
        return treePath;
    }

    public String getTreePathName() {
        return treePathName;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public boolean isInstall() {
        return isInstall;
    }

    /**
     * Reads the isDownLoading field; this getter and setIsdownload keep the isdownload spelling
     * used by ProgressBarEvent.
     */
    public boolean isIsdownload() {
        return isDownLoading;
    }

    public void setAdd(boolean add)
    {
        isAdd = add;
    }

    public void setAppIdMark(String appIdMark) {
        this.appIdMark = appIdMark;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDownLoadState(int downLoadState) {
        this.downLoadState = downLoadState;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInstall(boolean install) {
        isInstall = install;
    }

    public void setInterfereSeat(String interfereSeat) {
        this.interfereSeat = interfereSeat;
    }

    public void setIsdownload(boolean isdownload) {
        this.isDownLoading = isdownload;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public void setStateDate(String stateDate) {
        this.stateDate = stateDate;
    }

    public void setTreePath(String treePath) {
        this.treePath = treePath;
    }

    public void setTreePathName(String treePathName) {
        this.treePathName = treePathName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
