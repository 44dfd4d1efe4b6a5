/*
 * Opens the tavern home's three entry screens: the game of luck, the wheel of fortune and daily
 * quests. Each method creates its service with a callback bound to the target view, then triggers
 * a single load. What is shown is decided by AsyncServiceCallbackForView from the view name and
 * mode, not by code in this class.
 */
package org.pelrirel.android.v6.mvc.controller.tavern;

import org.pelrirel.android.v6.mvc.controller.AbstractController;
import org.pelrirel.android.v6.mvc.service.AsyncServiceCallbackForView;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.dailyquests.DailyQuestsAsyncService;
import org.pelrirel.android.v6.mvc.service.dailyquests.WheelOfFortuneAsyncService;
import org.pelrirel.android.v6.mvc.service.tavern.TavernAsyncService;
import org.pelrirel.android.v6.mvc.view.dailyquests.DailyQuestsTabHostView;
import org.pelrirel.android.v6.mvc.view.dailyquests.WheelOfFortuneView;
import org.pelrirel.android.v6.mvc.view.tavern.TavernTabHostView;

/**
 * Every entry point here uses AsyncServiceCallbackForView with MODE_OPEN_FIRST and names its view by
 * canonical class name. A new entry point that should open the same way needs both.
 */
public class TavernHomeController extends AbstractController {
	public void openGameOfLuck() {
		TavernAsyncService tavernService = AsyncServiceFactory.createAsyncService(
				TavernAsyncService.class, new AsyncServiceCallbackForView(callback,
						TavernTabHostView.class.getCanonicalName()).setMode(AsyncServiceCallbackForView.MODE_OPEN_FIRST));
		// This sends the same request as TavernController.reloadTavern, but the result opens
		// TavernTabHostView through the view callback.
		tavernService.loadBuyTickets(2);
	}

	public void openWheelOfFortune() {
		WheelOfFortuneAsyncService wheelOfFortuneService = AsyncServiceFactory
				.createAsyncService(WheelOfFortuneAsyncService.class,
						new AsyncServiceCallbackForView(callback, WheelOfFortuneView.class
								.getCanonicalName()).setMode(AsyncServiceCallbackForView.MODE_OPEN_FIRST));

		// load takes no arguments, so which data is fetched is decided entirely inside the wheel
		// of fortune service.
		wheelOfFortuneService.load();
	}

	public void openDailyQuests() {
		DailyQuestsAsyncService dailyQuests = AsyncServiceFactory
				.createAsyncService(DailyQuestsAsyncService.class, new AsyncServiceCallbackForView(
						callback, DailyQuestsTabHostView.class.getCanonicalName()).setMode(AsyncServiceCallbackForView.MODE_OPEN_FIRST));
		// The daily quests screen opens as a tab host, so one load here serves all of its tabs.
		dailyQuests.load();
	}
}
