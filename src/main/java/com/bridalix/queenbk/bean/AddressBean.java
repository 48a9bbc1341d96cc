/*
 * Carries one delivery address and builds it from server JSON. getAddressByObj reads each field by
 * key with optString, so a missing key becomes an empty string. getAllAddressByJson applies it to
 * every array element in order. The class implements Serializable with a fixed serialVersionUID.
 */
package com.bridalix.queenbk.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址
 * 
 */
public class AddressBean implements Serializable {

	private static final long serialVersionUID = 2318840915521750374L;
	private String aId;
	private String uName;// 收货人
	private String uPhone;// 收货人电话
	private String zipCode;// 邮编
	private String provinceId;
	private String provinceName;
	private String cityId;
	private String cityName;
	private String areaId;
	private String areaName;
	private String detail;// 详细地址
	private boolean isDefault;// 是否默认地址

	public String getaId() {
		return aId;
	}

	public String getuName() {
		return uName;
	}

	public String getuPhone() {
		return uPhone;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAreaId() {
		return areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getDetail() {
		return detail;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public AddressBean(String aId, String uName, String uPhone, String zipCode,
			String provinceId, String provinceName, String cityId,
			String cityName, String areaId, String areaName, String detail,
			boolean isDefault) {
		super();
		this.aId = aId;
		this.uName = uName;
		this.uPhone = uPhone;
		this.zipCode = zipCode;
		this.provinceId = provinceId;
		this.provinceName = provinceName;
		this.cityId = cityId;
		this.cityName = cityName;
		this.areaId = areaId;
		this.areaName = areaName;
		this.detail = detail;
		this.isDefault = isDefault;
	}

	/**
	 * 解析一条地址, 对象为null或为空时返回null(没有地址)
	 */
	public static AddressBean getAddressByObj(JSONObject obj) {
		// A null object, or one with no keys, means there is no address, and callers must handle
		// the null result.
		if (obj == null || obj.length() == 0) {
			return null;
		}
		String aId = obj.optString("aId");
		String uName = obj.optString("uName");
		String uPhone = obj.optString("uPhone");
		String zipCode = obj.optString("zipCode");
		String provinceId = obj.optString("provinceId");
		String provinceName = obj.optString("provinceName");
		String cityId = obj.optString("cityId");
		String cityName = obj.optString("cityName");
		String areaId = obj.optString("areaId");
		String areaName = obj.optString("areaName");
		String detail = obj.optString("detail");
		// "0"为默认地址, 与AddressEditActivity提交的def相同
		boolean isDefault = "0".equals(obj.optString("isDefault"));
		return new AddressBean(aId, uName, uPhone, zipCode, provinceId,
				provinceName, cityId, cityName, areaId, areaName, detail,
				isDefault);
	}

	/**
	 * 解析地址列表
	 * 
	 */
	public static List<AddressBean> getAllAddressByJson(JSONArray jsonArray) {
		List<AddressBean> mList = new ArrayList<AddressBean>();
		// jsonArray must not be null. An element that is not an object, or is empty, adds null to
		// the list, so the list length always equals the array length.
		for (int i = 0; i < jsonArray.length(); i++) {
			mList.add(getAddressByObj(jsonArray.optJSONObject(i)));
		}
		return mList;
	}

}
