/*
 * Holds the detail values for one product as a Serializable bean: an id, name, image, share count
 * and share price, the interest and money that applied vouchers add, and a ProductCycleBean. It
 * has no parsing logic; callers fill it through the all-arguments constructor or the setters, and
 * there is no no-argument constructor.
 */
package com.bridalix.queenbk.bean;

import java.io.Serializable;

public class ProductInfoBean implements Serializable {
	/**
	 * 产品详细信息类
	 */
	private static final long serialVersionUID = 5076545444990383684L;
	private String giftId;		//标id
	private String giftName;	//标名
	private String giftImg;		//图标
	private int giftCount;		//份数
	/**
	 * Kept as a String, unlike the double voucher fields, so any arithmetic on it needs the caller
	 * to parse it first.
	 */
	private String giftPrice;		//份价
	private double vouchersInterest; //加息券加的利息
	private double vouchersMoney; //代金券抵扣的钱
	/**
	 * Default Java serialization of this bean also writes this object when it is non-null, so its
	 * class must be serializable too or writing the bean fails.
	 */
	private ProductCycleBean cycleInfo;   //投资期限
	 
	
	public String getGiftId() {
		return giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getGiftImg() {
		return giftImg;
	}

	public void setGiftImg(String giftImg) {
		this.giftImg = giftImg;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public String getGiftPrice() {
		return giftPrice;
	}

	public void setGiftPrice(String giftPrice) {
		this.giftPrice = giftPrice;
	}

	public double getVouchersInterest() {
		return vouchersInterest;
	}

	public void setVouchersInterest(double vouchersInterest) {
		this.vouchersInterest = vouchersInterest;
	}

	public double getVouchersMoney() {
		return vouchersMoney;
	}

	public void setVouchersMoney(double vouchersMoney) {
		this.vouchersMoney = vouchersMoney;
	}

	public ProductCycleBean getCycleInfo() {
		return cycleInfo;
	}

	public void setCycleInfo(ProductCycleBean cycleInfo) {
		this.cycleInfo = cycleInfo;
	}

	public ProductInfoBean(String giftId, String giftName, String giftImg,
			int giftCount, String giftPrice, double vouchersInterest,
			double vouchersMoney, ProductCycleBean cycleInfo) {
		super();
		this.giftId = giftId;
		this.giftName = giftName;
		this.giftImg = giftImg;
		this.giftCount = giftCount;
		this.giftPrice = giftPrice;
		this.vouchersInterest = vouchersInterest;
		this.vouchersMoney = vouchersMoney;
		this.cycleInfo = cycleInfo;
	}
	 

	
}
