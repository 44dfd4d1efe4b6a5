/*
 * Declares two global map calls: one looks up what stands at an x, y position, and the other loads
 * a player's profile by user id.
 */
package org.pelrirel.android.v6.mvc.service.map;

import org.pelrirel.android.v6.mvc.entity.map.holdingsAllyEnemy.AllyEnemyHoldingsEntity;
import org.pelrirel.android.v6.mvc.entity.profile.ProfileEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface GlobalMapAsyncService extends AsyncService {
	/**
	 * The holding at the place, if any.
	 */
	@ServiceMethod("1301")
	public AllyEnemyHoldingsEntity loadHolding(@Param("x") int x, @Param("y") int y);

	/**
	 * Sent as userId, so unlike loadHolding this answer is keyed by player rather than by
	 * position.
	 */
	@ServiceMethod("1302")
	public ProfileEntity loadProfile(@Param("userId") int userId);
}
