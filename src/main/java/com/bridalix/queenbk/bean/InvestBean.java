/*
 * Converts a JSON array of investment records into InvestBean items holding display-ready strings,
 * one per element in array order; getInvestByJson does all the parsing and the accessors just hold
 * the results.
 */
package com.bridalix.queenbk.bean;

import com.bridalix.queenbk.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvestBean {

	private String name;
	private String orderId;
	private String amount;
	private String interestPrice;
	private String giftPrice;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getInterestPrice() {
		return interestPrice;
	}

	public void setInterestPrice(String interestPrice) {
		this.interestPrice = interestPrice;
	}

	public String getGiftPrice() {
		return giftPrice;
	}

	public void setGiftPrice(String giftPrice) {
		this.giftPrice = giftPrice;
	}

	public InvestBean(String name, String orderId, String amount,
			String interestPrice, String giftPrice) {
		super();
		this.name = name;
		this.orderId = orderId;
		this.amount = amount;
		this.interestPrice = interestPrice;
		this.giftPrice = giftPrice;
	}

	/**
	 * 获取投资数据列表
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static List<InvestBean> getInvestByJson(JSONArray jsonArray) {
		List<InvestBean> mList = new ArrayList<InvestBean>();
		JSONObject jsonObject = null;
		String name = null;
		String orderId = null;
		String amount = null;
		String interestPrice = null;
		String giftPrice = null;
		InvestBean bean = null;
		// Each element must be a JSON object, because optJSONObject returns null otherwise and the
		// next call throws a NullPointerException; an empty array gives an empty list.
		for(int i = 0; i < jsonArray.length(); i++){
			jsonObject = jsonArray.optJSONObject(i);
			name = jsonObject.optString("giftName");//--商品名称
			orderId = jsonObject.optString("orderId");
			// The three money fields are divided by 100 and then passed through
			// Tools.formatDouble, so amount 1000050 becomes 10000.5 before formatting; a missing
			// or non-numeric value becomes 0 first.
			amount = Tools.formatDouble(jsonObject.optDouble("amount", 0) / 100);
			interestPrice = Tools.formatDouble(jsonObject.optDouble("interest", 0) / 100);
			giftPrice = Tools.formatDouble(jsonObject.optDouble("giftPrice", 0) / 100);
			bean = new InvestBean(name, orderId, amount, interestPrice, giftPrice);
			mList.add(bean);
		}
		return mList;
	}
}
