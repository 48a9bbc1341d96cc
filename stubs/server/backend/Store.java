// 替身: 应用的后台保存的数据(用户、验证码、地址、商品目录、订单、代金券、流水、支付...), 放在内存中,
// 以及服务器启动时的初始数据。
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static backend.Backend.img;
import static backend.Backend.o;

/** 普通的公开字段; 金额单位为分, 利率单位为百分比 */
public class Store {

	// 应用解读的代码值
	public static final String UNPAID = "0040005", PAID = "0040001";
	public static final String GIFT_UNISSUED = "0060001", GIFT_WAITING = "0060002", GIFT_DONE = "0060003";
	public static final String E_CODE = "0150001", CASH = "0150005", GOODS = "0150002";
	public static final String M3 = "0130002", M6 = "0130003", M12 = "0130004", D7 = "0130005";
	public static final long VIP_FEE = 10000, WITHDRAW_FEE = 200, INVITE_REWARD = 500;

	public static class User {
		public String id, phone, password, token = "";
		public String nickName = "", email = "", image = "", sex = "", birthday = "", constellation = "";
		public String education = "", primaryIndustry = "", subIndustry = "";
		public String name = "", identity = "", identityType = "0", sinaMember = "1", isMember = "0";
		public boolean payPassword;
		public String newbieFlag = "0", inviteKey = "", invitedBy = "", yeepayReq = "";
		public String bankId = "", bankName = "", bankLogo = "", bankCardNo = "", limitation = "";
	}

	public static class Address {
		public String id, userId, name, phone, detail, zipCode, provinceId, cityId, areaId;
		public boolean def;
	}

	public static class Category {
		public String id, name, image, description = "";
		public final List<Category> children = new ArrayList<Category>();
	}

	public static class Offer {
		public String productId, month, activityId = "";
		public long deposit, voucherReduc;
		public double yearRate, addInterest;
		/** false: 没有标的接受这个期限("暂无标的") */
		public boolean open = true;
	}

	public static class Gift {
		public String id, name, type, image, level, parentId, childId, newbie = "0", member = "0";
		public String specImg = "", extLink = "";
		public long price;
		public int width = 3, height = 4, stock, popularity;
		public List<String> media = new ArrayList<String>();
		public final Map<String, String> desc = new LinkedHashMap<String, String>();
		public final List<Offer> offers = new ArrayList<Offer>();
	}

	public static class Target {
		public String id, month, name, description, cycle, offerStart, offerEnd, start, end, image;
		public long total, remaining;
	}

	public static class Order {
		public String id, userId, giftId, productId, targetId, month, itemId = "", aid = "";
		public String addressId = "", province = "", city = "", area = "", address = "", zipCode = "", name = "", phone = "";
		/** couponStatus: 0060001 支付前, 0060002 支付后(券码未使用、商品待发货), 0060003 已使用/已发货 */
		public String status = UNPAID, couponStatus = GIFT_UNISSUED, giftType, giftName, giftImage;
		public String logisticsNum = "", logistics = "", createTime, startTime = "", endTime = "", redeemTime = "";
		public String codeStart = "", codeEnd = "";
		public int count;
		/** fee: 支付金额; amount: 投资本金; interest: 预期利息 */
		public long fee, amount, interest, voucherReduc, giftPrice;
		public double rate;
		public final List<String> codes = new ArrayList<String>();
	}

	public static class Voucher {
		public String id, code, userId = "", name, start, end, heap, flagLevel, giftLimit, interest, productLimit;
		public String interestTag = "0";
		public long reduc;
		public List<String> giftIds = new ArrayList<String>();
		public boolean used;
	}

	/** 平台活动(voucherActivity)或精选(reco) */
	public static class Event {
		public String id, name, banner, image, shortDesc, desc, limitDesc, start, end;
		public List<String> giftIds = new ArrayList<String>();
	}

	public static class Ledger {
		public String userId, type, name, date, orderId = "";
		public long amount;
	}

