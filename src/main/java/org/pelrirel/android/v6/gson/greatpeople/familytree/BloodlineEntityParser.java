/*
 * Builds a BloodlineEntity from JSON: a user name, a generation number, a next-generation flag and
 * "couples", which is an array of arrays. Each inner array is one couple, and each element inside
 * it is a person object, so data flows deserializeEntity, then the parseArray callback, then
 * parseCouplesItem, then parsePersonItem. Unlike the sibling parsers, the elements of the outer
 * array must be JSON arrays, not objects. Only "isAlive" has a default, true when the key is
 * absent; every other person field goes straight through the inherited parse helpers.
 */
package org.pelrirel.android.v6.gson.greatpeople.familytree;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.pelrirel.android.v6.gson.AbstractEntityParser;
import org.pelrirel.android.v6.gson.BaseParser;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.BloodlineEntity;

public class BloodlineEntityParser extends AbstractEntityParser<BloodlineEntity> {

	/**
	 * Keys read from the top-level bloodline object.
	 */
	private static final String BLOODLINE_USERNAME = "userName";
	private static final String BLOODLINE_GENERATION = "generation";
	private static final String BLOODLINE_HASNEXTGENERATION = "hasNextGeneration";
	private static final String BLOODLINE_COUPLES = "couples";
	
	/**
	 * Despite the COUPLESITEM prefix, these keys are read from each person object inside a couple,
	 * not from the couple array itself.
	 */
	private static final String COUPLESITEM_ID = "id";
	private static final String COUPLESITEM_GENDER = "gender";
	private static final String COUPLESITEM_NAME = "name";
	private static final String COUPLESITEM_TYPE = "type";

	private static final String COUPLESITEM_STAGE = "stage";
	private static final String COUPLESITEM_ISHEIR = "isHeir";
	private static final String COUPLESITEM_ISALIVE = "isAlive";
	private static final String COUPLESITEM_ISONMISSION = "isOnMission";
	private static final String COUPLESITEM_HAVECHILDREN = "haveChildren";
	private static final String COUPLESITEM_HASPENDINGGOVERNORSKILLS = "hasPendingGovernorSkills";
	private static final String COUPLESITEM_HASPENDINGGENERALSKILLS = "hasPendingGeneralSkills";
	private static final String COUPLESITEM_HASPENDINGGOVERNORTRAINING = "hasPendingGovernorTraining";
	private static final String COUPLESITEM_HASPENDINGGENERALTRAINING = "hasPendingGeneralTraining";

	@Override
	protected BloodlineEntity deserializeEntity(JsonObject node, Type type,
			JsonDeserializationContext context) {
		BloodlineEntity bloodlineEntity = new BloodlineEntity();
		String userName = parseString(node, BLOODLINE_USERNAME);
		bloodlineEntity.setUserName(userName);
		int generation = parseInt(node, BLOODLINE_GENERATION);
		bloodlineEntity.setGeneration(generation);
		boolean hasNextGeneration = parseBoolean(node, BLOODLINE_HASNEXTGENERATION);
		bloodlineEntity.setHasNextGeneration(hasNextGeneration);
		// Example: "couples": [[{p1},{p2}],[{p3}]] yields two CouplesItem, the first holding two
		// persons and the second holding one.
		BloodlineEntity.CouplesItem[] couples = parseArray(node, BLOODLINE_COUPLES,
				new BaseParser.NodeParser<BloodlineEntity.CouplesItem>() {
			@Override
			public BloodlineEntity.CouplesItem parseNode(JsonElement input) {
				// getAsJsonArray throws IllegalStateException when an element is an object or a
				// primitive, so a couple sent as a plain object aborts the parse.
				JsonArray couple = input.getAsJsonArray();
				return parseCouplesItem(couple);
			}
		});
		bloodlineEntity.setCouples(couples);
		return bloodlineEntity;
	}

	private BloodlineEntity.CouplesItem parseCouplesItem(JsonArray couple) {
		BloodlineEntity.CouplesItem couplesItem = new BloodlineEntity.CouplesItem();
		// Calling getAsJsonArray on an element that is already a JsonArray returns that same
		// array, so jArray and couple refer to one object.
		JsonArray jArray = couple.getAsJsonArray();
		// The size of the inner array sets the number of persons; an empty couple array produces a
		// zero-length PersonsItem array, not null.
		int personsSize = jArray.size();
		BloodlineEntity.PersonsItem[] personItem = new BloodlineEntity.PersonsItem[personsSize];
        // Persons keep their JSON order, so index 0 of the result is the first object in the
        // couple array.
        for (int i = 0; i < personsSize; i++) {
			// Each person must be a JSON object; otherwise getAsJsonObject throws and the whole
			// bloodline fails.
			personItem[i] = parsePersonItem(jArray.get(i).getAsJsonObject());
        }
		couplesItem.setPersons(personItem);
		return couplesItem;
	}

	private BloodlineEntity.PersonsItem parsePersonItem(JsonObject jsonObject) {
		BloodlineEntity.PersonsItem personsItem = new BloodlineEntity.PersonsItem();
		int id = parseInt(jsonObject, COUPLESITEM_ID);
		personsItem.setId(id);
		String gender = parseString(jsonObject, COUPLESITEM_GENDER);
		personsItem.setGender(gender);
		String name = parseString(jsonObject, COUPLESITEM_NAME);
		personsItem.setName(name);
		int type = parseInt(jsonObject, COUPLESITEM_TYPE);
		personsItem.setType(type);
		int stage = parseInt(jsonObject, COUPLESITEM_STAGE);
		personsItem.setStage(stage);
		boolean isHeir = parseBoolean(jsonObject, COUPLESITEM_ISHEIR);
		personsItem.setIsHeir(isHeir);
		// JsonObject.has is true even when the key's value is JSON null, so in that case the value
		// goes to parseBoolean and the default is not used. An explicit false is kept.
		if (jsonObject.has(COUPLESITEM_ISALIVE)) {
			boolean isAlive = parseBoolean(jsonObject, COUPLESITEM_ISALIVE);
			personsItem.setIsAlive(isAlive);
		} else {
			// Without this branch, a person sent without the key would get whatever parseBoolean
			// returns for a missing key instead of being treated as alive.
			personsItem.setIsAlive(true);
		}
		boolean isOnMission = parseBoolean(jsonObject, COUPLESITEM_ISONMISSION);
		personsItem.setIsOnMission(isOnMission);
		boolean haveChildren = parseBoolean(jsonObject, COUPLESITEM_HAVECHILDREN);
		personsItem.setHaveChildren(haveChildren);
		boolean hasPendingGovernorSkills = parseBoolean(jsonObject, COUPLESITEM_HASPENDINGGOVERNORSKILLS);
		personsItem.setHasPendingGovernorSkills(hasPendingGovernorSkills);
		boolean hasPendingGeneralSkills = parseBoolean(jsonObject, COUPLESITEM_HASPENDINGGENERALSKILLS);
		personsItem.setHasPendingGeneralSkills(hasPendingGeneralSkills);
		boolean hasPendingGovernorTraining = parseBoolean(jsonObject, COUPLESITEM_HASPENDINGGOVERNORTRAINING);
		personsItem.setHasPendingGovernorTraining(hasPendingGovernorTraining);
		boolean hasPendingGeneralTraining = parseBoolean(jsonObject, COUPLESITEM_HASPENDINGGENERALTRAINING);
		personsItem.setHasPendingGeneralTraining(hasPendingGeneralTraining);
		return personsItem;
	}
}
