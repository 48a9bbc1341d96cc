/*
 * Holds one income entry (name, amount, date) and parses the income array in order. price is read
 * in fen and divided by 100 before formatting; a missing price becomes 0.
 */
package com.bridalix.queenbk.bean;

import com.bridalix.queenbk.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收益明细
 * 
 */
public class IncomeBean {

	private String name;
	private String price;
	private String date;

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getDate() {
		return date;
	}

	public IncomeBean(String name, String price, String date) {
		super();
		this.name = name;
		this.price = price;
		this.date = date;
	}

	/**
	 * 解析收益明细列表
	 * 
	 */
	public static List<IncomeBean> getIncomeInfoByJson(JSONArray jsonArray) {
		List<IncomeBean> mList = new ArrayList<IncomeBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			String name = jsonObject.optString("name");
			// 金额单位为分, 与其他金额字段相同
			String price = Tools.formatDouble(jsonObject.optDouble("price", 0) / 100);
			// date is copied as the server's string, without parsing.
			String date = jsonObject.optString("date");
			mList.add(new IncomeBean(name, price, date));
		}
		return mList;
	}

}
