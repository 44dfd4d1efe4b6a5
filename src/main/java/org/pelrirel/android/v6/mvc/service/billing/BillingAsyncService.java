package org.pelrirel.android.v6.mvc.service.billing;

import org.pelrirel.android.v6.billing.PurchaseOrder;
import org.pelrirel.android.v6.mvc.entity.common.RequestResultEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

/**
 * The game server checks a paid purchase with its store and grants what was bought.
 */
public interface BillingAsyncService extends AsyncService {
	/**
	 * The order goes by its fields, those of its store's subclass included.
	 */
	@ServiceMethod("4201")
	public RequestResultEntity purchase(@Param("paymentProviderId") int paymentProviderId,
			@Param("order") PurchaseOrder order);
}
