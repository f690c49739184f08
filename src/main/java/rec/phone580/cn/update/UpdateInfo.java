/*
 * Mutable record for one update check, created by UpdateManager.init and filled in place by
 * checkUpdate and parseUpdateXml. On failure paths, success or needDownload is set to false,
 * status holds a numeric code and errorMessage holds a text. The md5 value both verifies the
 * downloaded APK and names its file.
 */
package rec.phone580.cn.update;

public class UpdateInfo {
	
	/**
	 * Set only on failure branches: 1 for no response, 2 for no usable package entry, 3 for an
	 * empty list, 4 for a parse error, 5 for an unknown own version.
	 */
	private int status;
	private boolean needDownload;
	private boolean success;
	private boolean forceUpdate;

	private String errorMessage;

	public String getMd5() {
		return md5;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	private String changeLog;
	private String md5;
	private String downloadUrl;
	private String majorization;
	private String id;
	private String packageVersion;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setNeedDownload(boolean needDownload) {
		this.needDownload = needDownload;
	}

	public void setMajorization(String majorization) {
		this.majorization = majorization;
	}
	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public String getId() {
		return id;
	}
	public void setChangeLog(String changeLog) {
		this.changeLog = changeLog;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public void setPackageVersion(String packageVersion) {
		this.packageVersion = packageVersion;
	}
	public void setId(String id) {
		this.id = id;
	}
}
