// 替身: 应用的后台: 用户和登录(替身短信网关发送的验证码、注册、登录、密码、个人资料、实名认证、支付密码、
// 会员)、邀请、分享和收货地址。
package backend;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend.Api;
import backend.Backend.Fail;
import backend.Backend.Req;
import backend.Store.Address;
import backend.Store.Order;
import backend.Store.Payment;
import backend.Store.User;

import static backend.Backend.arr;
import static backend.Backend.o;
import static backend.Backend.store;

/**
 * Maps request paths to handlers that read parameters from Req, check and change the shared
 * in-memory store, and reply with JSON built by o and arr; bad input is rejected by throwing Fail
 * with a code and a message. A captcha call puts a six-digit code into smsCodes under the phone
 * number, where register and setPassword look for it and remove it once they succeed, so that call
 * has to come first. signIn writes a fresh token onto the user, which session and sinaget then
 * compare against the submitted token. Saving an address with def "0" makes it the default and
 * clears the flag on that user's other addresses, and addressJson writes that flag back as
 * isDefault "0".
 */
class Users {

	/** 旧版个人资料界面的学历和职业选项: {keyId, keyValue[, 子项...]} */
	static final String[][] EDUCATION = {{"0200001", "高中及以下"}, {"0200002", "大专"}, {"0200003", "本科"}, {"0200004", "硕士"}, {"0200005", "博士"}};
	static final String[][] OCCUPATION = {
			{"0210001", "金融", "0211001", "银行", "0211002", "证券", "0211003", "保险"},
			{"0210002", "信息技术", "0211004", "软件", "0211005", "互联网"},
			{"0210003", "教育", "0211006", "学校", "0211007", "培训"},
			{"0210004", "其他", "0211008", "自由职业"}};