	/** 给出的支付页面: kind 为 order / recharge / withdraw / vip / paypwd */
	public static class Payment {
		public String id, kind, userId, orderId = "";
		public long amount;
		public boolean paid;
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	public final Map<String, Address> addresses = new LinkedHashMap<String, Address>();
	public final List<Category> categories = new ArrayList<Category>();
	public final Map<String, Gift> gifts = new LinkedHashMap<String, Gift>();
	public final Map<String, Target> targets = new LinkedHashMap<String, Target>();
	public final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	public final Map<String, String[]> collects = new LinkedHashMap<String, String[]>(); // collectId -> {userId, giftId}
	public final Map<String, Voucher> vouchers = new LinkedHashMap<String, Voucher>();
	public final Map<String, Event> activities = new LinkedHashMap<String, Event>();
	public final Map<String, Event> recos = new LinkedHashMap<String, Event>();
	public final List<Ledger> ledger = new ArrayList<Ledger>();
	public final Map<String, Payment> payments = new LinkedHashMap<String, Payment>();
	public final List<String[]> shares = new ArrayList<String[]>(); // userId, itemId, shareType, shareWay, 时间
	public final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
	public final List<String> banners = new ArrayList<String>();
	public String lastPayment;
	final Random random = new Random();
	int seq = 1000;
	JSONArray areas;

	public String next(String prefix) {
		return prefix + (++seq);
	}

	public User userByPhone(String phone) {
		for (User u : users.values()) if (u.phone.equals(phone)) return u;
		return null;
	}

	// ---- 时间 ----

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 从今天起加上给定天数和月数的日期, "yyyy-MM-dd" */
	public static String day(int days, int months) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, months);
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	public static String today() {
		return day(0, 0);
	}

	// ---- 算出的数字 ----

	public long balance(String userId) {
		long b = 0;
		for (Ledger l : ledger) if (l.userId.equals(userId)) b += plus(l.type) ? l.amount : -l.amount;
		return b;
	}

	static boolean plus(String type) {
		return Arrays.asList("0080001", "0080003", "0080004", "0080005", "0080009", "0080010").contains(type);
	}

	public long sum(String userId, String type) {
		long s = 0;
		for (Ledger l : ledger) if (l.userId.equals(userId) && l.type.equals(type)) s += l.amount;
		return s;
	}

