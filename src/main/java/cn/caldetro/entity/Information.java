/*
 * An immutable news item set in one constructor call: cover image, title, summary and link
 * address. There are no setters, so any change needs a new instance.
 */
package cn.caldetro.entity;

/**
 * 资讯
 */
public class Information {

	private String cover;
	private String title;
	// 摘要 (json "abstract")
	private String desc;
	private String url;

	public Information(String cover, String title, String desc, String url) {
		this.cover = cover;
		this.title = title;
		this.desc = desc;
		this.url = url;
	}

	public String getCover() {
		return cover;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}
}
