/*
 * Models one row of the balance, principal or interest detail lists. getBalanceDetailByJson reads
 * name, price, date and type. The principal and interest parsers share getTenderByJson, which
 * differs only in which amount key fills price; it also takes the date from endTime and sets
 * orderId. Amounts arrive in fen and are divided by 100 before Tools.formatDouble.
 */
package com.bridalix.queenbk.bean;

import com.bridalix.queenbk.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 余额 / 本金 / 利息 明细
 * 
 */
public class BalanceBean {

	private String name;
	private String price;
	private String date;
	private String type;// 0080xxx / 0090xxx 收支类型
	/**
	 * 只有本金/利息明细有值, 这些行的date为计息结束日
	 */
	private String orderId;

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getDate() {
		return date;
	}

	public String getType() {
		return type;
	}

	public String getOrderId() {
		return orderId;
	}

	public BalanceBean(String name, String price, String date, String type,
			String orderId) {
		super();
		this.name = name;
		this.price = price;
		this.date = date;
		this.type = type;
		this.orderId = orderId;
	}

	/**
	 * 余额明细: name, price(分), date, type
	 * 
	 */
	public static List<BalanceBean> getBalanceDetailByJson(JSONArray jsonArray) {
		List<BalanceBean> mList = new ArrayList<BalanceBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			String name = jsonObject.optString("name");
			// A missing or non-numeric price reads as 0; for example, 12345 becomes 123.45 before
			// formatting.
			String price = Tools.formatDouble(jsonObject.optDouble("price", 0) / 100);
			String date = jsonObject.optString("date");
			String type = jsonObject.optString("type");
			// orderId stays null for balance rows, which separates them from principal and
			// interest rows.
			mList.add(new BalanceBean(name, price, date, type, null));
		}
		return mList;
	}

	/**
	 * 本金明细: 每笔投资中的订单一行(orderId, name, amount(分), endTime)
	 * 
	 */
	public static List<BalanceBean> getBenDetailByJson(JSONArray jsonArray) {
		return getTenderByJson(jsonArray, "amount");
	}

	/**
	 * 利息明细: 与本金明细相同的行, 显示利息interest(分)
	 * 
	 */
	public static List<BalanceBean> getInvestDetailByJson(JSONArray jsonArray) {
		return getTenderByJson(jsonArray, "interest");
	}

	/**
	 * priceKey chooses the amount field: "amount" for principal and "interest" for interest.
	 */
	private static List<BalanceBean> getTenderByJson(JSONArray jsonArray, String priceKey) {
		List<BalanceBean> mList = new ArrayList<BalanceBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			String name = jsonObject.optString("name");
			String price = Tools.formatDouble(jsonObject.optDouble(priceKey, 0) / 100);
			String date = jsonObject.optString("endTime");
			String orderId = jsonObject.optString("orderId");
			// type stays null on these rows.
			mList.add(new BalanceBean(name, price, date, null, orderId));
		}
		return mList;
	}

}
