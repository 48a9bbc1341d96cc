// 替身: 应用的后台: 商品目录(轮播图、档位、分类、带期限的产品、标的、活动、精选)、收藏、代金券、
// 下单(新浪和旧版易宝流程)、订单、已付订单带来的礼品和礼券。
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import backend.Backend.Api;
import backend.Backend.Fail;
import backend.Backend.Req;
import backend.Store.Address;
import backend.Store.Category;
import backend.Store.Event;
import backend.Store.Gift;
import backend.Store.Offer;
import backend.Store.Order;
import backend.Store.Target;
import backend.Store.User;
import backend.Store.Voucher;

import static backend.Backend.arr;
import static backend.Backend.img;
import static backend.Backend.o;
import static backend.Backend.page;
import static backend.Backend.put;
import static backend.Backend.store;

class Shop {

	static void routes(Map<String, Api> r) {
		r.put("/rest/gift/getSort", q -> {
			List<Object> banners = new ArrayList<Object>();
			for (String b : store.banners) banners.add(o("realUrl", img(b)));
			return o("homeBannerList", arr(banners));
		});
		r.put("/rest/gift/infone", q -> {
			String level = q.s("productLevelcode");
			List<Gift> list = new ArrayList<Gift>();
			for (Gift g : store.gifts.values()) if (level.isEmpty() || level.equals(g.level)) list.add(g);
			list.sort(Comparator.comparing((Gift g) -> g.level));
			return o("giftDtoList", cards(page(list, q, "pageSeriesSize"), q.s("userId")));
		});
		r.put("/rest/gift/series", q -> {
			JSONArray a = new JSONArray();
			for (Category c : store.categories) {
				JSONArray children = new JSONArray();
				for (Category x : c.children)
					children.put(o("id", x.id, "name", x.name, "img", img(x.image), "description", x.description));
				a.put(o("id", c.id, "name", c.name, "img1", img(c.image), "child", children));
			}
			return a;
		});
		r.put("/rest/search/tagList", q -> {
			List<Object> series = new ArrayList<Object>(), tags = new ArrayList<Object>();
			for (Category c : store.categories) {
				int n = 0;
				for (Gift g : store.gifts.values()) if (g.parentId.equals(c.id)) n++;
				series.add(o("id", c.id, "count", String.valueOf(n), "imgUrl", img(c.image)));
				for (Category x : c.children) tags.add(o("id", x.id, "name", x.name, "imgUrl", img(x.image)));
			}
			return o("seriesDtoList", arr(series), "tagDtoList", arr(tags));
		});
		r.put("/rest/searchgift/searchByMerchantGift", Shop::search);
		r.put("/rest/gift/giftDetail", Shop::detail);
		r.put("/rest/gift/giftDetailTarget", q -> {
			Target t = store.target(q.s("month"), q.cents("depositMoney"), q.s("targetId"));
			return o("targetId", t == null ? "" : t.id);
		});
		r.put("/rest/target/sinfo", q -> {
			Target t = target(q.s("id"));
			JSONObject o = o("name", t.name, "description", t.description, "cycle", t.cycle, "offerStartTime", t.offerStart,
					"offerEndTime", t.offerEnd, "startTime", t.start, "endTime", t.end);
			String[] docs = {"fangChanZheng", "yingYeZhiZhao", "taaZheng", "huiGouChengNuoHan", "shenFenZheng", "yingShouZkzrHeTong",
					"jieKuanHeTong", "zaiQuanZhuanRangHeTong", "gongZhengWeiTuoShu", "zaiQuanLieBiao", "lvvShiHan"};
			// Each document is a generated placeholder PNG named after the target id and document
			// key, not an uploaded scan.
			for (String d : docs) put(o, d, img("doc-" + t.id + "-" + d));
			return o;
		});
		r.put("/rest/target/info", q -> {
			Order x = store.orders.get(q.s("id"));
			Target t = target(x == null ? q.s("id") : x.targetId);
			return o("targetImage", img(t.image), "targetName", t.name,
					"targetDetail", "<p>" + t.description + "</p><p>募集期：" + t.offerStart + " 至 " + t.offerEnd + "</p><p><img src=\"" + img(t.image) + "\"/></p>");
		});
		r.put("/rest/collect/product", q -> {
			User u = q.user();
			Gift g = gift(q.s("id"));
			String id = store.collectId(u.id, g.id);
			if ("c".equals(q.s("type"))) {
				if (id.isEmpty()) store.collects.put(store.next("C"), new String[] {u.id, g.id});
			} else if (!id.isEmpty()) {
				store.collects.remove(id);
			}
			return o();
		});
		r.put("/rest/collect/my", q -> {
			User u = q.user();
			List<Gift> list = new ArrayList<Gift>();
			// With an empty type every collected gift is listed; type "1" keeps only gifts with
			// stock below 1, and any other type keeps only those in stock.
			for (String[] c : store.collects.values()) {
				Gift g = store.gifts.get(c[1]);
				// 旧版心愿单按type查询: "0"还有货, "1"已售罄
				if (c[0].equals(u.id) && (q.s("type").isEmpty() || "1".equals(q.s("type")) == (g.stock < 1))) list.add(0, g);
			}
			return cards(page(list, q, "pageSize"), u.id);
		});
		r.put("/rest/reco/listnew", q -> {
			JSONArray a = new JSONArray();
			String userId = q.s("userId");
			for (Event e : store.activities.values())
				a.put(o("isSimple", "0", "activityId", e.id, "id", e.id, "activityShortDesc", e.shortDesc, "activityBanner", img(e.banner),
						"activityTimeStart", e.start, "activityTimeEnd", e.end));
			for (Event e : store.recos.values())
				a.put(o("isSimple", "0", "activityId", "", "id", e.id, "activityShortDesc", e.shortDesc, "image", img(e.image),
						"startTime", e.start, "endTime", e.end));
			// The last entry is always built from gift 108, with dates from Store.day rather than
			// from stored recommendation data.
			Gift g = store.gifts.get("108");
			a.put(o("isSimple", "1", "activityId", "", "id", g.id, "activityShortDesc", g.name + "，投资即赠", "image", img(g.image),
					"startTime", Store.day(-1, 0) + " 00:00:00", "endTime", Store.day(29, 0) + " 23:59:59",
					"merchantGiftDtoList", new JSONArray().put(store.giftJson(g, userId))));
			return a;
		});
		r.put("/rest/reco/detail", q -> {
			Event e = store.recos.get(q.s("id"));
			if (e == null) throw new Fail("5001", "精选不存在");
			return o("list", cards(gifts(e.giftIds), q.s("userId")), "image", img(e.image), "name", e.name, "description", e.desc);
		});
		r.put("/rest/voucherActivity/detail", q -> {
			Event e = store.activities.get(q.s("id"));
			if (e == null) throw new Fail("5002", "活动不存在");
			return o("merchantGiftDtoList", cards(gifts(e.giftIds), q.s("userId")), "activityImage", img(e.image),
					"activityDesc", e.desc, "productLimitDesc", e.limitDesc);
		});
		r.put("/rest/voucher/my", q -> {
			User u = q.user();
			List<Voucher> usable = store.usableVouchers(u.id);
			List<Object> rows = new ArrayList<Object>();
			for (Voucher v : store.vouchers.values())
				if (v.userId.equals(u.id) && usable.contains(v) == "1".equals(q.s("type"))) rows.add(voucherJson(v));
			return arr(rows);
		});
		r.put("/rest/voucher/chose", q -> {
			List<Object> rows = new ArrayList<Object>();
			for (Voucher v : choosable(q.user(), q.s("id"))) rows.add(voucherJson(v));
			return arr(rows);
		});
		r.put("/rest/voucher/exchange", q -> {
			User u = q.user();
			String code = q.need("id", "请输入兑换码").toUpperCase();
			for (Voucher v : store.vouchers.values()) {
				if (!v.code.equals(code)) continue;
				if (!v.userId.isEmpty()) throw new Fail("6002", "该兑换码已被使用");
				if (v.end.compareTo(Store.today()) < 0) throw new Fail("6003", "该兑换码已过期");
				v.userId = u.id;
				return o();
			}
			throw new Fail("6001", "兑换码不存在");
		});
		r.put("/rest/product/newSinabuy", q -> {
			User u = q.user();
			Gift g = gift(q.s("id"));
			Address a = Users.defaultAddress(u.id);
			return o("currOverage", store.balance(u.id), "merchantGiftType", g.type, "maxNum", g.stock,
					"voucherCount", choosable(u, g.id).size(), "addresses", a == null ? o() : Users.addressJson(a));
		});
		r.put("/rest/product/newSinafinish", Shop::finish);
		r.put("/rest/product/continueSinafinish", q -> {
			User u = q.user();
			Order x = store.orders.get(q.s("id"));
			if (x == null || !x.userId.equals(u.id)) throw new Fail("7001", "订单不存在");
			if (!Store.UNPAID.equals(x.status)) throw new Fail("7002", "订单已支付");
			return o("orderId", x.id, "resBody", Money.html(store.newPayment("order", u.id, x.fee, x.id), x.giftName, x.fee));
		});
		r.put("/rest/product/buy", q -> {
			User u = q.user();
			Gift g = gift(q.s("id"));
			Offer f = oldOffer(g);
			Target t = store.target(f.month, f.deposit, "");
			List<Object> rows = new ArrayList<Object>();
			for (Address a : store.addresses.values()) if (a.userId.equals(u.id)) rows.add(a.def ? 0 : rows.size(), Users.addressJson(a));
			// targetPlatformUserNo is the fixed text PLATFORM, and the borrower number is B plus
			// the target id. tenderAmount and tenderSumLimit drop the fen by integer division, so
			// 1234599 cents gives "12345".
			return o("maxNum", g.stock, "currOverage", store.balance(u.id), "targetPlatformUserNo", "PLATFORM", "merchantGiftType", g.type,
					"tenderOrderNo", t == null ? "" : t.id, "tenderName", t == null ? "" : t.name,
					"tenderAmount", t == null ? "" : String.valueOf(t.total / 100), "tenderDescription", t == null ? "" : t.description,
					"borrowerPlatformUserNo", t == null ? "" : "B" + t.id, "tenderSumLimit", t == null ? "" : String.valueOf(t.remaining / 100),
					"addresses", arr(rows));
		});
		r.put("/rest/product/finish", q -> {
			User u = q.user();
			Gift g = gift(q.s("id"));
			Offer f = oldOffer(g);
			int count = Math.max(1, q.i("count", 1));
			Address a = store.addresses.get(q.s("aid"));
			if (!g.type.equals(Store.E_CODE) && (a == null || !a.userId.equals(u.id))) throw new Fail("7003", "请选择收货地址");
			Target t = store.target(f.month, f.deposit * count, "");
			if (t == null) throw new Fail("7004", "标的剩余金额不足");
			// The legacy flow stores a zero fee, a zero yearRate and no voucher, and the payment
			// record it creates is not returned as a page.
			Order x = store.newOrder(u, g, f, t, count, a, 0, 0, "", "");
			store.newPayment("order", u.id, x.fee, x.id);
			return o("orderId", x.id, "salePrice", x.fee, "interest", x.interest);
		});
		r.put("/rest/order/slist", Shop::orders);
		r.put("/rest/order/list", Shop::orders);
		r.put("/rest/order/sdetail", q -> orderJson(order(q.s("id"))));
		r.put("/rest/order/sdetailone", q -> {
			Order x = order(q.s("id"));
			JSONArray a = new JSONArray();
			if (x.codes.isEmpty()) a.put(orderJson(x));
			for (String c : x.codes)
				a.put(put(orderJson(x), "consumeCode", c, "interestTimeStart", x.codeStart, "interestTimeEnd", x.codeEnd));
			return a;
		});
		r.put("/rest/searchgift/getOwnerMerchantGift", q -> {
			User u = q.user();
			boolean codes = "1".equals(q.s("type"));
			List<Object> rows = new ArrayList<Object>();
			for (Order x : paid(u.id)) {
				if (codes != Store.E_CODE.equals(x.giftType) || Store.CASH.equals(x.giftType)) continue;
				rows.add(o("giftImg", img(x.giftImage), "giftName", x.giftName, "desc", store.gifts.get(x.giftId).desc.get("merchantGiftDesc"),
						"giftCount", String.valueOf(x.count), "orderId", x.id, "validTimeStart", x.codeStart, "validTimeEnd", x.codeEnd,
						"status", x.couponStatus, "giftPrice", x.giftPrice));
			}
			return arr(page(rows, q, "pageSize"));
		});
		r.put("/rest/coupon/info", q -> {
			User u = q.user();
			boolean used = Store.GIFT_DONE.equals(q.s("type"));
			List<Object> rows = new ArrayList<Object>();
			for (Order x : paid(u.id)) {
				if (!Store.E_CODE.equals(x.giftType) || Store.GIFT_DONE.equals(x.couponStatus) != used) continue;
				rows.add(o("id", x.id, "couponCode", String.join(",", x.codes), "price", x.giftPrice, "name", x.giftName,
						"count", String.valueOf(x.count), "merchantGiftType", x.giftType, "startDate", x.codeStart, "endDate", x.codeEnd,
						"useStatus", x.couponStatus));
			}
			return arr(page(rows, q, "pageSize"));
		});
		r.put("/rest/coupon/detail", q -> {
			Order x = store.orders.get(q.s("id"));
			Gift g = store.gifts.get(x == null ? q.s("id") : x.giftId);
			if (g == null) throw new Fail("5003", "礼券不存在");
			return o("merchantGiftDesc", "<p>" + g.desc.get("merchantGiftDesc") + "</p><p><img src=\"" + img(g.image) + "\"/></p>");
		});
	}

