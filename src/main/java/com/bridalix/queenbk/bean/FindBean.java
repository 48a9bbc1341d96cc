/*
 * Turns a JSON array of activity records into FindBean display items, one per element in array
 * order. getFindByJson picks one of three record shapes for each element. It reads the id,
 * description, image and start and end dates from that shape's keys and hands them to the
 * all-fields constructor, after which the accessors only hold the values. type records the shape
 * chosen as "0", "1" or "2".
 */
package com.bridalix.queenbk.bean;

import com.bridalix.queenbk.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现bean
 *
 */
public class FindBean {

	private String id;
	private String name;
	private String title;
	private String desc;
	private String imgUrl;
	private String dateBegin;
	private String dateEnd;
	/**
	 * True only for type "0" items whose first gift entry has a collectId that Tools.isNull does
	 * not reject; types "1" and "2" always store false.
	 */
	private boolean isCollect;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getDateBegin() {
		return dateBegin;
	}

	public void setDateBegin(String dateBegin) {
		this.dateBegin = dateBegin;
	}

	public String getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(String dateEnd) {
		this.dateEnd = dateEnd;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public FindBean(String id, String name, String title, String desc,
			String imgUrl, String dateBegin, String dateEnd, boolean isCollect, String type) {
		super();
		this.id = id;
		this.name = name;
		this.title = title;
		this.desc = desc;
		this.imgUrl = imgUrl;
		this.dateBegin = dateBegin;
		this.dateEnd = dateEnd;
		this.isCollect = isCollect;
		this.type = type;
	}

	/**
	 * 根据json获取活动数据列表
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static List<FindBean> getFindByJson(JSONArray jsonArray) {
		List<FindBean> mList = new ArrayList<FindBean>();
		JSONObject jsonObject = null;
		String id = null;
		String name = null;
		String imgUrl = null;
		String title = null;
		String desc = null;
		String dateBegin = null;
		String dateEnd = null;
		String isSimple = null;// 判断产品类型
		String activityId = null;// 活动ID
		String type = null;// 活动类型
		boolean isCollect = false;
		// Each element must be a JSON object, or optJSONObject returns null and the next call
		// throws a NullPointerException. The locals are reused across passes, but every branch
		// assigns all nine constructor values, so nothing carries over between elements.
		for (int i = 0; i < jsonArray.length(); i++) {
			jsonObject = jsonArray.optJSONObject(i);
			isSimple = jsonObject.optString("isSimple");
			activityId = jsonObject.optString("activityId");
			jsonObject.optString("id");
			// isSimple "1" is checked before activityId, so it wins even when both are set; for
			// example, isSimple "0" with activityId "7" takes the next branch and yields type "1"
			// and id "7".
			if ("1".equals(isSimple)) {// 产品页的活动
				type = "0";
				// Here activityId only picks the keys: with one, activityBanner and
				// activityTimeStart/End are read; without one, image and startTime/endTime are
				// read.
				if (!Tools.isNull(activityId)) {
					name = jsonObject.optString("");
					title = jsonObject.optString("");
					desc = jsonObject.optString("activityShortDesc");
					imgUrl = jsonObject.optString("activityBanner");
					dateBegin = jsonObject.optString("activityTimeStart");
					dateEnd = jsonObject.optString("activityTimeEnd");
				} else {
					name = jsonObject.optString("");
					title = jsonObject.optString("");
					desc = jsonObject.optString("activityShortDesc");
					imgUrl = jsonObject.optString("image");
					dateBegin = jsonObject.optString("startTime");
					dateEnd = jsonObject.optString("endTime");
				}

				// The id and collect flag come only from the first entry of merchantGiftDtoList,
				// which must be present and hold an object at index 0.
				JSONArray arr = jsonObject.optJSONArray("merchantGiftDtoList");
				id = arr.optJSONObject(0).optString("giftId");
				if (!Tools.isNull(arr.optJSONObject(0).optString("collectId"))) {
					isCollect = true;
				} else {
					isCollect = false;
				}
			}else if(!Tools.isNull(activityId)){//平台活动
				type = "1";
				id = jsonObject.optString("activityId");
				name = jsonObject.optString("");
				title = jsonObject.optString("");
				desc = jsonObject.optString("activityShortDesc");
				imgUrl = jsonObject.optString("activityBanner");
				dateBegin = jsonObject.optString("activityTimeStart");
				dateEnd = jsonObject.optString("activityTimeEnd");
				isCollect = false;
			}else{//商家活动
				type = "2";
				id = jsonObject.optString("id");
				name = jsonObject.optString("");
				title = jsonObject.optString("");
				desc = jsonObject.optString("activityShortDesc");
				imgUrl = jsonObject.optString("image");
				dateBegin = jsonObject.optString("startTime");
				dateEnd = jsonObject.optString("endTime");
				isCollect = false;
			}
			FindBean bean = new FindBean(id, name, title, desc, imgUrl,
					dateBegin, dateEnd, isCollect, type);
			mList.add(bean);
		}
		return mList;
	}

}
