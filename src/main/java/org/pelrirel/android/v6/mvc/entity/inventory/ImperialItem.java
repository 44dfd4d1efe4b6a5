/*
 * Holds one imperial item as a mutable bean. Each setter writes its field unchanged, with no range
 * or null check, so the object holds whatever the caller gives it.
 */
package org.pelrirel.android.v6.mvc.entity.inventory;

import java.io.Serializable;

/**
 * An imperial item, built by ImperialItemParser. quantityVisual may be null.
 */
public class ImperialItem implements Serializable {

	/**
	 * Fixed value; changing it makes items serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 779059315306870131L;

	private int itemCount;
	private int type;
	/**
	 * A long, unlike the int counts, so ids beyond the int limit of 2,147,483,647 still fit.
	 */
	private long itemId;
	private int itemQuantity;
	private String name;
	/**
	 * Sent as "image".
	 */
	private String imageUrl;
	private String description;
	private String quantityVisual;
	private boolean isMarketable;
	private int diamondsCost;

	public int getItemCount() {
		return itemCount;
	}

	/**
	 * No bounds check: a zero or negative count is stored as given.
	 */
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public void setItemQuantity(int itemQuantity) {
		this.itemQuantity = itemQuantity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getQuantityVisual() {
		return quantityVisual;
	}

	/**
	 * Null is stored as is, so readers of getQuantityVisual must allow for it.
	 */
	public void setQuantityVisual(String quantityVisual) {
		this.quantityVisual = quantityVisual;
	}

	public void setIsMarketable(boolean isMarketable) {
		this.isMarketable = isMarketable;
	}

	/**
	 * An int count of diamonds, stored without any check.
	 */
	public void setDiamondsCost(int diamondsCost) {
		this.diamondsCost = diamondsCost;
	}
}
