/*
 * Declares two asynchronous service calls, each identified by the code string in its
 * @ServiceMethod. The chest call sends its one float argument under the name chestHours.
 */
package org.pelrirel.android.v6.mvc.service.common;

import org.pelrirel.android.v6.mvc.entity.common.RequestResultEntity;
import org.pelrirel.android.v6.mvc.entity.common.SimpleResourcesEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface CommonAsyncService extends AsyncService {
	@ServiceMethod("2703")
	public SimpleResourcesEntity getChestValue(@Param("chestHours") float chestHours);

	@ServiceMethod("1126")
	public RequestResultEntity claimAppRatedReward();
}
