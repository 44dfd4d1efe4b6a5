/*
 * Wraps the inventory reply: an array of ImperialItem chests, returned as stored, plus the shared
 * parts from BaseEntity.
 */
package org.pelrirel.android.v6.mvc.entity.inventory;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * The player's inventory, shown by InventoryChestsTabView.
 */
public class InventoryEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private ImperialItem[] chests;

	public ImperialItem[] getChests() {
		return chests;
	}
}
