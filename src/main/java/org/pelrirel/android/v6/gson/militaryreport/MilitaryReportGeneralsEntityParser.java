/*
 * Builds a MilitaryReportGeneralsEntity from a JSON report object with a winner string and two
 * sides, each side holding a name and a general. deserializeEntity reads the winner, then hands
 * the same object to parseAttacker and parseDefender, and each of those descends into its general.
 * The general parsers read scalar fields and then build three item arrays through parseArray. Each
 * array gets an anonymous NodeParser that turns one element into an item. The Attacker and
 * Defender chains run in parallel and use identical JSON keys, because their nested General and
 * item classes are distinct types. The parser keeps no state between calls; every field is a
 * constant key.
 */
package org.pelrirel.android.v6.gson.militaryreport;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.pelrirel.android.v6.gson.AbstractEntityParser;
import org.pelrirel.android.v6.gson.BaseParser;
import org.pelrirel.android.v6.mvc.entity.militaryreport.MilitaryReportGeneralsEntity;

public class MilitaryReportGeneralsEntityParser extends AbstractEntityParser<MilitaryReportGeneralsEntity> {

	/**
	 * Keys read directly from the top-level report object by deserializeEntity.
	 */
	private static final String MILITARYREPORTGENERALSENTITY_WINNER = "winner";
	private static final String MILITARYREPORTGENERALSENTITY_ATTACKER = "attacker";
	private static final String MILITARYREPORTGENERALSENTITY_DEFENDER = "defender";

	/**
	 * Keys with the _ATTACK suffix, and the two ATTACKER_ keys, serve only the Attacker chain. The
	 * unsuffixed keys from DEFENDER_NAME onward serve the Defender chain. Their string values
	 * match pair by pair, so renaming a JSON key means editing both sets, or the two sides will
	 * silently parse differently.
	 */
	private static final String ATTACKER_NAME = "name";
	private static final String ATTACKER_GENERAL = "general";

	private static final String GENERAL_NAME_ATTACK = "name";
	private static final String GENERAL_LEVEL_ATTACK = "level";
	private static final String GENERAL_GENDER_ATTACK = "gender";
	private static final String GENERAL_TYPE_ATTACK = "type";
	private static final String GENERAL_STAGE_ATTACK = "stage";
	private static final String GENERAL_GAINEDXP_ATTACK = "gainedXP";
	private static final String GENERAL_TALENTS_ATTACK = "talents";
	private static final String GENERAL_SKILLS_ATTACK = "skills";
	private static final String GENERAL_ISDEAD_ATTACK = "isDead";

	private static final String GAINEDXPITEM_VALUE_ATTACK = "value";
	private static final String GAINEDXPITEM_REASON_ATTACK = "reason";
	private static final String TALENTSITEM_NAME_ATTACK = "name";
	private static final String TALENTSITEM_DESCRIPTION_ATTACK = "description";
	private static final String TALENTSITEM_ID_ATTACK = "id";
	private static final String SKILLSITEM_NAME_ATTACK = "name";
	private static final String SKILLSITEM_DESCRIPTION_ATTACK = "description";
	private static final String SKILLSITEM_ID_ATTACK = "id";
	private static final String SKILLSITEM_LEVEL_ATTACK = "level";

	/**
	 * Defender-side keys, string-for-string equal to the Attacker set above.
	 */
	private static final String DEFENDER_NAME = "name";
	private static final String DEFENDER_GENERAL = "general";

	private static final String GENERAL_NAME = "name";
	private static final String GENERAL_LEVEL = "level";
	private static final String GENERAL_GENDER = "gender";
	private static final String GENERAL_TYPE = "type";
	private static final String GENERAL_STAGE = "stage";
	private static final String GENERAL_GAINEDXP = "gainedXP";
	private static final String GENERAL_TALENTS = "talents";
	private static final String GENERAL_SKILLS = "skills";
	private static final String GENERAL_ISDEAD = "isDead";

	private static final String GAINEDXPITEM_VALUE = "value";
	private static final String GAINEDXPITEM_REASON = "reason";
	
	private static final String TALENTSITEM_NAME = "name";
	private static final String TALENTSITEM_DESCRIPTION = "description";
	private static final String TALENTSITEM_ID = "id";
	
	private static final String SKILLSITEM_NAME = "name";
	private static final String SKILLSITEM_DESCRIPTION = "description";
	private static final String SKILLSITEM_ID = "id";
	private static final String SKILLSITEM_LEVEL = "level";

