package org.pelrirel.android.v6.mvc.entity.greatpeople.profile;

/**
 * What a portrait needs of any person: the id, the image and the state flags.
 */
public interface IProfilePerson {

	int getId();

	boolean getIsBaby();

	boolean getIsOnMission();

	boolean getIsHeir();

	boolean getIsMarryToEmperor();

	boolean getIsAlive();

	boolean getHasPendingGovernorSkills();

	boolean getHasPendingGovernorTraining();

	boolean getHasPendingGeneralSkills();

	boolean getHasPendingGeneralTraining();

	String getImg();

}
