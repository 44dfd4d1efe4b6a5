package org.pelrirel.android.v6.mvc.service.dailyquests;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.entity.dailyquests.WheelOfFortuneEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface WheelOfFortuneAsyncService extends AsyncService {
	@ServiceMethod("3801")
	public WheelOfFortuneEntity load();

	@ServiceMethod("3803")
	public WheelOfFortuneEntity spin();

	@ServiceMethod("3804")
	public WheelOfFortuneEntity claim();

	/**
	 * A respin is paid with diamonds.
	 */
	@ServiceMethod("3805")
	public WheelOfFortuneEntity respin();

	/**
	 * An event of the rewarded video (Advertisement.EVENT_*) with its status
	 * (Advertisement.STATUS_*) on the screen (Advertisement.ScreenIds).
	 */
	@ServiceMethod("3806")
	public BaseEntity sendVideoStats(@Param("event") int event, @Param("status") int status,
			@Param("screen") int screen);
}