	/**
	 * Fills the entity in the order winner, attacker, defender. The blocks do not depend on each
	 * other, so an absent side only leaves that one setter fed null while the other fields are
	 * still filled.
	 */
	@Override
	protected MilitaryReportGeneralsEntity deserializeEntity(JsonObject json,
			Type type, JsonDeserializationContext ctx) {
		MilitaryReportGeneralsEntity militaryReportGeneralsEntity = new MilitaryReportGeneralsEntity();
		{
			String winner = parseString(json, MILITARYREPORTGENERALSENTITY_WINNER);
			militaryReportGeneralsEntity.setWinner(winner);
		}
		{
			// Passes the whole report object plus the key; parseAttacker resolves the nested
			// object itself through getJsonObject.
			MilitaryReportGeneralsEntity.Attacker attacker = parseAttacker(json, MILITARYREPORTGENERALSENTITY_ATTACKER);
			militaryReportGeneralsEntity.setAttacker(attacker);
		}
		{
			MilitaryReportGeneralsEntity.Defender defender = parseDefender(json, MILITARYREPORTGENERALSENTITY_DEFENDER);
			militaryReportGeneralsEntity.setDefender(defender);
		}
		
		return militaryReportGeneralsEntity;
	}

	/**
	 * Returns null instead of an empty Attacker when getJsonObject yields null for propertyName,
	 * so code reading getAttacker() must allow for null.
	 */
	private MilitaryReportGeneralsEntity.Attacker parseAttacker(JsonObject obj, String propertyName) {
		JsonObject json = getJsonObject(obj, propertyName);
		if (json == null) {
			return null;
		}

		MilitaryReportGeneralsEntity.Attacker attacker = new MilitaryReportGeneralsEntity.Attacker();
		{
			String name = parseString(json, ATTACKER_NAME);
			attacker.setName(name);
		}
		{
			// The general is null when its nested object is missing, following the same rule one
			// level down.
			MilitaryReportGeneralsEntity.Attacker.General general = parseGeneralAttack(json, ATTACKER_GENERAL);
			attacker.setGeneral(general);
		}
		
		return attacker;
	}

	/**
	 * Reads name, level, gender, type and stage, then the gainedXP, talents and skills arrays,
	 * then isDead. level, type and stage are stored as int and isDead as boolean, so these fields
	 * can never hold null on the entity.
	 */
	private MilitaryReportGeneralsEntity.Attacker.General parseGeneralAttack(JsonObject obj, String propertyName) {
		JsonObject json = getJsonObject(obj, propertyName);
		if (json == null) {
			return null;
		}

		MilitaryReportGeneralsEntity.Attacker.General general = new MilitaryReportGeneralsEntity.Attacker.General();
		{
			String name = parseString(json, GENERAL_NAME_ATTACK);
			general.setName(name);
		}
		{
			int level = parseInt(json, GENERAL_LEVEL_ATTACK);
			general.setLevel(level);
		}
		{
			String gender = parseString(json, GENERAL_GENDER_ATTACK);
			general.setGender(gender);
		}
		{
			int type = parseInt(json, GENERAL_TYPE_ATTACK);
			general.setType(type);
		}
		{
			int stage = parseInt(json, GENERAL_STAGE_ATTACK);
			general.setStage(stage);
		}
		{
			// Each NodeParser handles one array element. getAsJsonObject throws
			// IllegalStateException when the element is not a JSON object, so a single bare number
			// or string inside gainedXP aborts the whole deserialization rather than skipping that
			// entry.
			MilitaryReportGeneralsEntity.Attacker.General.GainedXPItem[] gainedXP = parseArray(json, GENERAL_GAINEDXP_ATTACK,
					new BaseParser.NodeParser<MilitaryReportGeneralsEntity.Attacker.General.GainedXPItem>() {
						@Override
						public MilitaryReportGeneralsEntity.Attacker.General.GainedXPItem parseNode(JsonElement node) {
							// This local json shadows the method's json parameter and refers only
							// to the current array element.
							JsonObject json = node.getAsJsonObject();
							return parseGainedXPItemAttack(json);
						}
					});
			general.setGainedXP(gainedXP);
		}
		{
			// Talents follow the same element rule as gainedXP; each element must be an object or
			// the parse fails.
			MilitaryReportGeneralsEntity.Attacker.General.TalentsItem[] talents = parseArray(json, GENERAL_TALENTS_ATTACK,
					new BaseParser.NodeParser<MilitaryReportGeneralsEntity.Attacker.General.TalentsItem>() {
						@Override
						public MilitaryReportGeneralsEntity.Attacker.General.TalentsItem parseNode(JsonElement node) {
							JsonObject json = node.getAsJsonObject();
							return parseTalentsItemAttack(json);
						}
					});
			general.setTalents(talents);
		}
		{
			// Skills differ from talents only by the extra level field read in
			// parseSkillsItemAttack.
			MilitaryReportGeneralsEntity.Attacker.General.SkillsItem[] skills = parseArray(json, GENERAL_SKILLS_ATTACK,
					new BaseParser.NodeParser<MilitaryReportGeneralsEntity.Attacker.General.SkillsItem>() {
						@Override
						public MilitaryReportGeneralsEntity.Attacker.General.SkillsItem parseNode(JsonElement node) {
							JsonObject json = node.getAsJsonObject();
							return parseSkillsItemAttack(json);
						}
					});
			general.setSkills(skills);
		}
		{
			boolean isDead = parseBoolean(json, GENERAL_ISDEAD_ATTACK);
			general.setIsDead(isDead);
		}
		
		return general;
	}

