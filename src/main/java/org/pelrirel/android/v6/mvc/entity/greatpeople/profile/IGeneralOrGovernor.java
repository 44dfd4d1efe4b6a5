package org.pelrirel.android.v6.mvc.entity.greatpeople.profile;

/**
 * A general or governor assigned to a holding. A person that is not real is drawn as an empty
 * portrait.
 */
public interface IGeneralOrGovernor extends IProfilePerson {

	boolean getWillLoseSkillBonuses();

	String[] getSkills();

	boolean getIsEmperor();

	boolean getIsRealPerson();

	int getLevel();

}
