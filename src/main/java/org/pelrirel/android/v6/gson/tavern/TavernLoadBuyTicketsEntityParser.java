/*
 * Builds a TavernLoadBuyTicketsEntity from a tavern ticket-purchase JSON object. deserializeEntity
 * reads counts and balances with the inherited helpers, turns each element of the ticketPacks
 * array into a TicketPack through an anonymous NodeParser that calls parseTicketPack, and passes
 * the ioItems value to the Gson context. The ImperialItem is therefore built by whatever
 * deserializer Gson holds for that class, not by this parser.
 */
package org.pelrirel.android.v6.gson.tavern;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.pelrirel.android.v6.gson.AbstractEntityParser;
import org.pelrirel.android.v6.gson.BaseParser;
import org.pelrirel.android.v6.mvc.entity.inventory.ImperialItem;
import org.pelrirel.android.v6.mvc.entity.tavern.TavernLoadBuyTicketsEntity;

public class TavernLoadBuyTicketsEntityParser extends
		AbstractEntityParser<TavernLoadBuyTicketsEntity> {

	public static final String TAVERNENTITY_AVAILABLE_GOLD = "availableGold";
	private static final String TAVERNENTITY_SOLDTICKETS = "soldTickets";
	private static final String TAVERNENTITY_REWARD = "reward";
	private static final String TAVERNENTITY_TICKETPACKS = "ticketPacks";
    public static final String IOITEMS = "ioItems";
    public static final String IO_ITEM_COUNT = "ioItemCount";
	public static final String TICKETPACKS_AMOUNT = "amount";
	private static final String TICKETPACKS_GOLD = "gold";
	private static final String TICKETPACKS_DIAMONDS = "diamonds";
	public static final String TAVERN_AVAILABLE_DIAMONDS = "availableDiamonds";

	@Override
	protected TavernLoadBuyTicketsEntity deserializeEntity(JsonObject json,
			Type typeOfT, JsonDeserializationContext context) {
		TavernLoadBuyTicketsEntity tavernEntity = new TavernLoadBuyTicketsEntity();

        String propertyName = TAVERNENTITY_REWARD;
		int reward = parseInt(json, propertyName);
		tavernEntity.setReward(reward);

        propertyName = TAVERNENTITY_SOLDTICKETS;
		int soldTickets = parseInt(json, propertyName);
		tavernEntity.setSoldTickets(soldTickets);

        propertyName = TAVERNENTITY_TICKETPACKS;
		// Each element is converted with getAsJsonObject before parseTicketPack; in Gson that call
		// throws IllegalStateException for an element that is not an object, which ends
		// deserialization of the whole entity.
		TavernLoadBuyTicketsEntity.TicketPack[] ticketPacks = parseArray(json,
			propertyName,
				new BaseParser.NodeParser<TavernLoadBuyTicketsEntity.TicketPack>() {

					@Override
                    public TavernLoadBuyTicketsEntity.TicketPack parseNode(
							JsonElement jsonElement) {
						return parseTicketPack(jsonElement.getAsJsonObject());
					}
				});
		tavernEntity.setTicketPacks(ticketPacks);

        propertyName = TAVERNENTITY_AVAILABLE_GOLD;
		// Both balances are read as longs, while the per-pack costs in parseTicketPack are ints.
		long availableGold = parseLong(json, propertyName);
		tavernEntity.setAvailableGold(availableGold);

        propertyName = TAVERN_AVAILABLE_DIAMONDS;
        long availableDiamonds = parseLong(json, propertyName);
        tavernEntity.setAvailableDiamonds(availableDiamonds);

		// ioItems is read directly from the JsonObject rather than through the helpers;
		// JsonObject.get yields null when the key is absent, and the element is then handed to
		// context.deserialize.
		JsonElement jsonElement = json.get(IOITEMS);
		ImperialItem item = context.deserialize(jsonElement, ImperialItem.class);
		tavernEntity.setItem(item);

		return tavernEntity;
	}

	/**
	 * Reads one pack's diamond cost, gold cost, ticket amount and ioItemCount; a null object gives
	 * a null pack.
	 */
	private TavernLoadBuyTicketsEntity.TicketPack parseTicketPack(JsonObject json) {
		TavernLoadBuyTicketsEntity.TicketPack ticketPack;
		if (json == null) {
			ticketPack = null;
		} else {
			ticketPack = new TavernLoadBuyTicketsEntity.TicketPack();
            String propertyName = TICKETPACKS_DIAMONDS;
			int diamonds = parseInt(json, propertyName);
			ticketPack.setDiamonds(diamonds);

            propertyName = TICKETPACKS_GOLD;
			int gold = parseInt(json, propertyName);
			ticketPack.setGold(gold);

            propertyName = TICKETPACKS_AMOUNT;
			int amount = parseInt(json, propertyName);
			ticketPack.setAmount(amount);

            propertyName = IO_ITEM_COUNT;
			int itemCount = parseInt(json, propertyName);
			// The ioItemCount key is stored as the pack's item-count cost through
			// setItemCountCost.
			ticketPack.setItemCountCost(itemCount);
		}
		return ticketPack;
	}
}
