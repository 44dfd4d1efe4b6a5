/*
 * Builds an EmperorEntity from JSON: a user name, the count "maritalPeaceBrokenCount", five
 * family-state flags and an "emperors" array whose object elements become EmperorsItem.
 * deserializeEntity reads all the top-level scalars before the array, then hands each element to
 * parseEmperorsItem through an anonymous NodeParser passed to parseArray. Each emperor gets the
 * same person fields as a bloodline person except "haveChildren", and "isAlive" likewise defaults
 * to true when the key is absent. No fields hold per-call data, so an instance can be reused.
 */
package org.pelrirel.android.v6.gson.greatpeople.familytree;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.pelrirel.android.v6.gson.AbstractEntityParser;
import org.pelrirel.android.v6.gson.BaseParser;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.EmperorEntity;

public class EmperorEntityParser extends AbstractEntityParser<EmperorEntity> {

	/**
	 * Keys read from the top-level emperor object; the FAMILYTREEEMPERORENTITY prefix has no
	 * effect on parsing.
	 */
	private static final String FAMILYTREEEMPERORENTITY_USERNAME = "userName";
	private static final String FAMILYTREEEMPERORENTITY_EMPERORS = "emperors";
	private static final String FAMILYTREEEMPERORENTITY_MARITALPEACEBROKENCOUNT = "maritalPeaceBrokenCount";
	private static final String FAMILYTREEEMPERORENTITY_HASPENDINGINCOURTPERSON = "hasPendingInCourtPerson";
	private static final String FAMILYTREEEMPERORENTITY_HAVEPENDINGMARRIAGES = "havePendingMarriages";
	private static final String FAMILYTREEEMPERORENTITY_HASPERSONINCOURT = "hasPersonInCourt";
	private static final String FAMILYTREEEMPERORENTITY_HAVERELATIVES = "haveRelatives";
	private static final String FAMILYTREEEMPERORENTITY_HASFIRSTGENERATION = "hasFirstGeneration";

	/**
	 * Keys read from each object in the "emperors" array.
	 */
	private static final String EMPERORSITEM_ID = "id";
	private static final String EMPERORSITEM_GENDER = "gender";
	private static final String EMPERORSITEM_NAME = "name";
	private static final String EMPERORSITEM_STAGE = "stage";
	private static final String EMPERORSITEM_TYPE = "type";
	private static final String EMPERORSITEM_ISONMISSION = "isOnMission";

	private static final String EMPERORSITEM_HASPENDINGGOVERNORSKILLS = "hasPendingGovernorSkills";
	private static final String EMPERORSITEM_HASPENDINGGENERALSKILLS = "hasPendingGeneralSkills";
	private static final String EMPERORSITEM_HASPENDINGGOVERNORTRAINING = "hasPendingGovernorTraining";
	private static final String EMPERORSITEM_HASPENDINGGENERALTRAINING = "hasPendingGeneralTraining";
	private static final String EMPERORSITEM_ISALIVE = "isAlive";
	private static final String EMPERORSITEM_ISHEIR = "isHeir";

