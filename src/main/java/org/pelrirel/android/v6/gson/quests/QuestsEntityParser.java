/*
 * Turns a quest-state JSON object into a QuestsEntity. deserializeEntity reads each top-level key
 * with the typed helpers inherited from AbstractEntityParser and passes each value to the matching
 * setter. The nested "reward" object goes to parseReward, which passes its own "resources" object
 * to parseResources, so data flows down three levels and each level builds its own object. The
 * parser keeps no state between calls; the key constants are the only shared data.
 */
package org.pelrirel.android.v6.gson.quests;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.pelrirel.android.v6.gson.AbstractEntityParser;
import org.pelrirel.android.v6.gson.BaseParser;
import org.pelrirel.android.v6.mvc.entity.quests.QuestsEntity;

public class QuestsEntityParser extends AbstractEntityParser<QuestsEntity> {

	/**
	 * Keys inside the nested resources object, read only by parseResources.
	 */
	private static final String RESOURCES_GOLD = "gold";
	private static final String RESOURCES_STONE = "stone";
	private static final String RESOURCES_IRON = "iron";
	private static final String RESOURCES_WOOD = "wood";

	/**
	 * Keys inside the reward object, read only by parseReward.
	 */
	private static final String REWARD_RESOURCES = "resources";
	private static final String REWARD_PREMIUM = "premium";
	private static final String REWARD_DIAMONDS = "diamonds";

	/**
	 * Top-level keys read by deserializeEntity; each string is used as the lookup key, so it must
	 * match the JSON field name exactly.
	 */
	private static final String QUESTSHOMEENTITY_NEXTGOAL = "nextGoal";
	private static final String QUESTSHOMEENTITY_REWARD = "reward";
	private static final String QUESTSHOMEENTITY_PROGRESSSTATE = "progressState";
	private static final String QUESTSHOMEENTITY_PROGRESSTARGET = "progressTarget";
	private static final String QUESTSHOMEENTITY_GOAL = "goal";
	private static final String QUESTSHOMEENTITY_DESCRIPTION = "description";
	private static final String QUESTSHOMEENTITY_TITLE = "title";
	private static final String QUESTSHOMEENTITY_IMGNUMBER = "imgNumber";
	private static final String QUESTSHOMEENTITY_ISCURRENTQUESTCOMPLETED = "isCurrentQuestCompleted";
	private static final String QUESTSHOMEENTITY_POINTS = "points";
	private static final String QUESTSHOMEENTITY_COMPLETEDQUESTSTABS = "completedQuestsTabs";
	private static final String QUESTSHOMEENTITY_AVAILABLETABS = "availableTabs";
	private static final String QUESTSHOMEENTITY_ACTIVETAB = "activeTab";
	private static final String QUESTSHOMEENTITY_COMPLETEDQUESTCOUNT = "completedQuestCount";
	private static final String QUESTSHOMEENTITY_AREQUESTSCOMPLETED = "areQuestsCompleted";

