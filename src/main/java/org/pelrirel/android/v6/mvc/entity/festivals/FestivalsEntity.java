/*
 * Holds a gold balance, a diamond balance, an array of ProvincesItem and one ImperialItem, all
 * read and written through plain getters and setters with no validation or derived values.
 * ProvincesItem groups each province's happiness figures, price, imperial item cost, started flag,
 * time left and subscription flag. No field here is computed from another, so any rule linking
 * them, such as current happiness staying within max happiness, has to be kept by whoever fills or
 * reads the object.
 */
package org.pelrirel.android.v6.mvc.entity.festivals;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.entity.inventory.ImperialItem;

public class FestivalsEntity extends BaseEntity {

	/**
	 * Changing this value makes Java serialization reject instances written under the old value.
	 */
	private static final long serialVersionUID = 210057829970209751L;

	/**
	 * Serializable so that an array of these can be written by Java serialization along with the
	 * object holding it.
	 */
	public static class ProvincesItem implements Serializable {

		private static final long serialVersionUID = -8824398014676031735L;
		private int imperialItemCost;
		private int id;
		private String name;
		private int iconType;
		private int bonusHappiness;
		private int price;
		private int currentHappiness;
		private int maxHappiness;
		private boolean isStarted;
		private int timeLeft;
		private boolean isSubscribed;

		public int getImperialItemCost() {
			return imperialItemCost;
		}

		public void setImperialItemCost(int imperialItemCost) {
			this.imperialItemCost = imperialItemCost;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getIconType() {
			return iconType;
		}

		public void setIconType(int iconType) {
			this.iconType = iconType;
		}

		public int getBonusHappiness() {
			return bonusHappiness;
		}

		public void setBonusHappiness(int bonusHappiness) {
			this.bonusHappiness = bonusHappiness;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public int getCurrentHappiness() {
			return currentHappiness;
		}

		public void setCurrentHappiness(int currentHappiness) {
			this.currentHappiness = currentHappiness;
		}

		public int getMaxHappiness() {
			return maxHappiness;
		}

		public void setMaxHappiness(int maxHappiness) {
			this.maxHappiness = maxHappiness;
		}

		public boolean getIsStarted() {
			return isStarted;
		}

		public void setIsStarted(boolean isStarted) {
			this.isStarted = isStarted;
		}

		public int getTimeLeft() {
			return timeLeft;
		}

		public void setTimeLeft(int timeLeft) {
			this.timeLeft = timeLeft;
		}

		public boolean getIsSubscribed() {
			return isSubscribed;
		}

		public void setIsSubscribed(boolean isSubscribed) {
			this.isSubscribed = isSubscribed;
		}
	}

	/**
	 * Kept as long while diamonds is int, so gold can go past Integer.MAX_VALUE (2147483647)
	 * without overflowing.
	 */
	private long gold;
	private int diamonds;
	/**
	 * Null until setProvinces is called; the getter returns this same array rather than a copy, so
	 * changing its elements through the returned reference changes the entity.
	 */
	private ProvincesItem[] provinces;
	private ImperialItem imperialItem;

	public ImperialItem getImperialItem() {
		return imperialItem;
	}

	public void setImperialItem(ImperialItem imperialItem) {
		this.imperialItem = imperialItem;
	}

	public long getGold() {
		return gold;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}

	public int getDiamonds() {
		return diamonds;
	}

	public void setDiamonds(int diamonds) {
		this.diamonds = diamonds;
	}

	public ProvincesItem[] getProvinces() {
		return provinces;
	}

	public void setProvinces(ProvincesItem[] provinces) {
		this.provinces = provinces;
	}
}
