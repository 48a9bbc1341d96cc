// 替身: 应用的后台: 账户(由保存的流水和订单算出的余额和合计、收支明细、按订单的本金和利息)、充值和提现、
// 新浪支付页面。支付属于计费: 支付页面只是从不确认的替身页面; 只有测试中的代码会把支付标为已付。
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Backend.Api;
import backend.Backend.Fail;
import backend.Backend.Req;
import backend.Store.Ledger;
import backend.Store.Order;
import backend.Store.Payment;
import backend.Store.User;

import static backend.Backend.arr;
import static backend.Backend.o;
import static backend.Backend.page;
import static backend.Backend.store;

class Money {

	static void routes(Map<String, Api> r) {
		r.put("/rest/account/bala", q -> {
			User u = q.user();
			long balance = store.balance(u.id), tender = store.tenderAmount(u.id);
			return o("amount", balance + tender, "depositBalance", balance, "tenderAmount", tender,
					"interestAmount", store.pendingInterest(u.id));
		});
		r.put("/rest/account/balance", q -> {
			User u = q.user();
			List<Object> rows = new ArrayList<Object>();
			for (Ledger l : store.ledger)
				if (l.userId.equals(u.id)) rows.add(0, o("name", l.name, "price", l.amount, "date", l.date, "type", l.type, "orderId", l.orderId));
			return arr(page(rows, q, "pageSize"));
		});
		r.put("/rest/account/tenders", q -> {
			List<Object> rows = new ArrayList<Object>();
			for (Order x : store.invested(q.user().id))
				rows.add(o("orderId", x.id, "name", x.giftName, "amount", x.amount, "interest", x.interest, "endTime", x.endTime));
			return arr(page(rows, q, "pageSize"));
		});
		r.put("/rest/account/income", q -> {
			List<Object> rows = new ArrayList<Object>();
			for (Order x : store.invested(q.user().id)) rows.add(o("name", x.giftName, "price", x.interest, "date", x.endTime));
			return arr(page(rows, q, "pageSize"));
		});
		r.put("/rest/account/investment", q -> {
			List<Object> rows = new ArrayList<Object>();
			for (Order x : store.invested(q.user().id)) rows.add(o("name", x.giftName, "count", String.valueOf(x.count), "price", x.amount));
			return arr(page(rows, q, "pageSize"));
		});
		r.put("/rest/account/recharge", q -> {
			User u = authenticated(q);
			long fee = yuan(q.s("fee"));
			if (fee <= 0) throw new Fail("4001", "请输入正确的充值金额");
			return html(store.newPayment("recharge", u.id, fee, ""), "充值", fee);
		});
		r.put("/rest/account/withdraw", q -> {
			User u = authenticated(q);
			long fee = yuan(q.s("fee"));
			if (fee <= 0) throw new Fail("4002", "请输入正确的提现金额");
			if (fee + Store.WITHDRAW_FEE > store.balance(u.id)) throw new Fail("4003", "可用余额不足");
			return html(store.newPayment("withdraw", u.id, fee, ""), "提现（手续费2元）", fee);
		});
	}

	static User authenticated(Req q) {
		User u = q.user();
		if (!"1".equals(u.identityType)) throw new Fail("2001", "请先进行实名认证");
		return u;
	}

	/** 输入的元("500", "12.5")换算成分; 不是数字时为0 */
	static long yuan(String s) {
		try {
			return Math.round(Double.parseDouble(s.trim()) * 100);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 一笔支付的支付页面: 从不确认的替身页面。返回地址写在隐藏输入框return_url中
	 * (http://host/context/pay/return?sid=...), 应用的支付界面监视这个地址
	 */
	static String html(Payment p, String what, long cents) {
		// Both the form action and return_url point back at this server's /pay/return, which only
		// reports the payment's paid flag.
		String back = Backend.base() + "/pay/return?sid=" + p.id;
		return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>收银台</title></head>"
				+ "<body><h3>收银台</h3><p>" + what + (cents > 0 ? "：￥" + String.format("%.2f", cents / 100.0) : "") + "</p>"
				+ "<p>支付单号：" + p.id + "</p><p>这是支付的替身页面，不会确认支付。</p>"
				+ "<form action=\"" + Backend.base() + "/pay/return\" method=\"get\">"
				+ "<input type=\"hidden\" name=\"sid\" value=\"" + p.id + "\">"
				+ "<input type=\"hidden\" name=\"return_url\" value=\"" + back + "\"></form></body></html>";
	}

	/** GET .../pay/password(应用按URL打开的设置支付密码页面)和 .../pay/return(普通页面) */
	static String payPage(String which, String sid) {
		synchronized (Backend.class) {
			Payment p = sid == null ? null : store.payments.get(sid);
			// The password page is the same never-confirming cashier page with only hidden inputs,
			// so no payment password can be set through it.
			if (which.startsWith("password") && p != null) return html(p, "设置支付密码", 0);
			return "<html><head><meta charset=\"utf-8\"></head><body><p>" + (p != null && p.paid ? "支付成功" : "支付结果处理中")
					+ "</p></body></html>";
		}
	}
}
