/*
 * Issues tavern ticket requests and opens the inventory through asynchronous services, each call
 * building its own service instance and callback. Ticket purchases and ticket page loads push the
 * raw result to the inherited updateListener, for a screen that is already showing. reloadTavern
 * instead wraps the result with TavernTabHostView and hands it to callback to open that view.
 * openInventory delegates view selection to AsyncServiceCallbackForView.
 */
package org.pelrirel.android.v6.mvc.controller.tavern;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.controller.AbstractController;
import org.pelrirel.android.v6.mvc.controller.ViewAndModel;
import org.pelrirel.android.v6.mvc.service.AbstractAsyncServiceCallback;
import org.pelrirel.android.v6.mvc.service.AsyncServiceCallbackForView;
import org.pelrirel.android.v6.mvc.service.AsyncServiceFactory;
import org.pelrirel.android.v6.mvc.service.inventory.InventoryAsyncService;
import org.pelrirel.android.v6.mvc.service.tavern.TavernAsyncService;
import org.pelrirel.android.v6.mvc.view.inventory.InventoryChestsTabView;
import org.pelrirel.android.v6.mvc.view.tavern.TavernTabHostView;

public class TavernController extends AbstractController {
	public void buyTicket(int ticketId, final int ticketsCount) {
		TavernAsyncService service = AsyncServiceFactory
				.createAsyncService(TavernAsyncService.class,
						new AbstractAsyncServiceCallback(callback) {
							@Override
							public <E extends Serializable> void onServiceResult(E result) {
								// Delivery is skipped when callback is null. Otherwise the result
								// goes to updateListener rather than callback, with null as the
								// second argument.
								if (callback != null) {
									updateListener.updateReceived(result, null);
								}
							}
						});
		service.buyTickets(ticketId, ticketsCount);
	}

	public void reloadTavern() {
		TavernAsyncService service = AsyncServiceFactory
				.createAsyncService(TavernAsyncService.class,
						new AbstractAsyncServiceCallback(callback) {
							@Override
							public <E extends Serializable> void onServiceResult(E result) {
								if (callback != null) {
									ViewAndModel<Serializable> viewAndModel = new ViewAndModel<Serializable>(
											TavernTabHostView.class, result);
									callback.onResult(viewAndModel);
								}
							}
						});
		// This is the same loadBuyTickets(2) request that TavernHomeController.openGameOfLuck
		// sends. Here the result is routed through a plain ViewAndModel instead of an open-first
		// callback.
		service.loadBuyTickets(2);
	}

	public void loadCurrentTicketsPage(int newPageNumber) {
		TavernAsyncService service = AsyncServiceFactory
				.createAsyncService(TavernAsyncService.class,
						new AbstractAsyncServiceCallback(callback) {
							@Override
							public <E extends Serializable> void onServiceResult(E result) {
								if (callback != null) {
									updateListener.updateReceived(result, null);
								}
							}
						});
		// The page number is passed to the service unchanged. The result only updates the current
		// view, without opening a new one.
		service.loadCurrentTickets(newPageNumber);
	}

	public void loadOldTicketsPage(int newPageNumber) {
			TavernAsyncService service = AsyncServiceFactory
					.createAsyncService(TavernAsyncService.class,
							new AbstractAsyncServiceCallback(callback) {
								@Override
								public <E extends Serializable> void onServiceResult(E result) {
									if (callback != null) {
										updateListener.updateReceived(result, null);
									}
								}
							});
			// The result is handled the same way as in loadCurrentTicketsPage, but the request is
			// for old tickets.
			service.loadOldTickets(newPageNumber);
	}

	public void openInventory() {
		InventoryAsyncService inventoryAsyncService = AsyncServiceFactory.createAsyncService(
				InventoryAsyncService.class, new AsyncServiceCallbackForView(callback,
						InventoryChestsTabView.class.getCanonicalName()));
		inventoryAsyncService.loadInventory();

	}
}
