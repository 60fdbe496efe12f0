/*
 * Plain holder for one comment on a new house: a numeric id, the author name, time and text as
 * strings, the agree count and a has-agreed flag. Nothing is validated; consentCount starts at
 * zero and isSupport at false.
 */
package cn.caldetro.entity;

/**
 * 新房点评
 */
public class HouseCommentEntity {

	private int id;
	private String name;
	private String time;
	private String content;
	// 赞同数
	private int consentCount;
	// 是否已赞同
	private boolean isSupport = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getConsentCount() {
		return consentCount;
	}

	public void setConsentCount(int consentCount) {
		this.consentCount = consentCount;
	}

	public boolean isSupport() {
		return isSupport;
	}

	/**
	 * Sets only the flag; consentCount is left as it is and has to be changed with its own setter.
	 */
	public void setSupport(boolean isSupport) {
		this.isSupport = isSupport;
	}
}
