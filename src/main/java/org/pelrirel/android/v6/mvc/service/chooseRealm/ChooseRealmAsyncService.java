package org.pelrirel.android.v6.mvc.service.chooseRealm;

import java.util.Map;

import org.pelrirel.android.v6.mvc.entity.chooseRealm.ChooseRealmEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface ChooseRealmAsyncService extends AsyncService {
	@ServiceMethod("1020")
	public ChooseRealmEntity load(@Param("supportedViews") Map<String, Map<String, String>> views);
}
