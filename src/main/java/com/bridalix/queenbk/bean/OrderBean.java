/*
 * Maps a JSON array of orders into OrderBean rows for an order list. getOrderListByJson reads each
 * element's fields and scales and formats the three money values. It also stamps every row with
 * the caller's type argument, which is not read from the JSON. The fifteen-argument constructor
 * stores these values and the accessors return them unchanged.
 */
package com.bridalix.queenbk.bean;

import com.bridalix.queenbk.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderBean {

	private String orderId;
	private String giftImage;
	private String giftName;
	private String count;
	private String status;
	private String giftPrice;
	private String amount;
	private String interest;
	private String dateType;
	private String rate;
	private String addressId;
	private String type;
	private String createTime;
	private String giftType;//礼品类型
	private String couponStatus;//优惠券状态
	
	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getGiftImage() {
		return giftImage;
	}

	public void setGiftImage(String giftImage) {
		this.giftImage = giftImage;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getGiftType() {
		return giftType;
	}

	public void setGiftType(String giftType) {
		this.giftType = giftType;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getGiftPrice() {
		return giftPrice;
	}

	public void setGiftPrice(String giftPrice) {
		this.giftPrice = giftPrice;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getDateType() {
		return dateType;
	}

	public void setDateType(String dateType) {
		this.dateType = dateType;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCouponStatus() {
		return couponStatus;
	}

	public void setCouponStatus(String couponStatus) {
		this.couponStatus = couponStatus;
	}

	public OrderBean(String orderId, String giftImage, String giftName,
			String count, String status, String giftPrice, String amount,
			String interest, String dateType, String rate, String addressId,
			String type, String createTime, String giftType, String couponStatus) {
		super();
		this.orderId = orderId;
		this.giftImage = giftImage;
		this.giftName = giftName;
		this.count = count;
		this.status = status;
		this.giftPrice = giftPrice;
		this.amount = amount;
		this.interest = interest;
		this.dateType = dateType;
		this.rate = rate;
		this.addressId = addressId;
		this.type = type;
		this.createTime = createTime;
		this.giftType = giftType;
		this.couponStatus = couponStatus;
	}

	/**
	 * 获取订单列表数据
	 * @param jsonArray
	 * @return
	 */
	public static List<OrderBean> getOrderListByJson(JSONArray jsonArray,
			String type) {
		// An empty array gives an empty list, and the rows keep the array's order.
		List<OrderBean> mList = new ArrayList<OrderBean>();
		JSONObject jsonObject = null;
		String orderId = null;
		String giftImage = null;
		String giftName = null;
		String count = null;
		String status = null;
		String giftPrice = null;
		String amount = null;
		String interest = null;
		String dateType = null;
		String rate = null;
		String addressId = null;
		OrderBean bean = null;
		String createTime = null;
		String giftType = null;
		String couponStatus = null;
		// Each element must be a JSON object, or optJSONObject returns null and the next call
		// throws a NullPointerException. The locals are overwritten on every pass and a new bean
		// is built each time, so rows share no value except type.
		for(int i = 0; i < jsonArray.length(); i++){
			jsonObject = jsonArray.optJSONObject(i);
			// Non-money fields are kept as optString returns them: a missing key yields an empty
			// string, never null, and numbers arrive as their text, e.g. count 3 becomes "3".
			orderId = jsonObject.optString("orderId");
			giftImage = jsonObject.optString("giftImage");
			giftName = jsonObject.optString("giftName");
			count = jsonObject.optString("count");
			status = jsonObject.optString("status");
			// Money fields are divided by 100 before Tools.formatDouble, so giftPrice 19900
			// becomes 199.0, and a missing key becomes 0.
			giftPrice = Tools.formatDouble(jsonObject.optDouble("giftPrice", 0) / 100);
			amount = Tools.formatDouble(jsonObject.optDouble("amount", 0) / 100);
			interest = Tools.formatDouble(jsonObject.optDouble("interest", 0) / 100);
			dateType = jsonObject.optString("dateType");
			rate = jsonObject.optString("rate");
			addressId = jsonObject.optString("addressId");
			createTime = jsonObject.optString("createTime");
			giftType = jsonObject.optString("giftType");
			couponStatus = jsonObject.optString("couponStatus");
			// type here is the method argument, identical for every row built in this call.
			bean = new OrderBean(orderId, giftImage, giftName, count, status, 
					giftPrice, amount,
							interest,dateType,
					rate, addressId, type, createTime,giftType, couponStatus);
			mList.add(bean);
		}
		return mList;
	}

}
