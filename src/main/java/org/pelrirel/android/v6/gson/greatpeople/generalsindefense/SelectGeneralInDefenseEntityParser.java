/*
 * Turns a JSON response holding a greatPeople array into a SelectGeneralInDefenseEntity.
 * deserializeEntity overrides the AbstractEntityParser hook and calls the inherited parseArray on
 * the greatPeople property. It passes an anonymous NodeParser that casts each element to a
 * JsonObject and hands it to parseGreatPeopleItem. That helper fills a fresh GreatPeopleItem, and
 * the resulting array is set on a new entity. The only fields are static final key strings, so no
 * state is carried from one call to the next.
 */
package org.pelrirel.android.v6.gson.greatpeople.generalsindefense;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.pelrirel.android.v6.gson.AbstractEntityParser;
import org.pelrirel.android.v6.gson.BaseParser;
import org.pelrirel.android.v6.mvc.entity.greatpeople.generalsindefense.SelectGeneralInDefenseEntity;

public class SelectGeneralInDefenseEntityParser extends
		AbstractEntityParser<SelectGeneralInDefenseEntity> {
	/**
	 * Keys looked up inside each greatPeople element; they must match the incoming JSON names
	 * exactly, since every lookup goes by these strings.
	 */
	private static final String GREATPEOPLEITEM_ID = "id";
	private static final String GREATPEOPLEITEM_IMG = "img";
	private static final String GREATPEOPLEITEM_LEVEL = "level";
	private static final String GREATPEOPLEITEM_ISHEIR = "isHeir";
	private static final String GREATPEOPLEITEM_ISONMISSION = "isOnMission";
	private static final String GREATPEOPLEITEM_ISEMPEROR = "isEmperor";
	/**
	 * Key of the array in the top-level response object, not inside an element.
	 */
	private static final String SELECTGENERALINDEFENSEENTITY_GREATPEOPLE = "greatPeople";

	@Override
	protected SelectGeneralInDefenseEntity deserializeEntity(JsonObject json,
			Type type, JsonDeserializationContext ctx) {
		SelectGeneralInDefenseEntity selectGeneralInDefenseEntity = new SelectGeneralInDefenseEntity();
		SelectGeneralInDefenseEntity.GreatPeopleItem[] greatPeople = parseArray(
				json,
				SELECTGENERALINDEFENSEENTITY_GREATPEOPLE,
				new BaseParser.NodeParser<SelectGeneralInDefenseEntity.GreatPeopleItem>() {
					@Override
					public SelectGeneralInDefenseEntity.GreatPeopleItem parseNode(
							JsonElement node) {
						// This json is the array element and shadows the outer response parameter;
						// Gson's getAsJsonObject throws IllegalStateException when an element is
						// not a JSON object.
						JsonObject json = node.getAsJsonObject();
						return parseGreatPeopleItem(json);
					}
				});
		selectGeneralInDefenseEntity.setGreatPeople(greatPeople);
		return selectGeneralInDefenseEntity;
	}

	private SelectGeneralInDefenseEntity.GreatPeopleItem parseGreatPeopleItem(
			JsonObject json) {
		// A new item is built for every element, so entries in the returned array never share an
		// instance.
		SelectGeneralInDefenseEntity.GreatPeopleItem greatPeopleItem = new SelectGeneralInDefenseEntity.GreatPeopleItem();
		int id = parseInt(json, GREATPEOPLEITEM_ID);
		greatPeopleItem.setId(id);
		String img = parseString(json, GREATPEOPLEITEM_IMG);
		greatPeopleItem.setImg(img);
		int level = parseInt(json, GREATPEOPLEITEM_LEVEL);
		greatPeopleItem.setLevel(level);
		boolean isHeir = parseBoolean(json, GREATPEOPLEITEM_ISHEIR);
		greatPeopleItem.setIsHeir(isHeir);
		boolean isOnMission = parseBoolean(json, GREATPEOPLEITEM_ISONMISSION);
		greatPeopleItem.setIsOnMission(isOnMission);
		boolean isEmperor = parseBoolean(json, GREATPEOPLEITEM_ISEMPEROR);
		greatPeopleItem.setIsEmperor(isEmperor);
		return greatPeopleItem;
	}
}