	static Gift gift(String id) {
		Gift g = store.gifts.get(id);
		if (g == null) throw new Fail("5004", "赠品不存在");
		return g;
	}

	static Target target(String id) {
		Target t = store.targets.get(id);
		if (t == null) throw new Fail("5005", "标的不存在");
		return t;
	}

	static Order order(String id) {
		Order x = store.orders.get(id);
		if (x == null) throw new Fail("7001", "订单不存在");
		return x;
	}

	static List<Gift> gifts(List<String> ids) {
		List<Gift> list = new ArrayList<Gift>();
		for (String id : ids) if (store.gifts.containsKey(id)) list.add(store.gifts.get(id));
		return list;
	}

	static JSONArray cards(List<Gift> list, String userId) {
		JSONArray a = new JSONArray();
		for (Gift g : list) a.put(store.giftJson(g, userId));
		return a;
	}

	/** giftType 0会员产品, 1新手产品, 3大类, 4子分类, 其他为全部; 按name筛选 */
	static Object search(Req q) {
		String name = q.s("name").trim(), item = q.s("itemId"), type = q.s("giftType");
		List<Gift> list = new ArrayList<Gift>();
		for (Gift g : store.gifts.values()) {
			if (!name.isEmpty() && !g.name.contains(name)) continue;
			if ("0".equals(type) && !"1".equals(g.member) || "1".equals(type) && !"1".equals(g.newbie)
					|| "3".equals(type) && !g.parentId.equals(item) || "4".equals(type) && !g.childId.equals(item)) continue;
			list.add(g);
		}
		switch (q.s("type")) {
			case "popularity_d": list.sort((a, b) -> b.popularity - a.popularity); break;
			case "price_d": list.sort((a, b) -> Long.compare(b.price, a.price)); break;
			case "price_a": list.sort((a, b) -> Long.compare(a.price, b.price)); break;
			default:
		}
		return cards(page(list, q, "pageSize"), q.s("userId"));
	}

