/*
 * Carries an item, a reward amount, a sold-ticket count, a list of ticket packs and available
 * diamond and gold balances, each behind a plain getter and setter.
 */
package org.pelrirel.android.v6.mvc.entity.tavern;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.entity.inventory.ImperialItem;

public class TavernLoadBuyTicketsEntity extends BaseEntity {

	private static final long serialVersionUID = 6007913320331721415L;
	private ImperialItem item;
	private int reward;
	private int soldTickets;
	/**
	 * Null until set; the setter keeps the caller's array rather than a copy, and no pack is
	 * checked against availableDiamonds or availableGold.
	 */
	private TicketPack[] ticketPacks;
	/**
	 * Balances are long while TicketPack costs are int, so comparing a pack cost with a balance
	 * widens the int to long without overflow.
	 */
	private long availableDiamonds;
	private long availableGold;

	public ImperialItem getItem() {
		return item;
	}

	public void setItem(ImperialItem item) {
		this.item = item;
	}

	public int getReward() {
		return reward;
	}

	public void setReward(int reward) {
		this.reward = reward;
	}

	public int getSoldTickets() {
		return soldTickets;
	}

	public void setSoldTickets(int soldTickets) {
		this.soldTickets = soldTickets;
	}

	public TicketPack[] getTicketPacks() {
		return ticketPacks;
	}

	public void setTicketPacks(TicketPack[] ticketPacks) {
		this.ticketPacks = ticketPacks;
	}

	public long getAvailableDiamonds() {
		return availableDiamonds;
	}

	public void setAvailableDiamonds(long availableDiamonds) {
		this.availableDiamonds = availableDiamonds;
	}

	public long getAvailableGold() {
		return availableGold;
	}

	public void setAvailableGold(long availableGold) {
		this.availableGold = availableGold;
	}

	public static class TicketPack implements Serializable {

		private static final long serialVersionUID = 9105591158951639436L;
		private int amount;
		private int gold;
		private int diamonds;
		/**
		 * Starts at 0 like the other pack fields; no field here marks which of the costs applies
		 * to a pack.
		 */
		private int itemCountCost;

		public int getItemCountCost() {
			return itemCountCost;
		}

		public void setItemCountCost(int itemCountCost) {
			this.itemCountCost = itemCountCost;
		}

		public int getAmount() {
			return amount;
		}

		public void setAmount(int amount) {
			this.amount = amount;
		}

		public int getGold() {
			return gold;
		}

		public void setGold(int gold) {
			this.gold = gold;
		}

		public int getDiamonds() {
			return diamonds;
		}

		public void setDiamonds(int diamonds) {
			this.diamonds = diamonds;
		}

	}
}
