package org.pelrirel.android.v6.mvc.entity.missions;

/**
 * The missions of the player and of the alliance. The personal list also holds the incoming
 * attacks.
 */
public interface IMissions {

	int getIncommingAttacks();

	MissionsAbstractEntity.MissionItem[] getAlliance();

	MissionsAbstractEntity.MissionItem[] getPersonal();
}
