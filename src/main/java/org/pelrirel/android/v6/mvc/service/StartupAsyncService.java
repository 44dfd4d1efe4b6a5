/*
 * Declares the service call that sends device and locale details at startup and expects a
 * LoginEntity reply.
 */
package org.pelrirel.android.v6.mvc.service;

import java.util.Map;

import org.pelrirel.android.v6.mvc.entity.login.LoginEntity;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface StartupAsyncService extends AsyncService {

	@ServiceMethod("1021")
	LoginEntity sendInitialData(@Param("type") String deviceManufacture,
			@Param("resolution") Map<String, Integer> screenResolution,
			@Param("operationSystem") String operationSystem,
			@Param("screenSize") double screenSize, @Param("token") String token, @Param("idfa") String idfa, 
			@Param("languageCode")String languageCode);

}
