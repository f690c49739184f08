/*
 * Reports download progress as a total (count) and an amount done (current), with a downloading
 * flag and an integer download state. The three constructors differ only in whether they also
 * carry a name and the AppData involved. Fields a constructor skips stay null, so getName and
 * getInfo can return null. All fields are fixed after construction.
 */
package rec.phone580.cn.event;

import rec.phone580.cn.model.AppData;

public class ProgressBarEvent {
    private long count;
    private long current;
    private boolean isdownload;
    private String name;
    private int downloadState;
    private AppData info;

	/**
	 * Leaves name and info null.
	 */
	public ProgressBarEvent(long count,long current, boolean isdownload, int downloadState){
        this.count = count;
        this.current = current;
        this.isdownload = isdownload;
		this.downloadState = downloadState;
    }

    public ProgressBarEvent(long count, long current, boolean isdownload, int downloadState, String name, AppData info)
    {
        this.name = name;
        this.count = count;
        this.current = current;
        this.isdownload = isdownload;
        this.downloadState = downloadState;
        this.info = info;
    }

    /**
     * Takes the same values as the six-argument form without info, but name comes before
     * downloadState here, so the argument order differs between the two.
     */
    public ProgressBarEvent(long count, long current, boolean isdownload, String name, int downloadState)
    {
        this.name = name;
        this.count = count;
        this.current = current;
        this.isdownload = isdownload;
        this.downloadState = downloadState;
    }

    public long getCount() {
        return count;
    }

    public long getCurrent() {
        return current;
    }

    public boolean isIsdownload() {
        return isdownload;
    }

    public String getName() {
        return name;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public AppData getInfo() {
        return info;
    }
}
