/*
 * Declares one server call, 1014, that switches the language. The code is sent under the key
 * languageCode and the answer is a RequestResultEntity.
 */
package org.pelrirel.android.v6.mvc.service.login.language;

import org.pelrirel.android.v6.mvc.entity.common.RequestResultEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface ChangeLanguageAsyncService extends AsyncService {
	@ServiceMethod("1014")
	public RequestResultEntity load(@Param("languageCode") String languageCode);
}
