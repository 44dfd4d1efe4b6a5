/*
 * Holds the imperial merchant tab as mutable fields that a parser sets and the screen reads, with
 * no logic of its own. The nested Resource pairs the most that can be traded with its price, while
 * the outer object adds the attack flag and the diamond balance.
 */
package org.pelrirel.android.v6.mvc.entity.market;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * The imperial merchant tab, built by MerchantEntityParser. The resource is null when the reply
 * has none.
 */
public class MerchantEntity extends BaseEntity {

	private static final long serialVersionUID = 54660200563930251L;

	/**
	 * Serializable because the entity holds it as a field; otherwise serializing the entity would
	 * fail on it.
	 */
	public static class Resource implements Serializable {

		private static final long serialVersionUID = -5555839103291483341L;

		private int maxAmount;
		private double price;

		public int getMaxAmount() {
			return maxAmount;
		}

		public void setMaxAmount(int maxAmount) {
			this.maxAmount = maxAmount;
		}

		public double getPrice() {
			return price;
		}

		public void setPrice(double price) {
			this.price = price;
		}
	}

	/**
	 * Read through getIsUnderAttack, so bean tools see the property as isUnderAttack.
	 */
	private boolean isUnderAttack;
	private int availableDiamonds;
	private Resource resource;

	public boolean getIsUnderAttack() {
		return isUnderAttack;
	}

	public void setIsUnderAttack(boolean isUnderAttack) {
		this.isUnderAttack = isUnderAttack;
	}

	public int getAvailableDiamonds() {
		return availableDiamonds;
	}

	public void setAvailableDiamonds(int availableDiamonds) {
		this.availableDiamonds = availableDiamonds;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}
}
