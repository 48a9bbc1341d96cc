/*
 * Describes one voucher with its display state and activity rules, and builds lists of them from
 * server JSON arrays. The two factories, getVouchersfoByJson and getUseVouchersfoByJson, read the
 * same keys and convert them the same way; they differ only in how isStart is set. Every bean they
 * create starts with isOpen false, and callers toggle it through setOpen.
 */
package com.bridalix.queenbk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  代金券
 * 
 * 
 */
public class VouchersBean implements Serializable {
	private static final long serialVersionUID = -1085755506396048348L;
	/**
	 * Package-private rather than private, so classes in this package can read it directly as well
	 * as through isOpen().
	 */
	boolean isOpen;//是否打开详细
	private String vId; //代金券id
	/**
	 * Both factories have already divided this by 100, so it holds the scaled value rather than
	 * the server's raw amount.
	 */
	private double money; //代金券面值
	private String name;//代金券名字
	private String startDate;//代金券活动开启时间
	private String endDate;//代金券活动截止时间
	
	/**
	 * These activity fields are stored as the raw strings from the JSON, with no parsing or
	 * validation.
	 */
	private String activityHeap;//活动堆叠
	private String activityFlagLevel;//活动专用等级
	private String activityGiftLimit;//活动使用标限制
	private String activityInterest;//活动加息比例
	private String activityProductLimit;//活动使用产品限制
	private boolean isStart;//代金券活动是否开启
	private boolean isHasXi;//有无加息券
		
	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public String getvId() {
		return vId;
	}

	public void setvId(String vId) {
		this.vId = vId;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getActivityHeap() {
		return activityHeap;
	}

	public void setActivityHeap(String activityHeap) {
		this.activityHeap = activityHeap;
	}

	public String getActivityFlagLevel() {
		return activityFlagLevel;
	}

	public void setActivityFlagLevel(String activityFlagLevel) {
		this.activityFlagLevel = activityFlagLevel;
	}

	public String getActivityGiftLimit() {
		return activityGiftLimit;
	}

	public void setActivityGiftLimit(String activityGiftLimit) {
		this.activityGiftLimit = activityGiftLimit;
	}

	public String getActivityInterest() {
		return activityInterest;
	}

	public void setActivityInterest(String activityInterest) {
		this.activityInterest = activityInterest;
	}

	public String getActivityProductLimit() {
		return activityProductLimit;
	}

	public void setActivityProductLimit(String activityProductLimit) {
		this.activityProductLimit = activityProductLimit;
	}

	public boolean isStart() {
		return isStart;
	}

	public void setStart(boolean isStart) {
		this.isStart = isStart;
	}
	
	public boolean isHasXi() {
		return isHasXi;
	}

	public void setHasXi(boolean isHasXi) {
		this.isHasXi = isHasXi;
	}

	/**
	 * Argument order must match the factory calls; eight String parameters sit next to each other,
	 * so a swap still compiles but moves data between fields.
	 */
	public VouchersBean(boolean isOpen, String vId, double money, String name,
			String startDate, String endDate, String activityHeap,
			String activityFlagLevel, String activityGiftLimit,
			String activityInterest, String activityProductLimit,
			boolean isStart, boolean isHasXi) {
		super();
		this.isOpen = isOpen;
		this.vId = vId;
		this.money = money;
		this.name = name;
		this.startDate = startDate;
		this.endDate = endDate;
		this.activityHeap = activityHeap;
		this.activityFlagLevel = activityFlagLevel;
		this.activityGiftLimit = activityGiftLimit;
		this.activityInterest = activityInterest;
		this.activityProductLimit = activityProductLimit;
		this.isStart = isStart;
		this.isHasXi = isHasXi;
	}

	/**
	 * 购买-代金券
	 * 
	 */
	public static List<VouchersBean> getVouchersfoByJson(JSONArray jsonArray,String type) {
		List<VouchersBean> mList = new ArrayList<VouchersBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each element is expected to be a JSON object; missing keys give empty strings
			// through optString.
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			
			String vId = jsonObject.optString("voucherId");
			// A missing or non-numeric voucherReduc falls back to 0; for example 500 becomes a
			// face value of 5.0.
			double money = jsonObject.optDouble("voucherReduc",0d) / 100;
			String name = jsonObject.optString("voucherName");
			String startDate = jsonObject.optString("activityTimeStart");
			String endDate = jsonObject.optString("activityTimeEnd");
			
			String activityHeap = jsonObject.optString("activityHeap");
			String activityFlagLevel = jsonObject.optString("activityFlagLevel");
			String activityGiftLimit = jsonObject.optString("activityGiftLimit");
			String activityInterest = jsonObject.optString("activityInterest");
			String activityProductLimit = jsonObject.optString("activityProductLimit");
			// Here isStart depends only on the caller's type argument, not on the voucher JSON, so
			// every bean in one call gets the same value: "1" makes all of them true, and anything
			// else, including null, makes all of them false.
			boolean isStart = "1".equals(type);
			// True only when interestTag is exactly the string "1".
			boolean isHasXi = "1".equals(jsonObject.optString("interestTag"));
			
			// isOpen starts false, so every voucher's details start closed.
			VouchersBean bean = new VouchersBean(false, vId, money, name, startDate, endDate,
					activityHeap, activityFlagLevel, activityGiftLimit, activityInterest,
					activityProductLimit, isStart, isHasXi);
			mList.add(bean);
		}
		return mList;
	}
	
	/**
	 * 我的-代金券
	 * 
	 */
	public static List<VouchersBean> getUseVouchersfoByJson(JSONArray jsonArray) {
		List<VouchersBean> mList = new ArrayList<VouchersBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Same per-element mapping as getVouchersfoByJson, including the division of
			// voucherReduc by 100.
			JSONObject jsonObject = jsonArray.optJSONObject(i);	
			
			String vId = jsonObject.optString("voucherId");
			double money = jsonObject.optDouble("voucherReduc",0d) / 100;
			String name = jsonObject.optString("voucherName");
			String startDate = jsonObject.optString("activityTimeStart");
			String endDate = jsonObject.optString("activityTimeEnd");
			
			String activityHeap = jsonObject.optString("activityHeap");
			String activityFlagLevel = jsonObject.optString("activityFlagLevel");
			String activityGiftLimit = jsonObject.optString("activityGiftLimit");
			String activityInterest = jsonObject.optString("activityInterest");
			String activityProductLimit = jsonObject.optString("activityProductLimit");
			// This list always marks every voucher as started, whatever the JSON holds.
			boolean isStart = true;
			boolean isHasXi = "1".equals(jsonObject.optString("interestTag"));
			
			VouchersBean bean = new VouchersBean(false, vId, money, name, startDate, endDate,
					activityHeap, activityFlagLevel, activityGiftLimit, activityInterest,
					activityProductLimit, isStart, isHasXi);
			mList.add(bean);
		}
		return mList;
	}
}
