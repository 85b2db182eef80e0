/*
 * An immutable value holder for one order. All five fields are set once in the constructor and
 * read back through getters, with no checks, so null strings or any int values pass through
 * unchanged.
 */
package com.fennolor.sdk.core.param;

/**
 * One order, as the game makes it for SDKBase.pay.
 */
public class OrderParams {

	private final String productId;
	private final String orderNum;
	private final int price;
	private final int serverId;
	private final String ext;

	public OrderParams(String productId, String orderNum, int price, int serverId, String ext) {
		this.productId = productId;
		this.orderNum = orderNum;
		this.price = price;
		this.serverId = serverId;
		this.ext = ext;
	}

	public String getProductId() {
		return productId;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public int getPrice() {
		return price;
	}

	public int getServerId() {
		return serverId;
	}

	public String getExt() {
		return ext;
	}
}
