/*
 * Serializable result of an upgrade check: an update type, a dictionary version, the latest
 * version with its notes and download URL, and two flags saying whether an update is needed and
 * whether it is forced. Values are stored as given, and toString lists every field on one line.
 */
package cn.caldetro.entity;

import java.io.Serializable;

/**
 * 更新Entity
 * 
 */
public class UpgradeInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as it is
	 * left unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * No initializer, so it starts at 0, while dictionaryVersion and the version, notes and URL
	 * strings start null rather than empty.
	 */
	private int updateType;
	private String dictionaryVersion;

	private String latestVesion;
	private String versionContent;
	private String downloadUrl; // 最新版本下载URL
	/**
	 * Both flags start false, so an instance that was never filled in reports no update needed and
	 * none forced.
	 */
	private boolean isForceUpdate = false; // 是否强制更新
	private boolean isNeedUpdate = false; // 是否需要更新

	
	public int getUpdateType() {
		return updateType;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	/**
	 * 获取最新的版本号。
	 * 
	 * @return 最新版本号。
	 */
	public String getLatestVesion() {
		return latestVesion;
	}

	/**
	 * 设置最新的版本号。
	 * 
	 * @param latestVesion
	 *            最新版本号。
	 */
	public void setLatestVesion(String latestVesion) {
		this.latestVesion = latestVesion;
	}

	/**
	 * 获取最新版本的内容（新版本解决内容）
	 * 
	 * @return
	 */
	public String getVersionContent() {
		return versionContent;
	}

	/**
	 * 设置最新版本的内容
	 * 
	 * @param versionContent
	 */
	public void setVersionContent(String versionContent) {
		this.versionContent = versionContent;
	}

	/**
	 * 获取最新版本的下载地址
	 * 
	 * @return 最新版本下载地址
	 */
	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * 设置最新版本的下载地址
	 * 
	 * @param downloadUrl
	 *            最新版本下载地址
	 */
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public boolean isForceUpdate() {
		return isForceUpdate;
	}

	/**
	 * Independent of setNeedUpdate; nothing here stops the force flag being true while the need
	 * flag is false.
	 */
	public void setForceUpdate(boolean isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}

	public boolean isNeedUpdate() {
		return isNeedUpdate;
	}

	public void setNeedUpdate(boolean isNeedUpdate) {
		this.isNeedUpdate = isNeedUpdate;
	}

	public String getDictionaryVersion() {
		return this.dictionaryVersion;
	}

	public void setDictionaryVersion(String version) {
		this.dictionaryVersion = version;
	}

	@Override
	public String toString() {
		// String concatenation prints fields that are still null as the text null instead of
		// throwing.
		return "UpgradeInfo [updateType=" + updateType
				+ ", dictionaryVersion=" + dictionaryVersion
				+ ", latestVesion=" + latestVesion + ", versionContent="
				+ versionContent + ", downloadUrl=" + downloadUrl
				+ ", isForceUpdate=" + isForceUpdate + ", isNeedUpdate="
				+ isNeedUpdate + "]";
	}

}
