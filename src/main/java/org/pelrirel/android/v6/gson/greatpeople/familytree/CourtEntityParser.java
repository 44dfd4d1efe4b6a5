/*
 * Builds a CourtEntity from JSON: a user name plus a "courtMembers" array, where each element is
 * an object turned into a CourtMembersItem. deserializeEntity passes an anonymous NodeParser to
 * parseArray, and that callback calls parseCourtMembersItem for each element. The member fields
 * match the person fields in the bloodline parser except that neither "isAlive" nor "haveChildren"
 * is read, so no default value is applied here. No per-call state is kept in fields.
 */
package org.pelrirel.android.v6.gson.greatpeople.familytree;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.pelrirel.android.v6.gson.AbstractEntityParser;
import org.pelrirel.android.v6.gson.BaseParser;
import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.CourtEntity;

public class CourtEntityParser extends AbstractEntityParser<CourtEntity> {

	/**
	 * Key names for the top-level court object; the member keys below are read from each array
	 * element.
	 */
	private static final String COURTENTITY_USERNAME = "userName";
	private static final String COURTENTITY_COURTMEMBERS = "courtMembers";

	private static final String COURTMEMBERSITEM_ID = "id";
	private static final String COURTMEMBERSITEM_GENDER = "gender";
	private static final String COURTMEMBERSITEM_NAME = "name";
	private static final String COURTMEMBERSITEM_STAGE = "stage";
	private static final String COURTMEMBERSITEM_TYPE = "type";
	private static final String COURTMEMBERSITEM_ISHEIR = "isHeir";
	private static final String COURTMEMBERSITEM_ISONMISSION = "isOnMission";

	private static final String COURTMEMBERSITEM_HASPENDINGGOVERNORSKILLS = "hasPendingGovernorSkills";
	private static final String COURTMEMBERSITEM_HASPENDINGGENERALSKILLS = "hasPendingGeneralSkills";
	private static final String COURTMEMBERSITEM_HASPENDINGGOVERNORTRAINING = "hasPendingGovernorTraining";
	private static final String COURTMEMBERSITEM_HASPENDINGGENERALTRAINING = "hasPendingGeneralTraining";

	/**
	 * Only two setters are called on the entity; any other CourtEntity field keeps the value the
	 * constructor gave it.
	 */
	@Override
	protected CourtEntity deserializeEntity(JsonObject node, Type type,
			JsonDeserializationContext context) {
		CourtEntity courtEntity = new CourtEntity();
		String userName = parseString(node, COURTENTITY_USERNAME);
		courtEntity.setUserName(userName);
		CourtEntity.CourtMembersItem[] courtMembers = parseArray(node, COURTENTITY_COURTMEMBERS,
				new BaseParser.NodeParser<CourtEntity.CourtMembersItem>() {
			@Override
			public CourtEntity.CourtMembersItem parseNode(JsonElement input) {
				// A non-object element makes getAsJsonObject throw IllegalStateException, which
				// ends the whole court parse.
				JsonObject jsonObject = input.getAsJsonObject();
				return parseCourtMembersItem(jsonObject);
			}
		});
		courtEntity.setCourtMembers(courtMembers);
		return courtEntity;
	}

	/**
	 * Reads eleven keys from one member object, each through the matching inherited helper, and
	 * returns a new CourtMembersItem for each call.
	 */
	private CourtEntity.CourtMembersItem parseCourtMembersItem(
			JsonObject jsonObject) {
		CourtEntity.CourtMembersItem courtMembersItem = new CourtEntity.CourtMembersItem();
		int id = parseInt(jsonObject, COURTMEMBERSITEM_ID);
		courtMembersItem.setId(id);
		String gender = parseString(jsonObject, COURTMEMBERSITEM_GENDER);
		courtMembersItem.setGender(gender);
		String name = parseString(jsonObject, COURTMEMBERSITEM_NAME);
		courtMembersItem.setName(name);
		int stage = parseInt(jsonObject, COURTMEMBERSITEM_STAGE);
		courtMembersItem.setStage(stage);
		int type = parseInt(jsonObject, COURTMEMBERSITEM_TYPE);
		courtMembersItem.setType(type);
		// Unlike the bloodline and emperor parsers, no key here is checked with has first; a
		// missing flag is left entirely to parseBoolean.
		boolean isHeir = parseBoolean(jsonObject, COURTMEMBERSITEM_ISHEIR);
		courtMembersItem.setIsHeir(isHeir);
		boolean isOnMission = parseBoolean(jsonObject, COURTMEMBERSITEM_ISONMISSION);
		courtMembersItem.setIsOnMission(isOnMission);
		boolean hasPendingGovernorSkills = parseBoolean(jsonObject, COURTMEMBERSITEM_HASPENDINGGOVERNORSKILLS);
		courtMembersItem.setHasPendingGovernorSkills(hasPendingGovernorSkills);
		boolean hasPendingGeneralSkills = parseBoolean(jsonObject, COURTMEMBERSITEM_HASPENDINGGENERALSKILLS);
		courtMembersItem.setHasPendingGeneralSkills(hasPendingGeneralSkills);
		boolean hasPendingGovernorTraining = parseBoolean(jsonObject, COURTMEMBERSITEM_HASPENDINGGOVERNORTRAINING);
		courtMembersItem.setHasPendingGovernorTraining(hasPendingGovernorTraining);
		boolean hasPendingGeneralTraining = parseBoolean(jsonObject, COURTMEMBERSITEM_HASPENDINGGENERALTRAINING);
		courtMembersItem.setHasPendingGeneralTraining(hasPendingGeneralTraining);
		return courtMembersItem;
	}
}
