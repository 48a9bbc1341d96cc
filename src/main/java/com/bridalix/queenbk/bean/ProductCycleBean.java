/*
 * Parses a product's term options from a JSON array into ProductCycleBean entries, one per element
 * in array order, each holding the months, ids, amounts and activity of one term.
 * getProductCycleByJson does the parsing and keeps the numbers as unformatted doubles. The class
 * is Serializable with a fixed serialVersionUID.
 */
package com.bridalix.queenbk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 产品周期bean
 * 
 */
public class ProductCycleBean implements Serializable {

	private static final long serialVersionUID = -7828190236586606681L;
	private String month;
	private String targetId;
	/**
	 * Already divided by 100 at parse time, as are interest and voucherReduc.
	 */
	private double depositMoney;
	private String productId;
	/**
	 * Stored as read, not divided by 100.
	 */
	private double yearRate;
	private double interest;
	private String activityId;
	private String activityName;
	/**
	 * Unlike the other amounts, kept exactly as in the JSON with no division by 100.
	 */
	private double addInterest;
	private double voucherReduc;

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public double getDepositMoney() {
		return depositMoney;
	}

	public void setDepositMoney(double depositMoney) {
		this.depositMoney = depositMoney;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public double getYearRate() {
		return yearRate;
	}

	public void setYearRate(double yearRate) {
		this.yearRate = yearRate;
	}

	public double getInterest() {
		return interest;
	}

	public void setInterest(double interest) {
		this.interest = interest;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public double getAddInterest() {
		return addInterest;
	}

	public void setAddInterest(double addInterest) {
		this.addInterest = addInterest;
	}

	public double getVoucherReduc() {
		return voucherReduc;
	}

	public void setVoucherReduc(double voucherReduc) {
		this.voucherReduc = voucherReduc;
	}

	public ProductCycleBean(String month, String targetId,
			double depositMoney, String productId, double yearRate,
			double interest, String activityId, String activityName,
			double addInterest, double voucherReduc) {
		super();
		this.month = month;
		this.targetId = targetId;
		this.depositMoney = depositMoney;
		this.productId = productId;
		this.yearRate = yearRate;
		this.interest = interest;
		this.activityId = activityId;
		this.activityName = activityName;
		this.addInterest = addInterest;
		this.voucherReduc = voucherReduc;
	}

	/**
	 * 根据json获取产品周期列表
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static List<ProductCycleBean> getProductCycleByJson(
			JSONArray jsonArray) {
		List<ProductCycleBean> mList = new ArrayList<ProductCycleBean>();
		JSONObject jsonObject = null;
		String month = null;
		String targetId = null;
		double depositMoney = 0;
		String productId = null;
		double yearRate = 0;
		double interest = 0;
		String activityId = null;
		String activityName = null;
		double addInterest = 0;
		double voucherReduc = 0;
		ProductCycleBean bean = null;
		// Each element must be a JSON object, or optJSONObject returns null and the next call
		// throws a NullPointerException; an empty array yields an empty list.
		for (int i = 0; i < jsonArray.length(); i++) {
			jsonObject = jsonArray.optJSONObject(i);
			// month and the id and name fields stay as optString text, which is "" when the key is
			// absent.
			month = jsonObject.optString("month");// --月数
			targetId = jsonObject.optString("targetId");
			// For example, depositMoney 1000000 gives 10000.0 and interest 3500 gives 35.0; a
			// missing or non-numeric value gives 0.0.
			depositMoney = jsonObject.optDouble("depositMoney", 0) / 100; // 到期本金
			productId = jsonObject.optString("productId");
			yearRate = jsonObject.optDouble("yearRate", 0);
			interest = jsonObject.optDouble("interest", 0) / 100;// --到期利息
			activityId = jsonObject.optString("activityId");
			activityName = jsonObject.optString("activityName");
			// There is no division here: addInterest 150 is stored as 150.0, while voucherReduc
			// 150 on the next line becomes 1.5.
			addInterest = jsonObject.optDouble("addInterest", 0);// 加息金额
			voucherReduc = jsonObject.optDouble("voucherReduc", 0) / 100;
			bean = new ProductCycleBean(month, targetId, depositMoney,
					productId, yearRate, interest, activityId, activityName,
					addInterest, voucherReduc);
			mList.add(bean);
		}
		return mList;
	}
}
