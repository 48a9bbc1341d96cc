/*
 * Describes one product series by id, product count and image URL, and parses series arrays in
 * order. resId is never read from JSON; the parser always passes 0, so any local image resource
 * must come from code that builds the bean itself.
 */
package com.bridalix.queenbk.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品系列
 * 
 */
public class ProductSeriesBean {

	private String id;
	private String count;// 产品数
	private String imgUrl;
	/**
	 * 前几行使用的本地图片; JSON里没有, 解析时为0
	 */
	private int resId;

	public String getId() {
		return id;
	}

	public String getCount() {
		return count;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getResId() {
		return resId;
	}

	public ProductSeriesBean(String id, String count, String imgUrl, int resId) {
		super();
		this.id = id;
		this.count = count;
		this.imgUrl = imgUrl;
		this.resId = resId;
	}

	/**
	 * 解析系列列表
	 * 
	 */
	public static List<ProductSeriesBean> getProductSeriesByJson(JSONArray jsonArray) {
		List<ProductSeriesBean> mList = new ArrayList<ProductSeriesBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			mList.add(new ProductSeriesBean(jsonObject.optString("id"),
					jsonObject.optString("count"), jsonObject.optString("imgUrl"), 0));
		}
		return mList;
	}

}