	static Object detail(Req q) {
		Gift g = gift(q.s("giftId"));
		JSONArray media = new JSONArray(), terms = new JSONArray();
		for (String m : g.media) media.put(o("realUrl", img(m)));
		for (Offer f : g.offers) {
			Target t = f.open ? store.target(f.month, f.deposit, "") : null;
			Event e = store.activities.get(f.activityId);
			terms.put(o("month", f.month, "targetId", t == null ? "" : t.id, "depositMoney", f.deposit, "productId", f.productId,
					"yearRate", f.yearRate, "interest", Store.interest(f), "activityId", f.activityId, "activityName", e == null ? "" : e.name,
					"addInterest", f.addInterest, "voucherReduc", f.voucherReduc));
		}
		JSONObject o = o("merchantGiftName", g.name, "merchantGiftPrice", g.price, "currStockNum", g.stock,
				"memberFlag", g.member, "newbieFlag", g.newbie, "collectId", store.collectId(q.s("userId"), g.id),
				"giftMedias", media, "activityDtos", terms,
				"specificationImg", g.specImg.isEmpty() ? "" : img(g.specImg), "extLink", g.extLink);
		for (Map.Entry<String, String> d : g.desc.entrySet()) put(o, d.getKey(), d.getValue());
		return o;
	}

