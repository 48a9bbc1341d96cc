/*
 * Builds lists of category beans from JSON arrays returned by the server. getSortDataByJson builds
 * two-level entries, each holding a list of SortChildBean, through the constructor that takes a
 * child list. getHomeSortDataByJson builds flat entries with a default image through the other
 * constructor and puts a fixed leading entry first. Each factory fills only the fields its
 * constructor sets, so child is null on home entries and defaultImgUrl is null on two-level
 * entries.
 */
package com.bridalix.queenbk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类实体类（公共类）
 * 
 * 
 */
public class SortParentBean implements Serializable {
	private static final long serialVersionUID = 7023463531591929334L;
	private String id;
	private String name;
	private String imgUrl;
	private String defaultImgUrl;
	private List<SortChildBean> child;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getDefaultImgUrl() {
		return defaultImgUrl;
	}

	public void setDefaultImgUrl(String defaultImgUrl) {
		this.defaultImgUrl = defaultImgUrl;
	}

	public List<SortChildBean> getChild() {
		return child;
	}

	public void setChild(List<SortChildBean> child) {
		this.child = child;
	}

	public SortParentBean(String id, String name, String imgUrl,
			List<SortChildBean> child) {
		super();
		this.id = id;
		this.name = name;
		this.imgUrl = imgUrl;
		this.child = child;
	}

	public SortParentBean(String id, String name, String imgUrl,
			String defaultImgUrl) {
		super();
		this.id = id;
		this.name = name;
		this.imgUrl = imgUrl;
		this.defaultImgUrl = defaultImgUrl;
	}

	/**
	 * 厂家分类
	 * 
	 */
	public static List<SortParentBean> getSortDataByJson(JSONArray jsonArray) {
		List<SortParentBean> mList = new ArrayList<SortParentBean>();
		// Each element must be a JSON object that holds a "child" array, because optJSONObject and
		// optJSONArray return null otherwise; missing string keys become empty strings through
		// optString.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);

			String id = jsonObject.optString("id");
			String name = jsonObject.optString("name");
			// The parent image comes from "img1", while the children below read "img".
			String imgUrl = jsonObject.optString("img1");

			JSONArray childArr = jsonObject.optJSONArray("child");

			List<SortChildBean> child = new ArrayList<SortChildBean>();

			for (int j = 0; j < childArr.length(); j++) {
				JSONObject childObj = childArr.optJSONObject(j);

				String childId = childObj.optString("id");
				String childName = childObj.optString("name");
				String childImg = childObj.optString("img");
				String description = childObj.optString("description");

				SortChildBean childBean = new SortChildBean(childId, childName,
						childImg, description);
				child.add(childBean);
			}

			SortParentBean bean = new SortParentBean(id, name, imgUrl, child);
			mList.add(bean);
		}

		return mList;
	}

	/**
	 * 商品分类
	 * 
	 */
	public static List<SortParentBean> getHomeSortDataByJson(JSONArray jsonArray) {
		List<SortParentBean> mList = new ArrayList<SortParentBean>();

		// Index 0 is always a synthetic "全部" entry with an empty id and empty images, so a
		// response with three sets yields four entries and real data starts at index 1.
		mList.add(new SortParentBean("", "全部", "", ""));

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);

			String id = jsonObject.optString("setId");
			String name = jsonObject.optString("setName");
			String imgUrl = jsonObject.optString("setImage");
			String defaultImgUrl = jsonObject.optString("setIcon");

			SortParentBean bean = new SortParentBean(id, name, imgUrl,
					defaultImgUrl);
			mList.add(bean);
		}

		return mList;
	}

}
