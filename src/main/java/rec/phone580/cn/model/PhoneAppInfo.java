/*
 * Mutable holder for one installed app's icon, label, package name and version. It also carries a
 * flag telling whether the app has been added, which starts false and changes only through
 * setAdded.
 */
package rec.phone580.cn.model;

import android.graphics.drawable.Drawable;

/**
 * 手机上已安装的用户应用
 */
public class PhoneAppInfo {
	private Drawable icon;
	private String name;
	private String packageName;
	private String versionName;
	private boolean added = false;

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public boolean isAdded() {
		return added;
	}

	public void setAdded(boolean added) {
		this.added = added;
	}
}
