/*
 * Holds an invited friend's name, state and prize, and turns the friend array into beans in array
 * order. Each field is copied as a string, and missing keys become empty strings.
 */
package com.bridalix.queenbk.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请的好友
 * 
 */
public class FriendBean {

	private String name;
	private String state;// "1" 已购买, 其他 已注册
	private String prize;// 奖励

	public String getName() {
		return name;
	}

	public String getState() {
		return state;
	}

	public String getPrize() {
		return prize;
	}

	public FriendBean(String name, String state, String prize) {
		super();
		this.name = name;
		this.state = state;
		this.prize = prize;
	}

	/**
	 * 解析好友列表
	 * 
	 */
	public static List<FriendBean> getFriendsInfoByJson(JSONArray jsonArray) {
		List<FriendBean> mList = new ArrayList<FriendBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			// prize is kept exactly as sent, without the fen-to-yuan division applied to other
			// amounts.
			mList.add(new FriendBean(jsonObject.optString("name"),
					jsonObject.optString("state"), jsonObject.optString("prize")));
		}
		return mList;
	}

}
