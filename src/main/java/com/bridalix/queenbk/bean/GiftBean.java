/*
 * Holds one gift entry along with a UI expand flag. getGiftListByJson copies each string field,
 * converts giftPrice from fen, and stamps every bean with the caller's type. isOpen starts false
 * and changes only through setOpen, so the expanded state lives with the bean rather than with a
 * recycled row view.
 */
package com.bridalix.queenbk.bean;

import com.bridalix.queenbk.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的赠品
 * 
 */
public class GiftBean {

	/**
	 * 不从JSON读取: 初始为false, 只由setOpen改变
	 */
	private boolean isOpen;// 是否展开详情
	private String giftImg;
	private String giftName;
	private String desc;
	private String giftCount;
	private String orderId;
	private String validTimeStart;
	private String validTimeEnd;
	private String status;// 0060001待发布 0060002待领取 0060003已结束
	private String giftPrice;
	private String type;// "1" 已存系统

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public String getGiftImg() {
		return giftImg;
	}

	public String getGiftName() {
		return giftName;
	}

	public String getDesc() {
		return desc;
	}

	public String getGiftCount() {
		return giftCount;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getValidTimeStart() {
		return validTimeStart;
	}

	public String getValidTimeEnd() {
		return validTimeEnd;
	}

	public String getStatus() {
		return status;
	}

	public String getGiftPrice() {
		return giftPrice;
	}

	public String getType() {
		return type;
	}

	public GiftBean(String giftImg, String giftName, String desc,
			String giftCount, String orderId, String validTimeStart,
			String validTimeEnd, String status, String giftPrice, String type) {
		super();
		this.giftImg = giftImg;
		this.giftName = giftName;
		this.desc = desc;
		this.giftCount = giftCount;
		this.orderId = orderId;
		this.validTimeStart = validTimeStart;
		this.validTimeEnd = validTimeEnd;
		this.status = status;
		this.giftPrice = giftPrice;
		this.type = type;
	}

	/**
	 * 解析赠品列表
	 * @param type 请求的type, 每一条都用这个值
	 */
	public static List<GiftBean> getGiftListByJson(JSONArray jsonArray, String type) {
		List<GiftBean> mList = new ArrayList<GiftBean>();
		// Rows keep the array's order, and an empty array gives an empty list.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			String giftImg = jsonObject.optString("giftImg");
			String giftName = jsonObject.optString("giftName");
			String desc = jsonObject.optString("desc");
			String giftCount = jsonObject.optString("giftCount");
			String orderId = jsonObject.optString("orderId");
			String validTimeStart = jsonObject.optString("validTimeStart");
			String validTimeEnd = jsonObject.optString("validTimeEnd");
			String status = jsonObject.optString("status");
			// 金额单位为分, 与其他金额字段相同
			String giftPrice = Tools.formatDouble(jsonObject.optDouble("giftPrice", 0) / 100);
			// type comes from the parameter, not the JSON, so every bean in one call carries the
			// same value.
			mList.add(new GiftBean(giftImg, giftName, desc, giftCount, orderId,
					validTimeStart, validTimeEnd, status, giftPrice, type));
		}
		return mList;
	}

}
