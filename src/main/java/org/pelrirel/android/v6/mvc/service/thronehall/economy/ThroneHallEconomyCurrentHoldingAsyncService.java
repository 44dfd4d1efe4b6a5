/*
 * Declares one parameterless call, 4101, which loads the current holding's resources into the
 * shared SimpleResourcesEntity type.
 */
package org.pelrirel.android.v6.mvc.service.thronehall.economy;

import org.pelrirel.android.v6.mvc.entity.common.SimpleResourcesEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface ThroneHallEconomyCurrentHoldingAsyncService extends AsyncService {
	@ServiceMethod("4101")
	public SimpleResourcesEntity load();
}
