package org.pelrirel.android.v6.mvc.service.premium;

import org.pelrirel.android.v6.mvc.entity.premium.diamonds.transfer.DiamondsTransferEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

/**
 * The diamonds of this realm and the player's other realms; a transfer answers with them as they
 * are after it.
 */
public interface DiamondsTransferAsyncService extends AsyncService {
	@ServiceMethod("4202")
	public DiamondsTransferEntity load();

	@ServiceMethod("4203")
	public DiamondsTransferEntity transfer(@Param("realmId") int realmId,
			@Param("diamonds") int diamonds);
}
