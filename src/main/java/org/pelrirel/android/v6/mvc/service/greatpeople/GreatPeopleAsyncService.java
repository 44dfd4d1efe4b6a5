package org.pelrirel.android.v6.mvc.service.greatpeople;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface GreatPeopleAsyncService extends AsyncService {

	@ServiceMethod("2201")
	public BaseEntity loadProfile(@Param("personId") int personId,
			@Param("isPendingToCourt") boolean isPendingToCourt, @Param("isBaby") boolean isBaby,
			@Param("isAlive") boolean isAlive);

	/**
	 * Takes the general or governor off the holding's post.
	 */
	@ServiceMethod("2202")
	public BaseEntity stopPerson(@Param("holdingId") int holdingId,
			@Param("personId") int personId, @Param("isGeneral") boolean isGeneral);

	/**
	 * The generals of the holding who may lead an attack.
	 */
	@ServiceMethod("2203")
	public BaseEntity loadAttackGenerals(@Param("villageId") int villageId);
}
