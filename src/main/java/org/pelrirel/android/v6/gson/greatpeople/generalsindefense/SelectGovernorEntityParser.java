/*
 * Turns a JSON response holding a greatPeople array into a SelectGovernorEntity. deserializeEntity
 * overrides the AbstractEntityParser hook and passes the inherited parseArray an anonymous
 * NodeParser for the greatPeople property. That NodeParser casts each element to a JsonObject and
 * delegates to parseGreatPeopleItem. The helper reads gender, stage, type and level plus two
 * flags, where the defense-general parser reads img and an isEmperor flag. The only fields are
 * static final key strings, so nothing is shared between calls.
 */
package org.pelrirel.android.v6.gson.greatpeople.generalsindefense;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.pelrirel.android.v6.gson.AbstractEntityParser;
import org.pelrirel.android.v6.gson.BaseParser;
import org.pelrirel.android.v6.mvc.entity.greatpeople.generalsindefense.SelectGovernorEntity;

public class SelectGovernorEntityParser extends
		AbstractEntityParser<SelectGovernorEntity> {
	/**
	 * Keys looked up inside each greatPeople element; they must match the incoming JSON names
	 * exactly.
	 */
	private static final String GREATPEOPLEITEM_ID = "id";
	private static final String GREATPEOPLEITEM_GENDER = "gender";
	private static final String GREATPEOPLEITEM_STAGE = "stage";
	private static final String GREATPEOPLEITEM_TYPE = "type";
	private static final String GREATPEOPLEITEM_LEVEL = "level";
	private static final String GREATPEOPLEITEM_ISHEIR = "isHeir";
	private static final String GREATPEOPLEITEM_ISONMISSION = "isOnMission";
	/**
	 * Key of the array in the top-level response object.
	 */
	private static final String SELECTGOVERNORENTITY_GREATPEOPLE = "greatPeople";

	@Override
	protected SelectGovernorEntity deserializeEntity(JsonObject json,
			Type type, JsonDeserializationContext ctx) {
		SelectGovernorEntity selectGovernorEntity = new SelectGovernorEntity();
		SelectGovernorEntity.GreatPeopleItem[] greatPeople = parseArray(json,
				SELECTGOVERNORENTITY_GREATPEOPLE,
				new BaseParser.NodeParser<SelectGovernorEntity.GreatPeopleItem>() {
					@Override
					public SelectGovernorEntity.GreatPeopleItem parseNode(
							JsonElement node) {
						// This json is the element being parsed and shadows the outer response
						// parameter; Gson's getAsJsonObject throws IllegalStateException if the
						// element is not a JSON object.
						JsonObject json = node.getAsJsonObject();
						return parseGreatPeopleItem(json);
					}
				});
		selectGovernorEntity.setGreatPeople(greatPeople);
		return selectGovernorEntity;
	}

	private SelectGovernorEntity.GreatPeopleItem parseGreatPeopleItem(
			JsonObject json) {
		// Each element gets its own new item, so array entries never share an instance.
		SelectGovernorEntity.GreatPeopleItem greatPeopleItem = new SelectGovernorEntity.GreatPeopleItem();
		int id = parseInt(json, GREATPEOPLEITEM_ID);
		greatPeopleItem.setId(id);
		String gender = parseString(json, GREATPEOPLEITEM_GENDER);
		greatPeopleItem.setGender(gender);
		int stage = parseInt(json, GREATPEOPLEITEM_STAGE);
		greatPeopleItem.setStage(stage);
		// This local holds the element's numeric type field and has nothing to do with the
		// reflective Type parameter of deserializeEntity.
		int type = parseInt(json, GREATPEOPLEITEM_TYPE);
		greatPeopleItem.setType(type);
		int level = parseInt(json, GREATPEOPLEITEM_LEVEL);
		greatPeopleItem.setLevel(level);
		boolean isHeir = parseBoolean(json, GREATPEOPLEITEM_ISHEIR);
		greatPeopleItem.setIsHeir(isHeir);
		boolean isOnMission = parseBoolean(json, GREATPEOPLEITEM_ISONMISSION);
		greatPeopleItem.setIsOnMission(isOnMission);
		return greatPeopleItem;
	}
}
