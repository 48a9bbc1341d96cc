/*
 * A selectable option that remembers its position in the list it was parsed from. toString returns
 * the name, so widgets that print toString show it directly.
 */
package com.bridalix.queenbk.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择项 (省市区, 学历, 职业): 在所读列表中的下标、id和名称
 * 
 */
public class CityBean {

	/**
	 * The position in the parsed array, taken from the loop counter.
	 */
	private int index;
	private String id;
	private String name;

	public int getIndex() {
		return index;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public CityBean(int index, String id, String name) {
		super();
		this.index = index;
		this.id = id;
		this.name = name;
	}

	/**
	 * 列表中显示的文字为名称
	 */
	@Override
	public String toString() {
		return name;
	}

	/**
	 * 解析学历列表 (keyId / keyValue, 与职业列表相同)
	 * 
	 */
	public static List<CityBean> getDegreesInfoByJson(JSONArray jsonArray) {
		List<CityBean> mList = new ArrayList<CityBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.optJSONObject(i);
			// keyId fills id and keyValue fills the name; missing keys become empty strings.
			mList.add(new CityBean(i, obj.optString("keyId"), obj.optString("keyValue")));
		}
		return mList;
	}

}
