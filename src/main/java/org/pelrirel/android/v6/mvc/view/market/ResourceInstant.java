package org.pelrirel.android.v6.mvc.view.market;

import java.io.Serializable;

/**
 * An instant sale: the amount and the resource type (1 wood, 2 iron, 3 stone).
 */
public class ResourceInstant implements Serializable {

	private static final long serialVersionUID = 5305429221270700615L;

	private int amount;
	private int type;

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setType(int type) {
		this.type = type;
	}
}
