/*
 * Declares the tavern's ticket calls: buying tickets, loading the buy screen for a ticket type,
 * and paging through current and past tickets.
 */
package org.pelrirel.android.v6.mvc.service.tavern;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.entity.common.RequestResultEntity;
import org.pelrirel.android.v6.mvc.entity.tavern.TavernLoadBuyTicketsEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface TavernAsyncService extends AsyncService {
	/**
	 * ticketsCount is how many tickets of the one ticketId are bought. The reply is a
	 * RequestResultEntity, not a refreshed screen.
	 */
	@ServiceMethod("3601")
	public RequestResultEntity buyTickets(@Param("ticketId") int ticketId,
			@Param("ticketsCount") int ticketsCount);

	@ServiceMethod("3602")
	public TavernLoadBuyTicketsEntity loadBuyTickets(@Param("type") int type);

	/**
	 * page is sent as is, and loadOldTickets pages the same way.
	 */
	@ServiceMethod("3603")
	public BaseEntity loadCurrentTickets(@Param("page") int page);

	@ServiceMethod("3604")
	public BaseEntity loadOldTickets(@Param("page") int page);
}
