/*
 * Holds one investment row of name, order count and amount, and parses the array in order. count
 * stays a string as sent. price is read in fen, divided by 100 and formatted, so 50000 becomes
 * 500.0 before Tools.formatDouble.
 */
package com.bridalix.queenbk.bean;

import com.bridalix.queenbk.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投资明细
 * 
 */
public class InvestmentBean {

	private String name;
	private String count;// 订单数
	private String price;

	public String getName() {
		return name;
	}

	public String getCount() {
		return count;
	}

	public String getPrice() {
		return price;
	}

	public InvestmentBean(String name, String count, String price) {
		super();
		this.name = name;
		this.count = count;
		this.price = price;
	}

	/**
	 * 解析投资明细列表
	 * 
	 */
	public static List<InvestmentBean> getInvestInfoByJson(JSONArray jsonArray) {
		List<InvestmentBean> mList = new ArrayList<InvestmentBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			String name = jsonObject.optString("name");
			String count = jsonObject.optString("count");
			// 金额单位为分, 与其他金额字段相同
			String price = Tools.formatDouble(jsonObject.optDouble("price", 0) / 100);
			mList.add(new InvestmentBean(name, count, price));
		}
		return mList;
	}

}