	/** 这个赠品可用的该用户的代金券 */
	static List<Voucher> choosable(User u, String giftId) {
		List<Voucher> list = new ArrayList<Voucher>();
		for (Voucher v : store.usableVouchers(u.id)) if (v.giftIds.isEmpty() || v.giftIds.contains(giftId)) list.add(v);
		return list;
	}

	static JSONObject voucherJson(Voucher v) {
		return o("voucherId", v.id, "voucherReduc", v.reduc, "voucherName", v.name, "activityTimeStart", v.start,
				"activityTimeEnd", v.end, "activityHeap", v.heap, "activityFlagLevel", v.flagLevel, "activityGiftLimit", v.giftLimit,
				"activityInterest", v.interest, "activityProductLimit", v.productLimit, "interestTag", v.interestTag);
	}

	/** 创建未支付订单(0040005), 返回它的支付页面 */
	static Object finish(Req q) {
		User u = q.user();
		Gift g = gift(q.s("id"));
		Offer f = store.offer(g, q.s("productId"));
		if (f == null) throw new Fail("7005", "投资期限不存在");
		int count = q.i("giftCount", 0);
		if (count < 1) throw new Fail("7006", "请选择购买份数");
		if (count > g.stock) throw new Fail("7007", "赠品库存不足");
		if (!"1".equals(u.identityType)) throw new Fail("2001", "请先进行实名认证");
		if ("1".equals(g.member) && !"1".equals(u.isMember)) throw new Fail("7008", "该赠品仅限会员购买");
		if ("1".equals(g.newbie) && !"0".equals(u.newbieFlag)) throw new Fail("7009", "新手专享，限购一次");
		Target t = store.targets.get(q.s("targetId"));
		// The voucher reduction is taken once for the whole order: 2 shares of 1000000 with a 5000
		// reduction need 1995000 remaining.
		if (t == null || !t.month.equals(f.month) || t.remaining < f.deposit * count - f.voucherReduc) throw new Fail("7004", "标的剩余金额不足");
		Address a = null;
		if (!Store.E_CODE.equals(g.type) && !Store.CASH.equals(g.type)) {
			a = store.addresses.get(q.s("address"));
			if (a == null || !a.userId.equals(u.id)) throw new Fail("7003", "请选择收货地址");
		}
		String itemId = q.s("itemId"), aid = q.s("aid");
		if ("0".equals(aid)) {
			Voucher v = store.vouchers.get(itemId);
			if (v == null || !choosable(u, g.id).contains(v)) throw new Fail("6004", "代金券不可用");
		}
		Order x = store.newOrder(u, g, f, t, count, a, q.cents("fee"), q.cents("yearRate"), itemId, aid);
		return o("orderId", x.id, "resBody", Money.html(store.newPayment("order", u.id, x.fee, x.id), x.giftName, x.fee));
	}