	static void routes(Map<String, Api> r) {
		r.put("/rest/captcha/get", Users::captcha);
		r.put("/rest/user/sregister", Users::register);
		r.put("/rest/user/slogin", Users::login);
		r.put("/rest/user/setPassword", Users::setPassword);
		r.put("/rest/user/resetPassword", Users::changePassword);
		r.put("/rest/user/sinaget", Users::sinaget);
		r.put("/rest/user/sinfo", q -> {
			User u = q.user();
			return o("birthday", u.birthday, "constellation", u.constellation, "email", u.email, "nickName", u.nickName, "image", u.image);
		});
		r.put("/rest/user/saveInfo", Users::saveInfo);
		r.put("/rest/user/save", Users::saveInfo);
		r.put("/rest/user/info", Users::info);
		r.put("/rest/user/moreInfoSave", Users::saveInfo);
		r.put("/rest/param/dict", q -> {
			JSONArray edu = new JSONArray(), occ = new JSONArray();
			for (String[] e : EDUCATION) edu.put(o("keyId", e[0], "keyValue", e[1]));
			for (String[] e : OCCUPATION) {
				JSONArray sub = new JSONArray();
				for (int i = 2; i < e.length; i += 2) sub.put(o("keyId", e[i], "keyValue", e[i + 1]));
				occ.put(o("keyId", e[0], "keyValue", e[1], "sublevel", sub));
			}
			return o("education", edu, "occupation", occ);
		});
		r.put("/rest/user/vertify", Users::verify);
		r.put("/rest/user/setPayPassword", q -> {
			User u = q.user();
			if ("1".equals(u.sinaMember)) throw new Fail("2001", "请先进行实名认证");
			String url = "";
			if (!u.payPassword) url = Backend.base() + "/pay/password?sid=" + store.newPayment("paypwd", u.id, 0, "").id;
			return o("setPayPassword", u.payPassword ? "Y" : "N", "url", url);
		});
		r.put("/rest/user/sinaChangeToVIP", q -> {
			User u = session(q);
			if ("1".equals(u.isMember)) return o("isMember", "1");
			Payment p = store.newPayment("vip", u.id, Store.VIP_FEE, "");
			return o("isMember", "0", "body", Money.html(p, "会员费", Store.VIP_FEE));
		});
		r.put("/rest/user/yeepayRegister", q -> {
			User u = session(q);
			u.yeepayReq = q.need("req", "缺少注册请求");
			return o();
		});
		r.put("/rest/user/GetUserInviteKey", q -> {
			User u = q.user();
			while (u.inviteKey.isEmpty()) {
				StringBuilder k = new StringBuilder();
				for (int i = 0; i < 9; i++) k.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(store.random.nextInt(32)));
				if (inviter(k.toString()) == null) u.inviteKey = k.toString();
			}
			return o("inviteKey", u.inviteKey);
		});
		r.put("/rest/user/getAskUser", q -> {
			User u = q.user();
			List<Object> rows = new ArrayList<Object>();
			for (User f : store.users.values()) {
				if (!u.id.equals(f.invitedBy)) continue;
				boolean bought = false;
				for (Order x : store.orders.values()) bought |= x.userId.equals(f.id) && Store.PAID.equals(x.status);
				String name = f.name.isEmpty() ? f.phone.substring(0, 3) + "****" + f.phone.substring(7) : f.name;
				rows.add(o("name", name, "state", bought ? "1" : "0", "prize", bought ? Store.INVITE_REWARD / 100 + "元红包" : ""));
			}
			return o("rewardMoney", store.sum(u.id, "0080005"), "rewardList", arr(rows));
		});
		r.put("/rest/share/info", q -> {
			store.shares.add(new String[] {q.s("userId"), q.s("itemId"), q.s("shareType"), q.s("shareWay"), Store.now()});
			return o();
		});
		r.put("/rest/user/address", q -> {
			User u = q.user();
			List<Object> rows = new ArrayList<Object>();
			for (Address a : store.addresses.values()) if (a.userId.equals(u.id)) rows.add(addressJson(a));
			return arr(rows);
		});
		r.put("/rest/user/saveAddress", q -> saveAddress(q, new Address()));
		r.put("/rest/user/updateAddress", q -> {
			Address a = store.addresses.get(q.s("id"));
			if (a == null || !a.userId.equals(q.user().id)) throw new Fail("3001", "地址不存在");
			return saveAddress(q, a);
		});
		r.put("/rest/user/deleteAddress", q -> {
			if (store.addresses.remove(q.s("id")) == null) throw new Fail("3001", "地址不存在");
			return o();
		});
	}

	static User inviter(String key) {
		for (User u : store.users.values()) if (u.inviteKey.equals(key)) return u;
		return null;
	}

	/** userId指定、token与提交的相同的用户 */
	static User session(Req q) {
		User u = q.user();
		if (!u.token.equals(q.s("token"))) throw new Fail("0002", "登录超时，请重新登录");
		return u;
	}

	static String phone(Req q) {
		String phone = q.s("phone").trim();
		if (!phone.matches("1\\d{10}")) throw new Fail("1004", "请输入正确的手机号码");
		return phone;
	}

	static String password(Req q, String key) {
		String pwd = q.s(key);
		if (pwd.length() < 6 || pwd.length() > 16) throw new Fail("1005", "请输入6~16位字母和数字密码");
		return pwd;
	}

	static void checkCaptcha(Req q, String phone) {
		String code = store.smsCodes.get(phone);
		if (code == null || !code.equals(q.s("captcha").trim())) throw new Fail("1006", "短信验证码错误");
	}

	static Object captcha(Req q) {
		String phone = phone(q);
		boolean known = store.userByPhone(phone) != null;
		if ("0".equals(q.s("valid")) && known) throw new Fail("1007", "该手机号已注册");
		if ("1".equals(q.s("valid")) && !known) throw new Fail("1008", "该手机号未注册");
		String code = String.format("%06d", store.random.nextInt(1000000));
		store.smsCodes.put(phone, code);
		// 短信网关是替身: 把要发送的短信写到日志
		String text = "【验证码】您的验证码是" + code + "，10分钟内有效，请勿泄露。";
		System.out.println("[sms] to " + phone + ": " + text);
		return o();
	}

	static Object register(Req q) {
		String phone = phone(q);
		if (store.userByPhone(phone) != null) throw new Fail("1007", "该手机号已注册");
		checkCaptcha(q, phone);
		String pwd = password(q, "password");
		String sid = q.s("sid").trim();
		User by = sid.isEmpty() ? null : inviter(sid);
		if (!sid.isEmpty() && by == null) throw new Fail("1009", "邀请码不存在");
		User u = new User();
		u.id = store.next("");
		u.phone = phone;
		u.password = pwd;
		u.invitedBy = by == null ? "" : by.id;
		store.users.put(u.id, u);
		store.smsCodes.remove(phone);
		return signIn(q, u);
	}

	static Object login(Req q) {
		User u = store.userByPhone(phone(q));
		if (u == null) throw new Fail("1008", "该手机号未注册");
		if (!u.password.equals(q.s("password"))) throw new Fail("1010", "密码错误");
		return signIn(q, u);
	}

	/** 新的token: 其他设备上的登录随之失效 */
	static Object signIn(Req q, User u) {
		u.token = java.util.UUID.randomUUID().toString().replace("-", "");
		return store.userJson(u);
	}

	static Object setPassword(Req q) {
		String phone = phone(q);
		User u = store.userByPhone(phone);
		if (u == null) throw new Fail("1008", "该手机号未注册");
		checkCaptcha(q, phone);
		u.password = password(q, "password");
		store.smsCodes.remove(phone);
		return o();
	}

	static Object changePassword(Req q) {
		User u = q.user();
		if (!u.password.equals(q.s("password"))) throw new Fail("1011", "原密码错误");
		u.password = password(q, "id");
		return o();
	}

	static Object sinaget(Req q) {
		User u = store.userByPhone(q.s("phone"));
		if (u == null || u.token.isEmpty() || !u.token.equals(q.s("token"))) throw new Fail("0002", "当前账号在其他设备上登陆过");
		return store.userJson(u);
	}

	/** saveInfo、旧版save和moreInfoSave: 保存提交的字段; 返回头像的URL */
	static Object saveInfo(Req q) {
		User u = q.user();
		String email = q.s("email").trim();
		if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("1012", "邮箱格式不正确");
		for (String k : new String[] {"birthday", "constellation", "sex", "email", "nickName", "name", "education", "primaryIndustry", "subIndustry"}) {
			if (!q.p.containsKey(k)) continue;
			String v = q.s(k);
			switch (k) {
				case "birthday": u.birthday = v; break;
				case "constellation": u.constellation = v; break;
				case "sex": u.sex = v; break;
				case "email": u.email = v; break;
				case "nickName": u.nickName = v; break;
				case "name": u.name = v; break;
				case "education": u.education = v; break;
				case "primaryIndustry": u.primaryIndustry = v; break;
				default: u.subIndustry = v;
			}
		}
		if (!q.s("image").isEmpty()) u.image = Backend.keepAvatar(u.id, q.s("image"), q.s("fileType"));
		return q.path.endsWith("moreInfoSave") ? o() : u.image;
	}

	static Object info(Req q) {
		User u = q.user();
		String edu = "", first = "", sub = "";
		for (String[] e : EDUCATION) if (e[0].equals(u.education)) edu = e[1];
		for (String[] e : OCCUPATION) {
			if (e[0].equals(u.primaryIndustry)) first = e[1];
			for (int i = 2; i < e.length; i += 2) if (e[i].equals(u.subIndustry)) sub = e[i + 1];
		}
		return o("image", u.image, "name", u.name, "nikeName", u.nickName, "phone", u.phone, "email", u.email,
				"sex", u.sex, "birthday", u.birthday, "constellation", u.constellation, "education", u.education,
				"educationName", edu, "primaryIndustry", u.primaryIndustry, "primaryIndustryName", first,
				"subIndustry", u.subIndustry, "subIndustryName", sub);
	}

	static Object verify(Req q) {
		User u = q.user();
		if ("1".equals(u.identityType)) throw new Fail("2002", "您已完成实名认证");
		String name = q.need("name", "请输入真实姓名");
		String id = q.s("id").trim().toUpperCase();
		if (!id.matches("\\d{17}[\\dX]")) throw new Fail("2003", "身份证号码格式不正确");
		u.name = name;
		u.identity = id;
		u.identityType = "1";
		u.sinaMember = "2";
		return o();
	}

	static Object saveAddress(Req q, Address a) {
		User u = q.user();
		a.name = q.need("name", "请输入收货人姓名");
		a.phone = q.need("phone", "请输入收货人手机号");
		a.detail = q.need("address", "请输入详细地址");
		a.zipCode = q.s("zipCode");
		a.provinceId = q.need("provinceId", "请选择所在地区");
		a.cityId = q.s("cityId");
		a.areaId = q.s("areaId");
		a.def = "0".equals(q.s("def"));
		if (a.id == null) {
			a.id = store.next("");
			a.userId = u.id;
			store.addresses.put(a.id, a);
		}
		if (a.def) for (Address x : store.addresses.values()) if (x != a && x.userId.equals(u.id)) x.def = false;
		return o();
	}

	/** 一个地址(AddressBean读取的键); isDefault "0"为默认地址, 与提交的def相同 */
	static org.json.JSONObject addressJson(Address a) {
		String[] n = store.areaNames(a.provinceId, a.cityId, a.areaId);
		return o("aId", a.id, "uName", a.name, "uPhone", a.phone, "zipCode", a.zipCode, "provinceId", a.provinceId,
				"provinceName", n[0], "cityId", a.cityId, "cityName", n[1], "areaId", a.areaId, "areaName", n[2],
				"detail", a.detail, "isDefault", a.def ? "0" : "1");
	}

	/** 该用户的默认地址, 没有为null */
	static Address defaultAddress(String userId) {
		for (Address a : store.addresses.values()) if (a.userId.equals(userId) && a.def) return a;
		return null;
	}
}
