/*
 * Declares one call with no arguments, 4102, which loads the throne hall's army overview as a
 * ThroneHallArmyEntity.
 */
package org.pelrirel.android.v6.mvc.service.thronehall.army;

import org.pelrirel.android.v6.mvc.entity.thronehall.army.ThroneHallArmyEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface ThroneHallArmyAsyncService extends AsyncService {
	@ServiceMethod("4102")
	public ThroneHallArmyEntity load();
}
