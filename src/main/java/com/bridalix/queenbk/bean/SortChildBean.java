/*
 * Value object for one subcategory: id, name, image URL and description, with no setters. It is
 * Serializable with a fixed serialVersionUID, and toString returns the name so list widgets can
 * show it.
 */
package com.bridalix.queenbk.bean;

import java.io.Serializable;

/**
 * 子分类 (由SortParentBean.getSortDataByJson解析)
 * 
 */
public class SortChildBean implements Serializable {

	private static final long serialVersionUID = -4275140317384551129L;
	private String id;
	private String name;
	private String imgUrl;
	private String description;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getDescription() {
		return description;
	}

	public SortChildBean(String id, String name, String imgUrl,
			String description) {
		super();
		this.id = id;
		this.name = name;
		this.imgUrl = imgUrl;
		this.description = description;
	}

	/**
	 * 列表中显示的文字为名称
	 */
	@Override
	public String toString() {
		return name;
	}

}
