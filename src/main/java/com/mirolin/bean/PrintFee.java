package com.mirolin.bean;

/**
 * 店铺的打印费用(StoreDetailActivity只把它们收进列表, 不再读出, 所以什么也不保存)
 */
public class PrintFee {

	public PrintFee(String price, String privilege, String privilege_status, String name) {
	}
}
