/*
 * Declares merchant calls that all return MerchantEntity: loading a tab by type, an instant sale
 * of a ResourceInstant, and paging under the shared code 9999.
 */
package org.pelrirel.android.v6.mvc.service.market;

import org.pelrirel.android.v6.mvc.entity.market.MerchantEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;
import org.pelrirel.android.v6.mvc.view.market.ResourceInstant;

public interface MerchantAsyncService extends AsyncService {
	@ServiceMethod("3508")
	public MerchantEntity loadMerchantTab(@Param("type") int type);

	@ServiceMethod("3509")
	public MerchantEntity instantSell(@Param("resource") ResourceInstant resource);

	@ServiceMethod("9999")
	public MerchantEntity loadNext();

	/**
	 * Differs from loadNext only by the to string, since both use code 9999.
	 */
	@ServiceMethod("9999")
	public MerchantEntity loadPrevious(@Param("to") String to);
}
