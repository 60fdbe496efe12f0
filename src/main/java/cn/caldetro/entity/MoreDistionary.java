/*
 * Extends BaseDictionary with a public list of BaseDictionary details and an int position.
 */
package cn.caldetro.entity;

import java.util.List;

public class MoreDistionary extends BaseDictionary {
	public MoreDistionary(String id, String name, String type) {
		super(id, name, type);
	}

	public MoreDistionary(String name, String type) {
		this("", name, type);
	}

	/**
	 * Neither constructor sets these fields, so mDetails starts null and pos starts at zero.
	 */
	public List<BaseDictionary> mDetails;
	public int pos;
}
