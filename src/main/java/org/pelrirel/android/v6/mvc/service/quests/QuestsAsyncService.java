package org.pelrirel.android.v6.mvc.service.quests;

import org.pelrirel.android.v6.mvc.entity.quests.QuestsEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface QuestsAsyncService extends AsyncService {
	@ServiceMethod("2101")
	public QuestsEntity openTab(@Param("tabKey") int tabKey);

	@ServiceMethod("2102")
	public QuestsEntity takeReward(@Param("tabKey") int tabKey);

	/**
	 * postId is the id of the wall post that was shared for the reward.
	 */
	@ServiceMethod("2103")
	public QuestsEntity takeReward(@Param("tabKey") int tabKey, @Param("postId") long postId);
}
