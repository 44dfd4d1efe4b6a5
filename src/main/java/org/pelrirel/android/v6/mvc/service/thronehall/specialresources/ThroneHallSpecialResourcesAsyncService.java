/*
 * Declares the parameterless call 4104, which loads the throne hall's special resources screen as
 * a ThroneHallSpecialResourcesEntity.
 */
package org.pelrirel.android.v6.mvc.service.thronehall.specialresources;

import org.pelrirel.android.v6.mvc.entity.thronehall.specialresources.ThroneHallSpecialResourcesEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface ThroneHallSpecialResourcesAsyncService extends AsyncService {
	@ServiceMethod("4104")
	public ThroneHallSpecialResourcesEntity loadResources();
}
