package org.pelrirel.android.v6.mvc.service.chooseRealm;

import java.util.Map;

import org.pelrirel.android.v6.mvc.entity.chooseRealm.ChooseRealmEntity;
import org.pelrirel.android.v6.mvc.entity.village.VillageEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface ChooseRealmAsyncService extends AsyncService {
	@ServiceMethod("1020")
	public ChooseRealmEntity load(@Param("supportedViews") Map<String, Map<String, String>> views);

	/**
	 * Enters one of the player's realms or a new one; the reply is the capital there.
	 */
	@ServiceMethod("1031")
	public VillageEntity enterRealm(@Param("realmId") int realmId,
			@Param("supportedViews") Map<String, Map<String, String>> views);

	/**
	 * Ends the vacation mode of the player's empire in the realm and enters it.
	 */
	@ServiceMethod("1032")
	public VillageEntity endVacationMode(@Param("realmId") int realmId,
			@Param("supportedViews") Map<String, Map<String, String>> views);
}