	/** 该用户已支付且本金仍在投资中的订单(新的在前) */
	public List<Order> invested(String userId) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders.values())
			if (o.userId.equals(userId) && PAID.equals(o.status) && o.redeemTime.compareTo(today()) > 0) list.add(0, o);
		return list;
	}

	public long tenderAmount(String userId) {
		long s = 0;
		for (Order o : invested(userId)) s += o.amount;
		return s;
	}

	public long pendingInterest(String userId) {
		long s = 0;
		for (Order o : invested(userId)) s += o.interest;
		return s;
	}

	public List<Voucher> usableVouchers(String userId) {
		List<Voucher> list = new ArrayList<Voucher>();
		for (Voucher v : vouchers.values())
			if (v.userId.equals(userId) && !v.used && v.end.compareTo(today()) >= 0) list.add(v);
		return list;
	}

	public void book(String userId, String type, String name, long amount, String orderId) {
		Ledger l = new Ledger();
		l.userId = userId;
		l.type = type;
		l.name = name;
		l.amount = amount;
		l.date = now();
		l.orderId = orderId == null ? "" : orderId;
		ledger.add(l);
	}

	/** 每个登录回应带的用户对象(UserBean读取的键) */
	public JSONObject userJson(User u) {
		long paidInterest = 0;
		for (Order o : orders.values()) if (o.userId.equals(u.id) && PAID.equals(o.status)) paidInterest += o.interest;
		return o("userId", u.id, "name", u.name, "phone", u.phone, "image", u.image, "nikeName", u.nickName,
				"identity", u.identity, "identityType", u.identityType, "isMember", u.isMember,
				"currOverage", balance(u.id), "tenderAmount", tenderAmount(u.id), "limiTation", u.limitation,
				"incomeSum", sum(u.id, "0080004") / 100.0, "sumAmout", paidInterest / 100.0,
				"sumVouchers", usableVouchers(u.id).size(), "newbieFlag", u.newbieFlag, "token", u.token,
				"bankId", u.bankId, "bankName", u.bankName, "bankLogo", u.bankLogo.isEmpty() ? "" : img(u.bankLogo),
				"bankCardNo", u.bankCardNo, "createSinaMember", u.sinaMember, "inviteKey", u.inviteKey);
	}

	// ---- 商品目录 ----

	/** 一份在整个期限内的利息, 单位为分 */
	public static long interest(Offer f) {
		double rate = f.yearRate / 100;
		return Math.round(f.deposit * rate / monthRate(f.month));
	}

	/** 应用对年化数字的除数: 3个月为4, 6个月为2, 7天为365/7, 12个月为1 */
	public static double monthRate(String month) {
		return M3.equals(month) ? 4 : M6.equals(month) ? 2 : D7.equals(month) ? 365 / 7.0 : 1;
	}

	public static String term(String month) {
		return M3.equals(month) ? "3个月" : M6.equals(month) ? "6个月" : M12.equals(month) ? "12个月" : "7天";
	}

	public static int months(String month) {
		return M3.equals(month) ? 3 : M6.equals(month) ? 6 : M12.equals(month) ? 12 : 0;
	}

	/** 这个期限、剩余金额够的标的, 优先用给定的; 没有为null */
	public Target target(String month, long amount, String prefer) {
		Target t = targets.get(prefer);
		if (t != null && t.month.equals(month) && t.remaining >= amount) return t;
		for (Target x : targets.values()) if (x.month.equals(month) && x.remaining >= amount) return x;
		return null;
	}

	public Offer offer(Gift g, String productId) {
		for (Offer f : g.offers) if (f.productId.equals(productId)) return f;
		return null;
	}

	/** 列表卡片显示的期限: 第一个开放的 */
	public Offer shown(Gift g) {
		for (Offer f : g.offers) if (f.open) return f;
		return g.offers.get(0);
	}

	public String collectId(String userId, String giftId) {
		if (userId == null) return "";
		for (Map.Entry<String, String[]> e : collects.entrySet())
			if (e.getValue()[0].equals(userId) && e.getValue()[1].equals(giftId)) return e.getKey();
		return "";
	}

	/** 产品卡片(ProductBean和HomeBean读取的键) */
	public JSONObject giftJson(Gift g, String userId) {
		Offer f = shown(g);
		double add = 0;
		long reduc = 0;
		for (Offer x : g.offers) {
			add = Math.max(add, x.addInterest);
			reduc = Math.max(reduc, x.voucherReduc);
		}
		return o("giftId", g.id, "realUrl", img(g.image), "depositMoney", f.deposit, "interest", interest(f),
				"merchantGiftName", g.name, "merchantGiftPrice", g.price, "newbieFlag", g.newbie, "memberFlag", g.member,
				"yearRate", f.yearRate, "width", g.width, "height", g.height, "addInterest", add == 0 ? "0" : String.valueOf(add),
				"voucherReduc", String.valueOf(reduc), "currStockNum", g.stock, "collectId", collectId(userId, g.id),
				"productLevel", g.level);
	}

	// ---- 地区(与应用assets/area.json相同的id) ----

	/** 这些id的省、市、区名称; 找不到地区列表时名称即id */
	public String[] areaNames(String provinceId, String cityId, String areaId) {
		String[] n = {provinceId, cityId, areaId};
		if (areas == null) {
			Path p = Paths.get(System.getProperty("backend.areas", "src/main/assets/area.json"));
			try {
				areas = new JSONArray(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
			} catch (Exception e) {
				return n;
			}
		}
		for (int i = 0; i < areas.length(); i++) {
			JSONObject pv = areas.optJSONObject(i);
			if (!provinceId.equals(pv.optString("provId"))) continue;
			n[0] = pv.optString("provName");
			JSONArray cs = pv.optJSONArray("cityList");
			for (int j = 0; cs != null && j < cs.length(); j++) {
				JSONObject c = cs.optJSONObject(j);
				if (!cityId.equals(c.optString("cityId"))) continue;
				n[1] = c.optString("cityName");
				JSONArray as = c.optJSONArray("areaList");
				for (int k = 0; as != null && k < as.length(); k++)
					if (areaId.equals(as.optJSONObject(k).optString("areaId"))) n[2] = as.optJSONObject(k).optString("areaName");
			}
		}
		return n;
	}

	// ---- 初始数据 ----

	public static Store seeded() {
		Store s = new Store();
		s.seedCatalogue();
		s.seedUsers();
		return s;
	}

	Category category(List<Category> list, String id, String name, String description) {
		Category c = new Category();
		c.id = id;
		c.name = name;
		c.image = "series" + id;
		c.description = description;
		list.add(c);
		return c;
	}

	Gift gift(String id, String name, String type, long price, String parentId, String childId, int stock, int popularity) {
		Gift g = new Gift();
		g.id = id;
		g.name = name;
		g.type = type;
		g.price = price;
		g.parentId = parentId;
		g.childId = childId;
		g.stock = stock;
		g.popularity = popularity;
		g.image = "gift" + id;
		g.media.addAll(Arrays.asList("gift" + id, "gift" + id + "b", "gift" + id + "c"));
		g.desc.put("merchantGiftDesc", name + "，正品保障，投资即赠。");
		g.desc.put("specification", "标准装");
		g.desc.put("qualityPeriod", "12个月");
		gifts.put(id, g);
		return g;
	}

	/** 每份需要这个存入金额的赠品的三个期限: 依次为3/6/12个月 */
	void terms(Gift g, long deposit, double r3, double r6, double r12) {
		g.level = deposit < 500000 ? "0290001" : deposit < 1000000 ? "0290002" : deposit < 5000000 ? "0290003" : "0290004";
		double[] rates = {r3, r6, r12};
		String[] months = {M3, M6, M12};
		for (int i = 0; i < 3; i++) {
			Offer f = new Offer();
			f.productId = "P" + g.id + "-" + months(months[i]);
			f.month = months[i];
			f.deposit = deposit;
			f.yearRate = rates[i];
			g.offers.add(f);
		}
	}

	Target target(String id, String month, String name, long total) {
		Target t = new Target();
		t.id = id;
		t.month = month;
		t.name = name;
		t.description = name + "：借款用于企业经营周转，到期由借款方还本付息，回购方承诺回购。";
		t.cycle = term(month);
		t.offerStart = day(-10, 0) + " 09:00:00";
		t.offerEnd = day(20, 0) + " 18:00:00";
		t.start = day(21, 0);
		t.end = D7.equals(month) ? day(28, 0) : day(21, months(month));
		t.total = total;
		t.remaining = total;
		t.image = "target" + id;
		targets.put(id, t);
		return t;
	}

	Voucher voucher(String id, String code, String userId, String name, long reduc, String end, String interestTag) {
		Voucher v = new Voucher();
		v.id = id;
		v.code = code;
		v.userId = userId;
		v.name = name;
		v.reduc = reduc;
		v.start = day(-30, 0);
		v.end = end;
		v.heap = "不可与其他优惠叠加使用";
		v.flagLevel = "所有用户可用";
		v.giftLimit = "全部赠品可用";
		v.interest = "1".equals(interestTag) ? "使用后仍享受利息" : "使用后不享受利息";
		v.productLimit = "3、6、12个月产品可用";
		v.interestTag = interestTag;
		vouchers.put(id, v);
		return v;
	}

	void seedCatalogue() {
		Category digital = category(categories, "1", "数码", "");
		category(digital.children, "11", "手机", "热卖");
		category(digital.children, "12", "耳机", "");
		category(digital.children, "13", "电脑", "新品");
		Category home = category(categories, "2", "家居", "");
		category(home.children, "21", "厨具", "");
		category(home.children, "22", "床品", "");
		Category beauty = category(categories, "3", "美妆", "");
		category(beauty.children, "31", "护肤", "");
		category(beauty.children, "32", "香水", "");
		Category cards = category(categories, "4", "卡券", "");
		category(cards.children, "41", "购物卡", "");
		category(cards.children, "42", "话费", "");

		Gift g = gift("101", "新手专享现金红包", CASH, 1000, "4", "41", 1000, 900);
		g.newbie = "1";
		g.level = "0290001";
		Offer f = new Offer();
		f.productId = "P101-7d";
		f.month = D7;
		f.deposit = 10000;
		f.yearRate = 8;
		g.offers.add(f);
		terms(gift("102", "蓝牙耳机", GOODS, 29900, "1", "12", 200, 520), 200000, 3.0, 3.5, 4.0);
		g = gifts.get("102");
		g.offers.get(2).addInterest = 0.5;
		g.desc.put("colorNum", "黑色/白色");
		g.desc.put("weight", "0.2kg");
		terms(gift("103", "不锈钢保温杯", GOODS, 9900, "2", "21", 500, 800), 100000, 3.0, 3.5, 4.0);
		gifts.get("103").offers.get(0).voucherReduc = 1000;
		gifts.get("103").desc.put("material", "304不锈钢");
		gifts.get("103").desc.put("size", "500ml");
		terms(gift("104", "超市购物卡100元", E_CODE, 10000, "4", "41", 300, 660), 300000, 3.0, 3.5, 4.0);
		terms(gift("105", "话费充值卡50元", E_CODE, 5000, "4", "42", 300, 430), 150000, 3.0, 3.5, 4.0);
		terms(gift("106", "蚕丝被", GOODS, 69900, "2", "22", 100, 310), 600000, 3.5, 4.0, 4.5);
		gifts.get("106").offers.get(1).activityId = "A1";
		gifts.get("106").offers.get(1).addInterest = 1.0;
		terms(gift("107", "护肤套装", GOODS, 89900, "3", "31", 100, 280), 800000, 3.5, 4.0, 4.5);
		gifts.get("107").member = "1";
		terms(gift("108", "智能手机", GOODS, 299900, "1", "11", 50, 990), 2000000, 4.0, 4.5, 5.0);
		gifts.get("108").offers.get(0).open = false;
		gifts.get("108").extLink = "http://m.shop.example/front/MerchantGift/detail.html?giftId=108";
		gifts.get("108").specImg = "spec108";
		terms(gift("109", "香水礼盒", GOODS, 159900, "3", "32", 60, 450), 1500000, 4.0, 4.5, 5.0);
		gifts.get("109").member = "1";
		terms(gift("110", "笔记本电脑", GOODS, 699900, "1", "13", 20, 600), 6000000, 4.5, 5.0, 5.5);
		terms(gift("111", "限量手表", GOODS, 399900, "1", "11", 0, 1200), 3000000, 4.0, 4.5, 5.0);

		target("T7A", D7, "新手体验标", 100000000);
		target("T3A", M3, "短期周转借款A", 50000000);
		target("T3B", M3, "短期周转借款B", 50000000);
		target("T6A", M6, "中期经营借款A", 50000000);
		target("T12A", M12, "年度经营借款A", 12000000);
		target("T12B", M12, "年度经营借款B", 10000000);

		Event a = new Event();
		a.id = "A1";
		a.name = "冬季加息季";
		a.banner = "activityA1";
		a.image = "activityA1big";
		a.shortDesc = "指定赠品6个月期加息1%";
		a.desc = "活动期间投资指定赠品6个月期，年化收益加息1%。";
		a.limitDesc = "每位用户限参加3次；加息收益随本金到期发放。";
		a.start = day(-5, 0) + " 00:00:00";
		a.end = day(25, 0) + " 23:59:59";
		a.giftIds.addAll(Arrays.asList("106", "102"));
		activities.put(a.id, a);
		Event r = new Event();
		r.id = "R1";
		r.name = "数码精选";
		r.image = "recoR1";
		r.shortDesc = "精选数码好礼";
		r.desc = "手机、耳机、电脑，投资即得。";
		r.start = day(-3, 0) + " 00:00:00";
		r.end = day(27, 0) + " 23:59:59";
		r.giftIds.addAll(Arrays.asList("108", "102", "110"));
		recos.put(r.id, r);

		banners.addAll(Arrays.asList("banner1", "banner2", "banner3"));

		voucher("V1", "QBWELCOME", "", "新人代金券", 5000, day(60, 0), "0");
		voucher("V2", "QB2016A1", "", "30元代金券", 3000, day(90, 0), "0");
		voucher("V3", "QB2016B2", "", "100元代金券", 10000, day(90, 0), "1").giftIds.addAll(Arrays.asList("106", "107", "108", "109", "110"));
		voucher("V4", "QBOLD0001", "", "过期代金券", 2000, day(-1, 0), "0");
	}

	void seedUsers() {
		User a = new User();
		a.id = "10001";
		a.phone = "13800000001";
		a.password = "abc123";
		a.nickName = "小投";
		a.name = "张三";
		a.identity = "110101199001011234";
		a.identityType = "1";
		a.sinaMember = "3";
		a.payPassword = true;
		a.inviteKey = "QBINVITE1";
		a.email = "demo@example.com";
		a.sex = "男";
		a.birthday = "1990-1-1";
		a.constellation = "摩羯座";
		a.bankId = "CMB";
		a.bankName = "招商银行";
		a.bankLogo = "bankCMB";
		a.bankCardNo = "6225 **** **** 1234";
		a.limitation = "单笔限额5万元，单日限额20万元";
		a.token = "seed-token-10001";
		users.put(a.id, a);
		Address ad = new Address();
		ad.id = "501";
		ad.userId = a.id;
		ad.name = "张三";
		ad.phone = "13800000001";
		ad.detail = "长安街1号";
		ad.zipCode = "100000";
		ad.provinceId = "110000";
		ad.cityId = "110100";
		ad.areaId = "110105";
		ad.def = true;
		addresses.put(ad.id, ad);
		vouchers.get("V1").userId = a.id;
		vouchers.get("V4").userId = a.id;

		User b = new User();
		b.id = "10002";
		b.phone = "13800000002";
		b.password = "abc123";
		b.nickName = "新用户";
		b.token = "seed-token-10002";
		b.invitedBy = a.id;
		users.put(b.id, b);

	}

	// ---- 订单和支付 ----

	/** 赠品某个期限count份的未支付订单(status 0040005) */
	public Order newOrder(User u, Gift g, Offer f, Target t, int count, Address a, long fee, long interest,
			String itemId, String aid) {
		Order o = new Order();
		o.id = String.valueOf(2016050000L + (++seq));
		o.userId = u.id;
		o.giftId = g.id;
		o.productId = f.productId;
		o.targetId = t == null ? "" : t.id;
		o.month = f.month;
		o.count = count;
		o.amount = f.deposit * count - f.voucherReduc;
		o.fee = fee > 0 ? fee : o.amount;
		o.voucherReduc = f.voucherReduc;
		o.interest = interest > 0 ? interest
				: interest(f) * count + Math.round(f.deposit * count * f.addInterest / 100 / monthRate(f.month));
		o.rate = f.yearRate + f.addInterest;
		o.giftType = g.type;
		o.giftName = g.name;
		o.giftImage = g.image;
		o.giftPrice = g.price;
		o.itemId = itemId;
		o.aid = aid;
		if (a != null) {
			String[] n = areaNames(a.provinceId, a.cityId, a.areaId);
			o.addressId = a.id;
			o.province = n[0];
			o.city = n[1];
			o.area = n[2];
			o.address = a.detail;
			o.zipCode = a.zipCode;
			o.name = a.name;
			o.phone = a.phone;
		}
		o.createTime = now();
		orders.put(o.id, o);
		return o;
	}

	/** 为这种支付(order, recharge, withdraw, vip, paypwd)给出的支付页面 */
	public Payment newPayment(String kind, String userId, long amount, String orderId) {
		Payment p = new Payment();
		p.id = next("PAY");
		p.kind = kind;
		p.userId = userId;
		p.amount = amount;
		p.orderId = orderId == null ? "" : orderId;
		payments.put(p.id, p);
		lastPayment = p.id;
		return p;
	}
}
