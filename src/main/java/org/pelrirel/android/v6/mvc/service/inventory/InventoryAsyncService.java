package org.pelrirel.android.v6.mvc.service.inventory;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface InventoryAsyncService extends AsyncService {
	@ServiceMethod("3701")
	public BaseEntity loadInventory();
}
