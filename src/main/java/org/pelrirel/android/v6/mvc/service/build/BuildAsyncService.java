package org.pelrirel.android.v6.mvc.service.build;

import org.pelrirel.android.v6.mvc.entity.build.BuildScreenEntity;
import org.pelrirel.android.v6.mvc.entity.build.TownHallAllConstructionsEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

/**
 * The build queues. A change to the queue of a build screen answers with that screen of the
 * category; a change from the all constructions screen answers with the queues of every holding.
 * VillageAsyncService loads a build screen (1107) and its prices (1136).
 */
public interface BuildAsyncService extends AsyncService {
	@ServiceMethod("3401")
	public BuildScreenEntity build(@Param("category") int category, @Param("typeId") int typeId);

	/**
	 * Finishes the entry at once for its diamond cost.
	 */
	@ServiceMethod("3402")
	public BuildScreenEntity doInstant(@Param("category") int category,
			@Param("queueItemId") int queueItemId);

	@ServiceMethod("3403")
	public BuildScreenEntity moveToFront(@Param("category") int category,
			@Param("queueItemId") int queueItemId);

	/**
	 * Cuts the running construction short with the player's cut short.
	 */
	@ServiceMethod("3404")
	public BuildScreenEntity reduce(@Param("category") int category);

	@ServiceMethod("3405")
	public BuildScreenEntity cancel(@Param("category") int category,
			@Param("queueItemId") int queueItemId);

	/**
	 * Cuts the running construction short with the imperial item.
	 */
	@ServiceMethod("3406")
	public BuildScreenEntity useItem(@Param("itemId") long itemId, @Param("category") int category);

	@ServiceMethod("3407")
	public TownHallAllConstructionsEntity loadAllConstructions();

	@ServiceMethod("3408")
	public TownHallAllConstructionsEntity cancelConstruction(@Param("holdingId") int holdingId,
			@Param("queueItemId") int queueItemId, @Param("purposeType") String purposeType);

	@ServiceMethod("3409")
	public TownHallAllConstructionsEntity moveConstructionToFront(@Param("holdingId") int holdingId,
			@Param("queueItemId") int queueItemId, @Param("purposeType") String purposeType);

	@ServiceMethod("3410")
	public TownHallAllConstructionsEntity finishConstruction(@Param("holdingId") int holdingId,
			@Param("queueItemId") int queueItemId, @Param("purposeType") String purposeType);

	/**
	 * Cuts the running constructions short with the player's cut short.
	 */
	@ServiceMethod("3411")
	public TownHallAllConstructionsEntity reduceConstructions();
}
