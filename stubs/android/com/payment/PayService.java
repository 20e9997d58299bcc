// Stand-in for a payment provider's SDK: answers unpaid; only a test's own call to setPaid may make it answer paid.
package com.payment;

public class PayService {
	private static boolean paid = false;

	/** Pays the order; returns whether it was paid. */
	public static boolean pay(String orderNo, String price) {
		return paid;
	}

	/** For tests only. */
	public static void setPaid(boolean paid) {
		PayService.paid = paid;
	}
}
