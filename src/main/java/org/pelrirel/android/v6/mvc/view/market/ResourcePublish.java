package org.pelrirel.android.v6.mvc.view.market;

import java.io.Serializable;

/**
 * A market offer: the price per unit, the amount and the resource type (1 wood, 2 iron, 3 stone).
 */
public class ResourcePublish implements Serializable {

	private static final long serialVersionUID = -8990481480059634869L;

	private double price;
	private int amount;
	private int type;

	public void setPrice(double price) {
		this.price = price;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setType(int type) {
		this.type = type;
	}
}
