/*
 * Holds one balance detail entry and parses the server array into a list in array order. The fen
 * amount is converted to yuan before Tools.formatDouble.
 */
package com.bridalix.queenbk.bean;

import com.bridalix.queenbk.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 余额明细
 * 
 */
public class BalanceDetailBean {

	private String date;
	private String name;
	private String type;// 0080xxx / 0090xxx 收支类型
	private String price;

	public String getDate() {
		return date;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}

	public BalanceDetailBean(String date, String name, String type, String price) {
		super();
		this.date = date;
		this.name = name;
		this.type = type;
		this.price = price;
	}

	/**
	 * 解析余额明细列表
	 * 
	 */
	public static List<BalanceDetailBean> getBalanceDetailByJson(JSONArray jsonArray) {
		List<BalanceDetailBean> mList = new ArrayList<BalanceDetailBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each element is expected to be an object; a non-object yields null here.
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			String date = jsonObject.optString("date");
			String name = jsonObject.optString("name");
			String type = jsonObject.optString("type");
			// 金额单位为分, 与其他金额字段相同
			String price = Tools.formatDouble(jsonObject.optDouble("price", 0) / 100);
			mList.add(new BalanceDetailBean(date, name, type, price));
		}
		return mList;
	}

}
