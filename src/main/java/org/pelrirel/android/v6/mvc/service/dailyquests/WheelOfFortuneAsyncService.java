package org.pelrirel.android.v6.mvc.service.dailyquests;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface WheelOfFortuneAsyncService extends AsyncService {
	@ServiceMethod("3801")
	public BaseEntity load();
}