	@Override
	protected QuestsEntity deserializeEntity(JsonObject json, Type typeOfT,
			JsonDeserializationContext context) {
		// The entity is filled one field at a time; propertyName is a single reused local holding
		// the key for the next helper call, so each assignment has to come before the parse that
		// uses it.
		QuestsEntity questsHomeEntity = new QuestsEntity();
        String propertyName = QUESTSHOMEENTITY_AREQUESTSCOMPLETED;
		boolean areQuestsCompleted = parseBoolean(json, propertyName);
		questsHomeEntity.setAreQuestsCompleted(areQuestsCompleted);

        propertyName = QUESTSHOMEENTITY_COMPLETEDQUESTCOUNT;
		int completedQuestCount = parseInt(json, propertyName);
		questsHomeEntity.setCompletedQuestCount(completedQuestCount);

        propertyName = QUESTSHOMEENTITY_ACTIVETAB;
		int activeTab = parseInt(json, propertyName);
		questsHomeEntity.setActiveTab(activeTab);

        propertyName = QUESTSHOMEENTITY_AVAILABLETABS;
		// Each array element goes through INT_NODE_PARSER, giving a boxed Integer[] rather than an
		// int[]; completedQuestsTabs below is read the same way.
		Integer[] availableTabs = parseArray(json, propertyName,
                BaseParser.NodeParser.INT_NODE_PARSER);
		questsHomeEntity.setAvailableTabs(availableTabs);

        propertyName = QUESTSHOMEENTITY_COMPLETEDQUESTSTABS;
		Integer[] completedQuestsTabs = parseArray(json, propertyName,
                BaseParser.NodeParser.INT_NODE_PARSER);
		questsHomeEntity.setCompletedQuestsTabs(completedQuestsTabs);

        propertyName = QUESTSHOMEENTITY_POINTS;
		// points is read with parseLong, unlike the int counters around it, so the entity receives
		// a 64-bit value.
		long points = parseLong(json, propertyName);
		questsHomeEntity.setPoints(points);

        propertyName = QUESTSHOMEENTITY_ISCURRENTQUESTCOMPLETED;
		boolean isCurrentQuestCompleted = parseBoolean(json, propertyName);
		questsHomeEntity.setIsCurrentQuestCompleted(isCurrentQuestCompleted);

        propertyName = QUESTSHOMEENTITY_IMGNUMBER;
		int imgNumber = parseInt(json, propertyName);
		questsHomeEntity.setImgNumber(imgNumber);

        propertyName = QUESTSHOMEENTITY_TITLE;
		String title = parseString(json, propertyName);
		questsHomeEntity.setTitle(title);

        propertyName = QUESTSHOMEENTITY_DESCRIPTION;
		String description = parseString(json, propertyName);
		questsHomeEntity.setDescription(description);

        propertyName = QUESTSHOMEENTITY_GOAL;
		String goal = parseString(json, propertyName);
		questsHomeEntity.setGoal(goal);

        propertyName = QUESTSHOMEENTITY_PROGRESSTARGET;
		int progressTarget = parseInt(json, propertyName);
		questsHomeEntity.setProgressTarget(progressTarget);

        propertyName = QUESTSHOMEENTITY_PROGRESSSTATE;
		int progressState = parseInt(json, propertyName);
		questsHomeEntity.setProgressState(progressState);

        propertyName = QUESTSHOMEENTITY_REWARD;
		// The reward is a nested object, so it goes through parseReward, which may hand back null
		// instead of a Reward.
		QuestsEntity.Reward reward = parseReward(json, propertyName);
		questsHomeEntity.setReward(reward);

        propertyName = QUESTSHOMEENTITY_NEXTGOAL;
		String nextGoal = parseString(json, propertyName);
		questsHomeEntity.setNextGoal(nextGoal);

		return questsHomeEntity;
	}

	/**
	 * Fetches objectFieldName from jsonObj with getJsonObject and, when that gives an object,
	 * fills a new Reward with its resources, diamonds and premium; when it gives null the method
	 * returns null, so callers must allow a null reward.
	 */
	private QuestsEntity.Reward parseReward(JsonObject jsonObj,
			String objectFieldName) {
		JsonObject json = getJsonObject(jsonObj, objectFieldName);
		QuestsEntity.Reward reward;
		if (json == null) {
			reward = null;
		} else {
			reward = new QuestsEntity.Reward();
			// Resources sits one level further down; if getJsonObject gives null for it, resources
			// stays null while diamonds and premium are still read.
			String propertyName = REWARD_RESOURCES;
			QuestsEntity.Reward.Resources resources = parseResources(json,
					propertyName);
			reward.setResources(resources);

            propertyName = REWARD_DIAMONDS;
			int diamonds = parseInt(json, propertyName);
			reward.setDiamonds(diamonds);

            propertyName = REWARD_PREMIUM;
			// premium is kept as a String, not converted to a number or flag.
			String premium = parseString(json, propertyName);
			reward.setPremium(premium);
		}
		return reward;
	}

	/**
	 * Same pattern as parseReward one level deeper: returns null when getJsonObject gives null,
	 * otherwise a Resources whose wood, iron, stone and gold are read as ints.
	 */
	private QuestsEntity.Reward.Resources parseResources(JsonObject jsonObj,
			String objectFieldName) {
		JsonObject json = getJsonObject(jsonObj, objectFieldName);
		QuestsEntity.Reward.Resources resources;
		if (json == null) {
			resources = null;
		} else {
			resources = new QuestsEntity.Reward.Resources();
			String propertyName = RESOURCES_WOOD;
			int wood = parseInt(json, propertyName);
			resources.setWood(wood);

            propertyName = RESOURCES_IRON;
			int iron = parseInt(json, propertyName);
			resources.setIron(iron);

            propertyName = RESOURCES_STONE;
			int stone = parseInt(json, propertyName);
			resources.setStone(stone);

            propertyName = RESOURCES_GOLD;
			int gold = parseInt(json, propertyName);
			resources.setGold(gold);
		}
		return resources;
	}
}