	/** 旧版易宝流程不选期限: 新手产品用新手期限, 其他用12个月 */
	static Offer oldOffer(Gift g) {
		// The index picks by position in the gift's offers list, without checking which month that
		// offer holds.
		return g.offers.get("1".equals(g.newbie) ? 0 : 2);
	}

	static List<Order> paid(String userId) {
		List<Order> list = new ArrayList<Order>();
		for (Order x : store.orders.values()) if (x.userId.equals(userId) && Store.PAID.equals(x.status)) list.add(0, x);
		return list;
	}

	/** type "0": 当前订单(未支付或仍在投资中), "1": 历史订单(已回款); 新的在前 */
	static Object orders(Req q) {
		User u = q.user();
		boolean history = "1".equals(q.s("type"));
		List<Object> rows = new ArrayList<Object>();
		for (Order x : store.orders.values()) {
			if (!x.userId.equals(u.id)) continue;
			// An order counts as history only once it is paid and its redeemTime, compared as text
			// with today, is today or earlier; unpaid orders stay in the current list.
			boolean done = Store.PAID.equals(x.status) && x.redeemTime.compareTo(Store.today()) <= 0;
			if (done == history) rows.add(0, orderJson(x));
		}
		return arr(page(rows, q, "pageSize"));
	}

	/** 一个订单(OrderBean、PaySuccess和OrderDetail读取的键) */
	static JSONObject orderJson(Order x) {
		String contract = "";
		// Paid orders list two generated placeholder images as their contract files; unpaid orders
		// get an empty contract.
		if (Store.PAID.equals(x.status)) contract = img("contract-" + x.id + "-1") + "," + img("contract-" + x.id + "-2");
		return o("orderId", x.id, "giftImage", img(x.giftImage), "giftName", x.giftName,
				"count", String.valueOf(x.count), "status", x.status, "giftPrice", x.giftPrice, "amount", x.amount, "fee", x.fee,
				"interest", x.interest, "dateType", Store.term(x.month), "rate", String.valueOf(x.rate), "addressId", x.addressId,
				"createTime", x.createTime, "startTime", x.startTime, "endTime", x.endTime, "redeemTime", x.redeemTime,
				"giftType", x.giftType, "couponStatus", x.couponStatus, "contractFile", contract, "province", x.province,
				"city", x.city, "area", x.area, "address", x.address, "zipCode", x.zipCode, "name", x.name, "phone", x.phone,
				"logisticsNum", x.logisticsNum, "logistics", x.logistics,
				"consumeCode", "", "interestTimeStart", "", "interestTimeEnd", "");
	}
}
