package org.pelrirel.android.v6.mvc.entity.greatpeople.generalsindefense;

/**
 * A list of people to choose a general or a governor from.
 */
public interface ISelectGovernorGeneral {

	IGreatPersonWithLevel[] getGreatPeople();

}
