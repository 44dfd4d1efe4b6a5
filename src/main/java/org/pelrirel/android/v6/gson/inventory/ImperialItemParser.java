/*
 * Gson deserializer that maps one inventory item JSON object onto an ImperialItem. It reads each
 * field in turn through the BaseParser helpers and passes it to the matching setter. Unlike the
 * entity parsers, it implements JsonDeserializer directly, so Gson hands deserialize the raw
 * element.
 */
package org.pelrirel.android.v6.gson.inventory;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.pelrirel.android.v6.gson.BaseParser;
import org.pelrirel.android.v6.mvc.entity.inventory.ImperialItem;

public class ImperialItemParser extends BaseParser implements
		JsonDeserializer<ImperialItem> {

	/**
	 * Public key names, reachable from other classes; isMarketable and diamondsCost are read below
	 * by literal strings instead.
	 */
	public static final String ITEMCOUNT = "itemCount";
	public static final String TYPE = "type";
	public static final String ITEMID = "itemId";
	public static final String ITEM_QUANTITY = "item_quantity";
	public static final String NAME = "name";
	public static final String IMAGE = "image";
	public static final String DESCRIPTION = "description";
	public static final String QUANTITY_VISUAL = "quantity_visual";

	@Override
	public ImperialItem deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {

		// Gson's getAsJsonObject throws IllegalStateException when the element is not a JSON
		// object.
		JsonObject jsonObject = json.getAsJsonObject();
		ImperialItem item = new ImperialItem();

		int itemCount = parseInt(jsonObject, ITEMCOUNT);
		item.setItemCount(itemCount);

		int type = parseInt(jsonObject, TYPE);
		item.setType(type);

		// itemId is read as a long while the other numbers are ints, so ids beyond the int range
		// keep their value.
		long itemId = parseLong(jsonObject, ITEMID);
		item.setItemId(itemId);

		int itemQuantity = parseInt(jsonObject, ITEM_QUANTITY);
		item.setItemQuantity(itemQuantity);

		String name = parseString(jsonObject, NAME);
		item.setName(name);

		String image = parseString(jsonObject, IMAGE);
		// The value under the image key is stored through setImageUrl.
		item.setImageUrl(image);

		String description = parseString(jsonObject, DESCRIPTION);
		item.setDescription(description);

		// quantity_visual is kept as a string, separate from the numeric item_quantity read above.
		String quantityVisual = parseString(jsonObject, QUANTITY_VISUAL);
		item.setQuantityVisual(quantityVisual);

		boolean isMarketable = parseBoolean(jsonObject, "isMarketable");
		item.setIsMarketable(isMarketable);

		int diamondsCost = parseInt(jsonObject, "diamondsCost");
		item.setDiamondsCost(diamondsCost);

		return item;
	}
}
