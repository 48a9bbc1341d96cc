/*
 * Holds one gift coupon and parses coupon lists. Every field except price and isUse is kept as the
 * server's string. price is converted from fen, and isUse is not read from JSON but taken from the
 * caller for all rows.
 */
package com.bridalix.queenbk.bean;

import com.bridalix.queenbk.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼券
 * 
 */
public class CouponBean {

	private String id;
	private String couponCode;// 券码, 多个以逗号分隔
	private String price;
	private String name;
	private String count;
	private String merchantGiftType;// 0150001 电子券
	private String startDate;
	private String endDate;
	private String useStatus;// 0060003 已发货
	private boolean isUse;// 已消费

	public String getId() {
		return id;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public String getPrice() {
		return price;
	}

	public String getName() {
		return name;
	}

	public String getCount() {
		return count;
	}

	public String getMerchantGiftType() {
		return merchantGiftType;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getUseStatus() {
		return useStatus;
	}

	public boolean isUse() {
		return isUse;
	}

	public CouponBean(String id, String couponCode, String price, String name,
			String count, String merchantGiftType, String startDate,
			String endDate, String useStatus, boolean isUse) {
		super();
		this.id = id;
		this.couponCode = couponCode;
		this.price = price;
		this.name = name;
		this.count = count;
		this.merchantGiftType = merchantGiftType;
		this.startDate = startDate;
		this.endDate = endDate;
		this.useStatus = useStatus;
		this.isUse = isUse;
	}

	/**
	 * 解析礼券列表
	 * @param isUse 调用者所在的标签页(已消费), 每一条都用这个值
	 */
	public static List<CouponBean> getAllCouponByJson(JSONArray jsonArray, boolean isUse) {
		List<CouponBean> mList = new ArrayList<CouponBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			String id = jsonObject.optString("id");
			// couponCode is kept as one string; splitting on commas is left to whoever reads it.
			String couponCode = jsonObject.optString("couponCode");
			// 金额单位为分, 与其他金额字段相同
			String price = Tools.formatDouble(jsonObject.optDouble("price", 0) / 100);
			String name = jsonObject.optString("name");
			String count = jsonObject.optString("count");
			String merchantGiftType = jsonObject.optString("merchantGiftType");
			String startDate = jsonObject.optString("startDate");
			String endDate = jsonObject.optString("endDate");
			String useStatus = jsonObject.optString("useStatus");
			// The same isUse flag goes on every coupon, so one call should parse the list of only
			// one tab.
			mList.add(new CouponBean(id, couponCode, price, name, count,
					merchantGiftType, startDate, endDate, useStatus, isUse));
		}
		return mList;
	}

}
