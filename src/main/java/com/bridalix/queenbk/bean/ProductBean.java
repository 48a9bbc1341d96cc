/*
 * Holds product list entries parsed from JSON. getAllProductByJson reads each element's gift id,
 * image, principal, interest, gift name and price, flags, rate, image size, badge marker, stock
 * and collect state into a ProductBean, one per element in array order. HomeBean's private
 * getProduct repeats the same mapping to build the HomeBean subclass, so a change to the keys or
 * rules must be made in both for the two lists to agree. The class is Serializable with a fixed
 * serialVersionUID.
 */
package com.bridalix.queenbk.bean;

import com.bridalix.queenbk.utils.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品bean对象
 * 
 */
public class ProductBean implements Serializable {

	private static final long serialVersionUID = 5398284535486488627L;
	private String pId;
	private String imgUrl;
	private String ben;// 本
	private String xi; // 息
	private String zengName;// 赠送
	private String zengPrice;// 赠品金额
	private String pName;
	private String pType;//0新手产品,1会员产品,2普通产品
	/**
	 * Stored as read; unlike the money strings, it is not divided by 100.
	 */
	private double yearRate;
	private int width;// 图片宽度
	private int height;// 图片高度
	/**
	 * Badge marker: "1" when voucherReduc is set and not "0", else "0" when addInterest is, else
	 * "2" for newbie products, else "".
	 */
	private String stemp;
	private int stockNum;// 库存 ---当前库存
	private boolean isCollect;// 是否收藏
	
	public String getpId() {
		return pId;
	}

	public void setpId(String pId) {
		this.pId = pId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getBen() {
		return ben;
	}

	public void setBen(String ben) {
		this.ben = ben;
	}

	public String getXi() {
		return xi;
	}

	public void setXi(String xi) {
		this.xi = xi;
	}

	public String getZengName() {
		return zengName;
	}

	public void setZengName(String zengName) {
		this.zengName = zengName;
	}

	public String getZengPrice() {
		return zengPrice;
	}

	public void setZengPrice(String zengPrice) {
		this.zengPrice = zengPrice;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getpType() {
		return pType;
	}

	public void setpType(String pType) {
		this.pType = pType;
	}

	public double getYearRate() {
		return yearRate;
	}

	public void setYearRate(double yearRate) {
		this.yearRate = yearRate;
	}
	
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getStemp() {
		return stemp;
	}

	public void setStemp(String stemp) {
		this.stemp = stemp;
	}

	public int getStockNum() {
		return stockNum;
	}

	public void setStockNum(int stockNum) {
		this.stockNum = stockNum;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	/**
	 * HomeBean's no-argument constructor chains here for its section header beans, which leave
	 * every field at its default.
	 */
	public ProductBean() {
	}

	public ProductBean(String pId, String imgUrl, String ben, String xi,
			String zengName, String zengPrice, String pName, String pType, double yearRate, int width, int height, String stemp, int stockNum, boolean isCollect) {
		super();
		this.pId = pId;
		this.imgUrl = imgUrl;
		this.ben = ben;
		this.xi = xi;
		this.zengName = zengName;
		this.zengPrice = zengPrice;
		this.pName = pName;
		this.pType = pType;
		this.yearRate = yearRate;
		this.width = width;
		this.height = height;
		this.stemp = stemp;
		this.stockNum = stockNum;
		this.isCollect = isCollect;
	}

	/**
	 * 根据json获取全部商品
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static List<ProductBean> getAllProductByJson(JSONArray jsonArray) {
		List<ProductBean> mList = new ArrayList<ProductBean>();
		JSONObject jsonObject = null;
		String pId = null;
		String imgUrl = null;
		String ben = null;
		String xi = null;
		String zengName = null;
		String zengPrice = null;
		String pName = null;
		String pType = "2";
		double yearRate = 0;
		int width = 1;
		int height = 1;
		String stemp = "";
		int stockNum = 0;
		boolean isCollect = false;
		ProductBean bean = null;
		// Each element must be a JSON object, or optJSONObject returns null and the next call
		// throws a NullPointerException.
		for (int i = 0; i < jsonArray.length(); i++) {
			jsonObject = jsonArray.optJSONObject(i);
			pId = jsonObject.optString("giftId");
			imgUrl = jsonObject.optString("realUrl");
			// Money values are divided by 100 before formatting, e.g. depositMoney 100000 becomes
			// 1000.0; a missing or non-numeric value becomes 0.
			ben = Tools.formatDouble(jsonObject.optDouble("depositMoney", 0) / 100);
			xi = Tools.formatDouble(jsonObject.optDouble("interest", 0) / 100);
			zengName = jsonObject.optString("merchantGiftName");
			zengPrice = Tools.formatDouble(jsonObject.optDouble("merchantGiftPrice",0) / 100);
			// zengName and pName are both read from merchantGiftName, so they always match.
			pName = jsonObject.optString("merchantGiftName");
			String isNew = jsonObject.optString("newbieFlag");
			String isMember = jsonObject.optString("memberFlag");
			if ("1".equals(isNew)) {
				pType = "0";
			}else if ("1".equals(isMember)) {
				pType = "1";
			}else {
				pType = "2";
			}
			yearRate = jsonObject.optDouble("yearRate", 0);
			width = jsonObject.optInt("width", 1);
			height = jsonObject.optInt("height", 1);
			// stemp is reset for each element because the chain below leaves it unassigned when no
			// case matches; without the reset, an element would inherit the previous element's
			// badge.
			stemp = "";
			String jiaxi = jsonObject.optString("addInterest");//加息金额--(可能为null)
			String jianmian = jsonObject.optString("voucherReduc");//代金券减免金额---null
			// For example, voucherReduc "500" with addInterest "20" gives "1", and voucherReduc
			// "0" with addInterest "20" gives "0".
			if (!Tools.isNull(jianmian) && !"0".equals(jianmian)) {
				stemp = "1";
			}else if(!Tools.isNull(jiaxi) && !"0".equals(jiaxi)){
				stemp = "0";
			}else if ("1".equals(isNew)) {
				stemp = "2";
			}
			stockNum = jsonObject.optInt("currStockNum", 0);
			String isCollectId = jsonObject.optString("collectId");// 是否收藏
			if (Tools.isNull(isCollectId)) {
				isCollect = false;
			}else {
				isCollect = true;
			}
			bean = new ProductBean(pId, imgUrl, ben, xi, zengName,
					zengPrice, pName, pType, yearRate, width, height, stemp, stockNum, isCollect);
			mList.add(bean);
		}
		return mList;
	}
}
