/*
 * Carries the signed-in user's profile, identity flags, account amounts, bank card details,
 * voucher count and invite key as one Serializable bean. getUserInfoByJson reads a server JSON
 * object key by key, converts flags and amounts, and passes everything to the 23-argument
 * constructor, which is the only constructor. The setters let callers change single fields
 * afterwards. Field names differ from the JSON keys, so the mapping in getUserInfoByJson is where
 * to look when a key changes.
 */
package com.bridalix.queenbk.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class UserBean implements Serializable {

	private static final long serialVersionUID = 3962487236722724692L;
	private String uId;
	private String uName;
	private String uPhone;
	private String uPortrait;
	private String nickName;
	private String idCard;
	private boolean isAuth;
	private boolean isMember;
	private double balance;
	private double investPrice;
	/**
	 * Not kept in step with balance and investPrice: the setters change each field alone, so only
	 * getUserInfoByJson sets this to their sum.
	 */
	private double totalPrice;
	/**
	 * Filled from the "newbieFlag" key rather than from a count, and kept as the raw string.
	 */
	private String buyCount;
	private String token;
	private String bankId;
	private String bankName;
	private String bankLogo;
	private String bankCardNo;
	private String sinaStatus;
    private double incomeSum;//活期累计利息
    /**
     * Receives the JSON "sumAmout" value; unlike balance and investPrice it is stored without
     * dividing by 100.
     */
    private double incomePiggy;//定期累计利息
    private String limiTation;//是否专属客户
	private int vouchersNum;//代金券
	private String inviteKey; //邀请码
	
	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public String getuPhone() {
		return uPhone;
	}

	public void setuPhone(String uPhone) {
		this.uPhone = uPhone;
	}

	public String getuPortrait() {
		return uPortrait;
	}

	public void setuPortrait(String uPortrait) {
		this.uPortrait = uPortrait;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public boolean isAuth() {
		return isAuth;
	}

	public void setAuth(boolean isAuth) {
		this.isAuth = isAuth;
	}

	public boolean isMember() {
		return isMember;
	}

	public void setMember(boolean isMember) {
		this.isMember = isMember;
	}

	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public double getInvestPrice() {
		return investPrice;
	}

	public void setInvestPrice(double investPrice) {
		this.investPrice = investPrice;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(String buyCount) {
		this.buyCount = buyCount;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankLogo() {
		return bankLogo;
	}

	public void setBankLogo(String bankLogo) {
		this.bankLogo = bankLogo;
	}

	public String getBankCardNo() {
		return bankCardNo;
	}

	public void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}

	public String getSinaStatus() {
		return sinaStatus;
	}

	public void setSinaStatus(String sinaStatus) {
		this.sinaStatus = sinaStatus;
	}

    public double getIncomeSum() {
		return incomeSum;
	}

	public void setIncomeSum(double incomeSum) {
		this.incomeSum = incomeSum;
	}

	public double getIncomePiggy() {
		return incomePiggy;
	}

	public void setIncomePiggy(double incomePiggy) {
		this.incomePiggy = incomePiggy;
	}

	public String getLimiTation() {
		return limiTation;
	}

	public void setLimiTation(String limiTation) {
		this.limiTation = limiTation;
	}
	
	public int getVouchersNum() {
		return vouchersNum;
	}

	public void setVouchersNum(int vouchersNum) {
		this.vouchersNum = vouchersNum;
	}

	public String getInviteKey() {
		return inviteKey;
	}

	public void setInviteKey(String inviteKey) {
		this.inviteKey = inviteKey;
	}

	/**
	 * Argument order must match getUserInfoByJson exactly; many neighbouring parameters share a
	 * type (long runs of Strings and five doubles), so a swap still compiles but puts values in
	 * the wrong fields.
	 */
	public UserBean(String uId, String uName, String uPhone,
			String uPortrait, String nickName, String idCard, boolean isAuth,
			boolean isMember, double balance, double investPrice,
			double totalPrice, String buyCount, String token, String bankId,
			String bankName, String bankLogo, String bankCardNo,
			String sinaStatus, double incomeSum, double incomePiggy,String limiTation,int vouchersNum,String inviteKey) {
		super();
		this.uId = uId;
		this.uName = uName;
		this.uPhone = uPhone;
		this.uPortrait = uPortrait;
		this.nickName = nickName;
		this.idCard = idCard;
		this.isAuth = isAuth;
		this.isMember = isMember;
		this.balance = balance;
		this.investPrice = investPrice;
		this.totalPrice = totalPrice;
		this.buyCount = buyCount;
		this.token = token;
		this.bankId = bankId;
		this.bankName = bankName;
		this.bankLogo = bankLogo;
		this.bankCardNo = bankCardNo;
		this.sinaStatus = sinaStatus;
		this.incomeSum=incomeSum;
		this.incomePiggy=incomePiggy;
		this.limiTation = limiTation;
		this.vouchersNum = vouchersNum;
		this.inviteKey = inviteKey;
	}

	/**
	 * 解析用户信息
	 * 
	 */
	public static UserBean getUserInfoByJson(JSONObject obj) {
		String uId = obj.optString("userId");
		String uName = obj.optString("name");
		String uPhone = obj.optString("phone");
		String uPortrait = obj.optString("image");
		String nickName = obj.optString("nikeName");
		String idCard = obj.optString("identity");
		// A flag is true only when the key holds exactly "1"; a missing key gives "" from
		// optString and so false, as does any other value such as "true".
		boolean isAuth = "1".equals(obj.optString("identityType"));
		boolean isMember = "1".equals(obj.optString("isMember"));
		// The server amount is divided by 100, and a missing or non-numeric value falls back to 0;
		// for example currOverage 12345 gives a balance of 123.45.
		double balance = obj.optDouble("currOverage", 0d) / 100;
		double investPrice = obj.optDouble("tenderAmount", 0d) / 100;
		// Summed after scaling, so currOverage 12345 and tenderAmount 5000 give 123.45 + 50.0 =
		// 173.45.
		double totalPrice = balance + investPrice;
		
		String limiTation = obj.optString("limiTation");
		// These two income totals are taken as sent, with no division by 100, and default to 0
		// when absent.
		double incomeSum = obj.optDouble("incomeSum", 0d);//活期累计收益
		double sumAmout = obj.optDouble("sumAmout",0d);//定期累计收益
		// optInt defaults to 0 when the key is missing.
		int sumVouchers = obj.optInt("sumVouchers",0); //代金券
		
		String buyCount = obj.optString("newbieFlag");
		String token = obj.optString("token");
		String bankId = obj.optString("bankId");
		String bankName = obj.optString("bankName");
		String bankLogo = obj.optString("bankLogo");
		String bankCardNo = obj.optString("bankCardNo");
		// Read from the "createSinaMember" key and kept as the raw string.
		String sinaStatus = obj.optString("createSinaMember");
		String inviteKey = obj.optString("inviteKey"); //推荐码
		// sumAmout lands in incomePiggy and sumVouchers in vouchersNum, matching the constructor's
		// parameter positions.
		UserBean userInfo = new UserBean(uId, uName, uPhone, uPortrait,
				nickName, idCard, isAuth, isMember, balance, investPrice,
				totalPrice, buyCount, token, bankId, bankName, bankLogo,
				bankCardNo, sinaStatus,incomeSum,sumAmout,limiTation,sumVouchers,inviteKey);
		return userInfo;
	}

}
