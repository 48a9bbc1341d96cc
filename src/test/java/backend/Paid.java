// Test code alone: marks a payment paid, as the payment provider would confirm it. The pay pages of the
// backend replacement never confirm (payment is billing), so nothing else makes a payment paid.
package backend;

import static backend.Store.*;

import backend.Store.*;

public class Paid {

	/** Marks a payment (by payment id, or the unpaid order by orderId) paid and applies it. */
	public static boolean markPaid(String id) {
		// The method takes the Backend.class lock, which the tests also hold when they read
		// Backend.store, so a reader sees the whole change or none of it.
		synchronized (Backend.class) {
			return markPaid(Backend.store, id);
		}
	}

	static boolean markPaid(Store s, String id) {
		// An id that is not a payment is tried as an order id. Only an unpaid order gets a new
		// payment of kind order, which then falls through to the default branch.
		Payment p = s.payments.get(id);
		if (p == null) {
			Order o = s.orders.get(id);
			if (o == null || !UNPAID.equals(o.status)) return false;
			p = s.newPayment("order", o.userId, o.fee, o.id);
		}
		// A payment that is already paid gives false, so calling twice books nothing twice.
		if (p.paid) return false;
		User u = s.users.get(p.userId);
		switch (p.kind) {
			case "recharge":
				s.book(u.id, "0080001", "充值", p.amount, "");
				break;
			case "withdraw":
				s.book(u.id, "0080006", "提现", p.amount, "");
				s.book(u.id, "0080007", "提现手续费", WITHDRAW_FEE, "");
				break;
			case "vip":
				s.book(u.id, "0080008", "会员费", p.amount, "");
				u.isMember = "1";
				break;
			case "paypwd":
				u.payPassword = true;
				u.sinaMember = "3";
				break;
			default:
				// A failed order payment returns before the payment is marked, leaving it unpaid.
				if (!payOrder(s, s.orders.get(p.orderId))) return false;
		}
		p.paid = true;
		// Every payment for the same non-empty order id is marked paid as well.
		for (Payment x : s.payments.values()) if (x.orderId.equals(p.orderId) && !p.orderId.isEmpty()) x.paid = true;
		return true;
	}

	static boolean payOrder(Store s, Order o) {
		if (o == null || !UNPAID.equals(o.status)) return false;
		User u = s.users.get(o.userId);
		Gift g = s.gifts.get(o.giftId);
		boolean first = true;
		// first stays true only when the user has no paid order yet. It must be computed before
		// o.status becomes PAID, or the order would count itself.
		for (Order x : s.orders.values()) if (x.userId.equals(u.id) && PAID.equals(x.status)) first = false;
		o.status = PAID;
		o.startTime = day(1, 0);
		o.endTime = D7.equals(o.month) ? day(8, 0) : day(1, months(o.month));
		o.redeemTime = D7.equals(o.month) ? day(9, 0) : day(2, months(o.month));
		o.couponStatus = CASH.equals(o.giftType) ? GIFT_DONE : GIFT_WAITING;
		if (E_CODE.equals(o.giftType)) {
			for (int i = 0; i < o.count; i++) o.codes.add(String.format("%04d%04d%04d", s.random.nextInt(10000), s.random.nextInt(10000), s.random.nextInt(10000)));
			o.codeStart = today();
			o.codeEnd = day(0, 12);
		}
		s.book(u.id, "0080002", "投资", o.fee, o.id);
		if (CASH.equals(o.giftType)) s.book(u.id, "0080009", "赠品到账", o.giftPrice * o.count, o.id);
		if (D7.equals(o.month)) u.newbieFlag = "1";
		if ("0".equals(o.aid) && s.vouchers.containsKey(o.itemId)) s.vouchers.get(o.itemId).used = true;
		Target t = s.targets.get(o.targetId);
		if (t != null) t.remaining = Math.max(0, t.remaining - o.amount);
		g.stock = Math.max(0, g.stock - o.count);
		g.popularity += o.count;
		// The invite reward is booked only on the user's first paid order, and only when the
		// inviter exists in the store.
		if (first && s.users.containsKey(u.invitedBy)) s.book(u.invitedBy, "0080005", "邀请奖励", INVITE_REWARD, "");
		return true;
	}
}