	/**
	 * The local is named familyTreeEmperorEntity, but it is the same EmperorEntity instance that
	 * is returned.
	 */
	@Override
	protected EmperorEntity deserializeEntity(JsonObject node, Type type,
			JsonDeserializationContext context) {
		EmperorEntity familyTreeEmperorEntity = new EmperorEntity();
		String userName = parseString(node, FAMILYTREEEMPERORENTITY_USERNAME);
		familyTreeEmperorEntity.setUserName(userName);
		// Read as an int, so the count must fit the int range.
		int maritalPeaceBrokenCount = parseInt(node, FAMILYTREEEMPERORENTITY_MARITALPEACEBROKENCOUNT);
		familyTreeEmperorEntity.setMaritalPeaceBrokenCount(maritalPeaceBrokenCount);
		// The five flags are independent; their setters can run in any order without changing the
		// result.
		boolean hasPendingInCourtPerson = parseBoolean(node, FAMILYTREEEMPERORENTITY_HASPENDINGINCOURTPERSON);
		familyTreeEmperorEntity.setHasPendingInCourtPerson(hasPendingInCourtPerson);
		boolean havePendingMarriages = parseBoolean(node, FAMILYTREEEMPERORENTITY_HAVEPENDINGMARRIAGES);
		familyTreeEmperorEntity.setHavePendingMarriages(havePendingMarriages);
		boolean hasPersonInCourt = parseBoolean(node, FAMILYTREEEMPERORENTITY_HASPERSONINCOURT);
		familyTreeEmperorEntity.setHasPersonInCourt(hasPersonInCourt);
		boolean haveRelatives = parseBoolean(node, FAMILYTREEEMPERORENTITY_HAVERELATIVES);
		familyTreeEmperorEntity.setHaveRelatives(haveRelatives);
		boolean hasFirstGeneration = parseBoolean(node, FAMILYTREEEMPERORENTITY_HASFIRSTGENERATION);
		familyTreeEmperorEntity.setHasFirstGeneration(hasFirstGeneration);
		// Example: "emperors": [{a},{b}] yields a two-element EmperorsItem array in the same
		// order.
		EmperorEntity.EmperorsItem[] emperors = parseArray(node,
				FAMILYTREEEMPERORENTITY_EMPERORS,
				new BaseParser.NodeParser<EmperorEntity.EmperorsItem>() {
					@Override
					public EmperorEntity.EmperorsItem parseNode(
							JsonElement input) {
						// getAsJsonObject throws IllegalStateException for an array or primitive
						// element, which aborts the whole entity.
						JsonObject jsonObject = input.getAsJsonObject();
						return parseEmperorsItem(jsonObject);
					}
				});
		familyTreeEmperorEntity.setEmperors(emperors);
		return familyTreeEmperorEntity;
	}

	/**
	 * Fills a new EmperorsItem from twelve keys; only "isAlive" is checked for presence first, and
	 * every other key is passed straight to its helper.
	 */
	private EmperorEntity.EmperorsItem parseEmperorsItem(JsonObject jsonObject) {
		EmperorEntity.EmperorsItem emperorsItem = new EmperorEntity.EmperorsItem();
		int id = parseInt(jsonObject, EMPERORSITEM_ID);
		emperorsItem.setId(id);
		String gender = parseString(jsonObject, EMPERORSITEM_GENDER);
		emperorsItem.setGender(gender);
		String name = parseString(jsonObject, EMPERORSITEM_NAME);
		emperorsItem.setName(name);
		int stage = parseInt(jsonObject, EMPERORSITEM_STAGE);
		emperorsItem.setStage(stage);
		int type = parseInt(jsonObject, EMPERORSITEM_TYPE);
		emperorsItem.setType(type);
		boolean isOnMission = parseBoolean(jsonObject, EMPERORSITEM_ISONMISSION);
		emperorsItem.setIsOnMission(isOnMission);
		boolean hasPendingGovernorSkills = parseBoolean(jsonObject, EMPERORSITEM_HASPENDINGGOVERNORSKILLS);
		emperorsItem.setHasPendingGovernorSkills(hasPendingGovernorSkills);
		boolean hasPendingGeneralSkills = parseBoolean(jsonObject, EMPERORSITEM_HASPENDINGGENERALSKILLS);
		emperorsItem.setHasPendingGeneralSkills(hasPendingGeneralSkills);
		boolean hasPendingGovernorTraining = parseBoolean(jsonObject, EMPERORSITEM_HASPENDINGGOVERNORTRAINING);
		emperorsItem.setHasPendingGovernorTraining(hasPendingGovernorTraining);
		boolean hasPendingGeneralTraining = parseBoolean(jsonObject, EMPERORSITEM_HASPENDINGGENERALTRAINING);
		emperorsItem.setHasPendingGeneralTraining(hasPendingGeneralTraining);
		// As in BloodlineEntityParser, a missing "isAlive" key means alive.
		boolean isAlive = jsonObject.has(EMPERORSITEM_ISALIVE) ? parseBoolean(jsonObject, EMPERORSITEM_ISALIVE) : true;
		emperorsItem.setIsAlive(isAlive);
		// "isHeir" is read after the isAlive default, with no presence check, so its value when
		// the key is missing is whatever parseBoolean returns.
		boolean isHeir = parseBoolean(jsonObject, EMPERORSITEM_ISHEIR);
		emperorsItem.setIsHeir(isHeir);
		return emperorsItem;
	}
}
