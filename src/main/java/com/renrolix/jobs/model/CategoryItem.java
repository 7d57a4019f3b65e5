/*
 * Every field except type has only a getter, so it keeps what the database wrote, and a field
 * whose key the node lacks stays null.
 */
package com.renrolix.jobs.model;

/**
 * One newspaper of the "newspapers" database node. The database fills the fields by their names;
 * the type is the screen's own and is set afterwards.
 */
public class CategoryItem {

	private String name;
	private String url;
	private String image;
	private String tag;
	/**
	 * tag_link and url_new keep the node's underscored key names, since fields are matched to keys
	 * by name.
	 */
	private String tag_link;
	private String url_new;
	private String type;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getImage() {
		return image;
	}

	public String getTag() {
		return tag;
	}

	public String getTag_link() {
		return tag_link;
	}

	public String getUrl_new() {
		return url_new;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