	/**
	 * json is never null here because the NodeParser's getAsJsonObject either returns an object or
	 * throws. For that reason, unlike the getJsonObject-based methods, there is no null guard.
	 * Example: {"value":50,"reason":"win"} gives an item with value 50 and reason "win".
	 */
	private MilitaryReportGeneralsEntity.Attacker.General.GainedXPItem parseGainedXPItemAttack(JsonObject json) {
		MilitaryReportGeneralsEntity.Attacker.General.GainedXPItem gainedXPItem = new MilitaryReportGeneralsEntity.Attacker.General.GainedXPItem();
		{
			int value = parseInt(json, GAINEDXPITEM_VALUE_ATTACK);
			gainedXPItem.setValue(value);
		}
		{
			String reason = parseString(json, GAINEDXPITEM_REASON_ATTACK);
			gainedXPItem.setReason(reason);
		}
		
		return gainedXPItem;
	}

	/**
	 * Builds a talent from name, description and an int id; the element object is passed directly,
	 * with no parent key lookup.
	 */
	private MilitaryReportGeneralsEntity.Attacker.General.TalentsItem parseTalentsItemAttack(JsonObject json) {
		MilitaryReportGeneralsEntity.Attacker.General.TalentsItem talentsItem = new MilitaryReportGeneralsEntity.Attacker.General.TalentsItem();
		{
			String name = parseString(json, TALENTSITEM_NAME_ATTACK);
			talentsItem.setName(name);
		}
		{
			String description = parseString(json, TALENTSITEM_DESCRIPTION_ATTACK);
			talentsItem.setDescription(description);
		}
		{
			int id = parseInt(json, TALENTSITEM_ID_ATTACK);
			talentsItem.setId(id);
		}
		
		return talentsItem;
	}

	/**
	 * Same shape as a talent plus an int level. Example:
	 * {"name":"x","description":"y","id":3,"level":2} gives id 3 and level 2.
	 */
	private MilitaryReportGeneralsEntity.Attacker.General.SkillsItem parseSkillsItemAttack(JsonObject json) {
		MilitaryReportGeneralsEntity.Attacker.General.SkillsItem skillsItem = new MilitaryReportGeneralsEntity.Attacker.General.SkillsItem();
		{
			String name = parseString(json, SKILLSITEM_NAME_ATTACK);
			skillsItem.setName(name);
		}
		{
			String description = parseString(json, SKILLSITEM_DESCRIPTION_ATTACK);
			skillsItem.setDescription(description);
		}
		{
			int id = parseInt(json, SKILLSITEM_ID_ATTACK);
			skillsItem.setId(id);
		}
		{
			int level = parseInt(json, SKILLSITEM_LEVEL_ATTACK);
			skillsItem.setLevel(level);
		}
		
		return skillsItem;
	}

	/**
	 * Mirrors parseAttacker but builds Defender types. The code is duplicated rather than shared
	 * because Defender.General is a different class from Attacker.General. It returns null when
	 * the nested object is absent.
	 */
	private MilitaryReportGeneralsEntity.Defender parseDefender(JsonObject obj, String propertyName) {
		JsonObject json = getJsonObject(obj, propertyName);
		if (json == null) {
			return null;
		}

		MilitaryReportGeneralsEntity.Defender defender = new MilitaryReportGeneralsEntity.Defender();
		{
			String name = parseString(json, DEFENDER_NAME);
			defender.setName(name);
		}
		{
			MilitaryReportGeneralsEntity.Defender.General general = parseGeneral(json, DEFENDER_GENERAL);
			defender.setGeneral(general);
		}
		
		return defender;
	}

