/*
 * Declares the tutorial calls: doing the current step, taking its reward, and switching beginner
 * protection on or off. Each call answers with a TutorialResponseEntity.
 */
package org.pelrirel.android.v6.mvc.service.tutorial;

import org.pelrirel.android.v6.mvc.entity.tutorial.TutorialResponseEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface TutorialAsyncService extends AsyncService {
	@ServiceMethod("1201")
	public TutorialResponseEntity doCurrentStep();

	@ServiceMethod("1202")
	public TutorialResponseEntity takeStepReward();

	/**
	 * Passing false asks for the protection to be switched off.
	 */
	@ServiceMethod("1203")
	public TutorialResponseEntity activateBeginnerProtection(@Param("activate") boolean activate);
}
