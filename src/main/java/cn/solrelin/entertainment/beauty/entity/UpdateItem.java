/*
 * Carries what the update feed reports: the version and status as the text received, and a
 * description that starts empty so that appended text never meets null.
 */
package cn.solrelin.entertainment.beauty.entity;

/**
 * 版本更新信息
 */
public class UpdateItem {
	private String version;
	private String status;
	// 从空串开始，解析器会把描述分段追加上来
	private String description = "";

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