	/**
	 * Defender counterpart of parseGeneralAttack. It reads the same keys in the same order, so a
	 * field added to one general parser usually needs adding to the other.
	 */
	private MilitaryReportGeneralsEntity.Defender.General parseGeneral(JsonObject obj, String propertyName) {
		JsonObject json = getJsonObject(obj, propertyName);
		if (json == null) {
			return null;
		}

		MilitaryReportGeneralsEntity.Defender.General general = new MilitaryReportGeneralsEntity.Defender.General();
		{
			String name = parseString(json, GENERAL_NAME);
			general.setName(name);
		}
		{
			int level = parseInt(json, GENERAL_LEVEL);
			general.setLevel(level);
		}
		{
			String gender = parseString(json, GENERAL_GENDER);
			general.setGender(gender);
		}
		{
			int type = parseInt(json, GENERAL_TYPE);
			general.setType(type);
		}
		{
			int stage = parseInt(json, GENERAL_STAGE);
			general.setStage(stage);
		}
		{
			// Example: "gainedXP":[{"value":10,"reason":"kill"},{"value":5,"reason":"survive"}] is
			// turned into a two-element array, with each element converted by parseGainedXPItem.
			MilitaryReportGeneralsEntity.Defender.General.GainedXPItem[] gainedXP = parseArray(json, GENERAL_GAINEDXP,
					new BaseParser.NodeParser<MilitaryReportGeneralsEntity.Defender.General.GainedXPItem>() {
						@Override
						public MilitaryReportGeneralsEntity.Defender.General.GainedXPItem parseNode(JsonElement node) {
							// As on the Attacker side, a non-object element here throws and ends
							// the whole parse.
							JsonObject json = node.getAsJsonObject();
							return parseGainedXPItem(json);
						}
					});
			general.setGainedXP(gainedXP);
		}
		{
			MilitaryReportGeneralsEntity.Defender.General.TalentsItem[] talents = parseArray(json, GENERAL_TALENTS,
					new BaseParser.NodeParser<MilitaryReportGeneralsEntity.Defender.General.TalentsItem>() {
						@Override
						public MilitaryReportGeneralsEntity.Defender.General.TalentsItem parseNode(JsonElement node) {
							JsonObject json = node.getAsJsonObject();
							return parseTalentsItem(json);
						}
					});
			general.setTalents(talents);
		}
		{
			// Each skill element is converted by parseSkillsItem, which adds level to the talent
			// fields.
			MilitaryReportGeneralsEntity.Defender.General.SkillsItem[] skills = parseArray(json, GENERAL_SKILLS,
					new BaseParser.NodeParser<MilitaryReportGeneralsEntity.Defender.General.SkillsItem>() {
						@Override
						public MilitaryReportGeneralsEntity.Defender.General.SkillsItem parseNode(JsonElement node) {
							JsonObject json = node.getAsJsonObject();
							return parseSkillsItem(json);
						}
					});
			general.setSkills(skills);
		}
		{
			boolean isDead = parseBoolean(json, GENERAL_ISDEAD);
			general.setIsDead(isDead);
		}
		
		return general;
	}

	/**
	 * Defender copy of parseGainedXPItemAttack. json is non-null for the same reason, and the
	 * value is read as int and the reason as String.
	 */
	private MilitaryReportGeneralsEntity.Defender.General.GainedXPItem parseGainedXPItem(JsonObject json) {
		MilitaryReportGeneralsEntity.Defender.General.GainedXPItem gainedXPItem = new MilitaryReportGeneralsEntity.Defender.General.GainedXPItem();
		{
			int value = parseInt(json, GAINEDXPITEM_VALUE);
			gainedXPItem.setValue(value);
		}
		{
			String reason = parseString(json, GAINEDXPITEM_REASON);
			gainedXPItem.setReason(reason);
		}
		
		return gainedXPItem;
	}

	/**
	 * Defender copy of parseTalentsItemAttack, keyed by the unsuffixed TALENTSITEM_ constants.
	 */
	private MilitaryReportGeneralsEntity.Defender.General.TalentsItem parseTalentsItem(JsonObject json) {
		MilitaryReportGeneralsEntity.Defender.General.TalentsItem talentsItem = new MilitaryReportGeneralsEntity.Defender.General.TalentsItem();
		{
			String name = parseString(json, TALENTSITEM_NAME);
			talentsItem.setName(name);
		}
		{
			String description = parseString(json, TALENTSITEM_DESCRIPTION);
			talentsItem.setDescription(description);
		}
		{
			int id = parseInt(json, TALENTSITEM_ID);
			talentsItem.setId(id);
		}
		
		return talentsItem;
	}

	/**
	 * Defender copy of parseSkillsItemAttack. id and level are ints, so they can never be null on
	 * the resulting item.
	 */
	private MilitaryReportGeneralsEntity.Defender.General.SkillsItem parseSkillsItem(JsonObject json) {
		MilitaryReportGeneralsEntity.Defender.General.SkillsItem skillsItem = new MilitaryReportGeneralsEntity.Defender.General.SkillsItem();
		{
			String name = parseString(json, SKILLSITEM_NAME);
			skillsItem.setName(name);
		}
		{
			String description = parseString(json, SKILLSITEM_DESCRIPTION);
			skillsItem.setDescription(description);
		}
		{
			int id = parseInt(json, SKILLSITEM_ID);
			skillsItem.setId(id);
		}
		{
			int level = parseInt(json, SKILLSITEM_LEVEL);
			skillsItem.setLevel(level);
		}
		
		return skillsItem;
	}

}
