package org.pelrirel.android.v6.util;

/**
 * Features that unlock as the player levels up. A feature is locked while the locked-features map
 * of PelriRelV6App holds its name as a key.
 */
public enum LevelsReward {
	GLOBAL_MAP, QUESTS, ASK_FOR_HELP, RANKING, JOIN_ALLIANCE, THRONE_HALL, DAILY_QUESTS,
	WHEEL_OF_FORTUNE, DEVELOPMENT_QUEUE_SLOT_3, DEVELOPMENT_QUEUE_SLOT_4
}
