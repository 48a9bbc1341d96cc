/*
 * Builds home-screen product lists from a JSON array, mapping each element through the private
 * getProduct into a HomeBean, which adds a floor level and a row kind to ProductBean.
 * getHomeDataByJson returns one bean per element with its productLevel set. getHomeDataByJson2
 * instead inserts a header bean before each run of elements that share a productLevel, giving a
 * mixed list of headers and items.
 */
package com.bridalix.queenbk.bean;

import com.bridalix.queenbk.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 首页数据
 * 
 */
public class HomeBean extends ProductBean {

	private static final long serialVersionUID = 1L;
	/**
	 * These are the row kinds stored in sectionType: product beans keep the int default 0 (ITEM)
	 * because getProduct never sets it, and headers are set to SECTION.
	 */
	public static final int ITEM = 0;
	public static final int SECTION = 1;

	private String productLevel;// 楼层数
	private int sectionType;

	public int getSectionType() {
		return sectionType;
	}

	public void setSectionType(int sectionType) {
		this.sectionType = sectionType;
	}

	public String getProductLevel() {
		return productLevel;
	}

	public void setProductLevel(String productLevel) {
		this.productLevel = productLevel;
	}

	public HomeBean() {
	}

	public HomeBean(String pId, String imgUrl, String ben, String xi,
			String zengName, String zengPrice, String pName, String pType, double yearRate, int width, int height, String stemp, int stockNum, boolean isCollect) {
		super(pId, imgUrl, ben, xi, zengName, zengPrice, pName, pType, yearRate, width, height, stemp, stockNum, isCollect);
	}

	/**
	 * 获取本部首页数据
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static List<HomeBean> getHomeDataByJson(JSONArray jsonArray) {
		List<HomeBean> mList = new ArrayList<HomeBean>();
		JSONObject jsonObject = null;
		HomeBean bean = null;
		String productLevel = null;
		for (int i = 0; i < jsonArray.length(); i++) {
			jsonObject = jsonArray.optJSONObject(i);
			productLevel = jsonObject.optString("productLevel");
			bean = getProduct(jsonObject);
			bean.setProductLevel(productLevel);
			mList.add(bean);
		}
		return mList;
	}

	/**
	 * 首页瀑布流显示--根据楼层显示----判断是否插入tag
	 * 
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static List<HomeBean> getHomeDataByJson2(JSONArray jsonArray) {
		List<HomeBean> mList = new ArrayList<HomeBean>();
		JSONObject jsonObject = null;
		HomeBean bean = null;
		String productLevel = null;
		HomeBean header = null;
		String lastProLevel = null;// 上一个楼层
		for (int i = 0; i < jsonArray.length(); i++) {
			jsonObject = jsonArray.optJSONObject(i);
			productLevel = jsonObject.optString("productLevel");
			// Compares with the previous raw element rather than the last bean added, so a header
			// starts each run of equal levels; levels A, A, B give header A, item, item, header B,
			// item. The first element compares against "", so it gets a header unless its own
			// level is empty.
			lastProLevel = i > 0 ? jsonArray.optJSONObject(i - 1).optString(
					"productLevel") : "";
			if (!productLevel.equals(lastProLevel)) {
				header = new HomeBean();
				header.setSectionType(HomeBean.SECTION);
				header.setProductLevel(productLevel);
				mList.add(header);
			}
			// Items in this list carry no productLevel; only the header beans hold it.
			bean = getProduct(jsonObject);
			mList.add(bean);
		}
		return mList;
	}

	private static HomeBean getProduct(JSONObject jsonObject) {
		String pId = jsonObject.optString("giftId");
		String imgUrl = jsonObject.optString("realUrl");
		// Money values are divided by 100 and formatted later in the constructor call, e.g.
		// depositMoney 250000 becomes 2500.0; a missing or non-numeric value falls back to 0.
		double ben = jsonObject.optDouble("depositMoney", 0) / 100;
		double xi = jsonObject.optDouble("interest", 0) / 100;
		String zengName = jsonObject.optString("merchantGiftName");
		double zengPrice = jsonObject.optDouble("merchantGiftPrice", 0) / 100;
		String pName = jsonObject.optString("merchantGiftName");
		String pType = "2";
		String isNew = jsonObject.optString("newbieFlag");
		String isMember = jsonObject.optString("memberFlag");
		// newbieFlag is checked first, so an element with both flags "1" gets type "0"; with
		// neither it keeps "2".
		if ("1".equals(isNew)) {
			pType = "0";
		} else if ("1".equals(isMember)) {
			pType = "1";
		}
		double yearRate = jsonObject.optDouble("yearRate", 0);
		// Image sizes default to 1, not 0, when the key is absent.
		int width = jsonObject.optInt("width", 1);
		int height = jsonObject.optInt("height", 1);
		String stemp = "";
		String jiaxi = jsonObject.optString("addInterest");
		String jianmian = jsonObject.optString("voucherReduc");
		// The voucher reduction takes priority over added interest; "2" only for newbieFlag "1", as pType.
		if (!Tools.isNull(jianmian) && !"0".equals(jianmian)) {
			stemp = "1";
		} else if (!Tools.isNull(jiaxi) && !"0".equals(jiaxi)) {
			stemp = "0";
		} else if ("1".equals(isNew)) {
			stemp = "2";
		}
		int stockNum = jsonObject.optInt("currStockNum", 0);
		boolean isCollect = false;
		// Any collectId that Tools.isNull does not reject marks the item as collected.
		if (!Tools.isNull(jsonObject.optString("collectId"))) {
			isCollect = true;
		}
		HomeBean bean = new HomeBean(pId, imgUrl, Tools.formatDouble(ben),
				Tools.formatDouble(xi), zengName, Tools.formatDouble(zengPrice),
				pName, pType, yearRate, width, height, stemp, stockNum, isCollect);
		return bean;
	}
}
