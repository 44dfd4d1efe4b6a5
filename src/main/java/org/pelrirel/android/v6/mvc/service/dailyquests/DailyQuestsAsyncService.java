/*
 * Declares the single call, 3802, that loads the daily quests screen into a DailyQuestsEntity.
 */
package org.pelrirel.android.v6.mvc.service.dailyquests;

import org.pelrirel.android.v6.mvc.entity.dailyquests.DailyQuestsEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface DailyQuestsAsyncService extends AsyncService {
	@ServiceMethod("3802")
	public DailyQuestsEntity load();
}
