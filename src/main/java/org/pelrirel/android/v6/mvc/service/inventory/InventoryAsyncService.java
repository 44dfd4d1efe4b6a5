/*
 * Declares one server call, 3701, that takes no arguments and answers with the player's inventory
 * as an InventoryEntity.
 */
package org.pelrirel.android.v6.mvc.service.inventory;

import org.pelrirel.android.v6.mvc.entity.inventory.InventoryEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface InventoryAsyncService extends AsyncService {
	@ServiceMethod("3701")
	public InventoryEntity loadInventory();
}
