/*
 * Holds a category tag's id, name and image URL and builds the list from the server array in array
 * order. Each key is copied with optString, so missing values become empty strings.
 */
package com.bridalix.queenbk.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品分类标签
 * 
 */
public class ProductSortBean {

	private String id;
	private String name;
	private String imgUrl;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public ProductSortBean(String id, String name, String imgUrl) {
		super();
		this.id = id;
		this.name = name;
		this.imgUrl = imgUrl;
	}

	/**
	 * 解析分类标签列表
	 * 
	 */
	public static List<ProductSortBean> getProductSortByJson(JSONArray jsonArray) {
		List<ProductSortBean> mList = new ArrayList<ProductSortBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			mList.add(new ProductSortBean(jsonObject.optString("id"),
					jsonObject.optString("name"), jsonObject.optString("imgUrl")));
		}
		return mList;
	}

}
