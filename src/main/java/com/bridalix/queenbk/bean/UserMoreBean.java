/*
 * Holds a user's extra profile details (sex, birthday, constellation, education and two
 * professions) as plain strings and ints. They are set together through the all-fields
 * constructor, then read or changed one at a time through getters and setters. Education and each
 * profession are kept as an id plus a display name, and each profession also keeps an int index.
 * Nothing here checks that these stay consistent with each other, so callers must keep them in
 * step. It implements Serializable, so instances can be written and read with Java serialization.
 */
package com.bridalix.queenbk.bean;

import java.io.Serializable;

public class UserMoreBean implements Serializable{
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 6645458299059209668L;
	private String sex;//性别
	/**
	 * Kept as free text; no date format is parsed or enforced here.
	 */
	private String birthday;//出生日期
	private String constellation;//星座
	private String degreesId;//学历id
	private String degreesName;//学历
	/**
	 * A primitive int, so it cannot be null and reads as 0 when unset; only its id and name
	 * partners can be null.
	 */
	private int firstProfessionIndex;//第一职业index
	private String firstProfessionId;//第一职业id
	private String firstProfessionName;//第一职业
	private int secondProfessionIndex;//第二职业index
	private String secondProfessionId;//第二职业id
	private String secondProfessionName;//第二职业
	/**
	 * The only constructor takes all eleven values in field order, so the adjacent index, id and
	 * name arguments of the two professions are easy to swap. Every value, null or empty included,
	 * is stored as given.
	 */
	public UserMoreBean(String sex, String birthday, String constellation,
			String degreesId, String degreesName, int firstProfessionIndex,
			String firstProfessionId, String firstProfessionName,
			int secondProfessionIndex, String secondProfessionId,
			String secondProfessionName) {
		super();
		this.sex = sex;
		this.birthday = birthday;
		this.constellation = constellation;
		this.degreesId = degreesId;
		this.degreesName = degreesName;
		this.firstProfessionIndex = firstProfessionIndex;
		this.firstProfessionId = firstProfessionId;
		this.firstProfessionName = firstProfessionName;
		this.secondProfessionIndex = secondProfessionIndex;
		this.secondProfessionId = secondProfessionId;
		this.secondProfessionName = secondProfessionName;
	}
	/**
	 * This and the following accessors read or write a single field directly, with no validation
	 * or side effects.
	 */
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getConstellation() {
		return constellation;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public String getDegreesId() {
		return degreesId;
	}
	public void setDegreesId(String degreesId) {
		this.degreesId = degreesId;
	}
	public String getDegreesName() {
		return degreesName;
	}
	public void setDegreesName(String degreesName) {
		this.degreesName = degreesName;
	}
	public int getFirstProfessionIndex() {
		return firstProfessionIndex;
	}
	public void setFirstProfessionIndex(int firstProfessionIndex) {
		this.firstProfessionIndex = firstProfessionIndex;
	}
	public String getFirstProfessionId() {
		return firstProfessionId;
	}
	public void setFirstProfessionId(String firstProfessionId) {
		this.firstProfessionId = firstProfessionId;
	}
	public String getFirstProfessionName() {
		return firstProfessionName;
	}
	public void setFirstProfessionName(String firstProfessionName) {
		this.firstProfessionName = firstProfessionName;
	}
	public int getSecondProfessionIndex() {
		return secondProfessionIndex;
	}
	public void setSecondProfessionIndex(int secondProfessionIndex) {
		this.secondProfessionIndex = secondProfessionIndex;
	}
	public String getSecondProfessionId() {
		return secondProfessionId;
	}
	public void setSecondProfessionId(String secondProfessionId) {
		this.secondProfessionId = secondProfessionId;
	}
	public String getSecondProfessionName() {
		return secondProfessionName;
	}
	public void setSecondProfessionName(String secondProfessionName) {
		this.secondProfessionName = secondProfessionName;
	}
	
}
