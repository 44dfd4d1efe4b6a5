/*
 * Carries the market's sell tab as plain mutable fields: a parser fills them through the setters
 * and screens read them through the getters, with nothing computed in between. The nested Resource
 * holds the amount limit and the two prices for the resource on offer. The commission, fee,
 * diamond balance, posting flags and sell type sit on the outer object beside it.
 */
package org.pelrirel.android.v6.mvc.entity.market;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * The sell tab of the market, built by MarketSellEntityParser. The resource is null when the
 * reply has none.
 */
public class MarketSellEntity extends BaseEntity {

	/**
	 * A fixed id lets a stream written before a compatible change still be read back; changing it
	 * makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 4260219159116122307L;

	/**
	 * Serializable on its own because the entity holds it as a field, and Java serialization
	 * throws NotSerializableException on a field whose type is not.
	 */
	public static class Resource implements Serializable {

		private static final long serialVersionUID = 3949546457544540050L;

		/**
		 * The setter stores it without a check, so a reply of 0 or a negative amount passes
		 * through as given.
		 */
		private int maxAmount;
		/**
		 * Both prices are doubles, so a reply value such as 1.25 keeps its fraction rather than
		 * being cut to 1.
		 */
		private double lowestPrice;
		private double imperialMerchantPrice;

		public int getMaxAmount() {
			return maxAmount;
		}

		public void setMaxAmount(int maxAmount) {
			this.maxAmount = maxAmount;
		}

		public double getLowestPrice() {
			return lowestPrice;
		}

		public void setLowestPrice(double lowestPrice) {
			this.lowestPrice = lowestPrice;
		}

		public double getImperialMerchantPrice() {
			return imperialMerchantPrice;
		}

		public void setImperialMerchantPrice(double imperialMerchantPrice) {
			this.imperialMerchantPrice = imperialMerchantPrice;
		}
	}

	/**
	 * Percent.
	 */
	private int tradeCommission;
	/**
	 * Percent.
	 */
	private double fee;
	/**
	 * Stays null until setResource is called, so readers check it before asking for the amount or
	 * the prices.
	 */
	private Resource resource;
	private int availableDiamonds;
	private boolean canPostOffer;
	private boolean hasTradeBan;
	/**
	 * Sent as "marketType": 1 takes the fee in gold, 2 in the resource.
	 */
	private int sellType;

	public int getTradeCommission() {
		return tradeCommission;
	}

	public void setTradeCommission(int tradeCommission) {
		this.tradeCommission = tradeCommission;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public int getAvailableDiamonds() {
		return availableDiamonds;
	}

	public void setAvailableDiamonds(int availableDiamonds) {
		this.availableDiamonds = availableDiamonds;
	}

	public boolean getCanPostOffer() {
		return canPostOffer;
	}

	public void setCanPostOffer(boolean canPostOffer) {
		this.canPostOffer = canPostOffer;
	}

	public void setHasTradeBan(boolean hasTradeBan) {
		this.hasTradeBan = hasTradeBan;
	}

	public int getSellType() {
		return sellType;
	}

	public void setSellType(int sellType) {
		this.sellType = sellType;
	}
}
