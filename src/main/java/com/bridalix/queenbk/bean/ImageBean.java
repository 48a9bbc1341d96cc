/*
 * A mutable holder for one image URL, set through setImgUrl rather than a constructor.
 */
package com.bridalix.queenbk.bean;

/**
 * 图片 (banner)
 * 
 */
public class ImageBean {

	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
