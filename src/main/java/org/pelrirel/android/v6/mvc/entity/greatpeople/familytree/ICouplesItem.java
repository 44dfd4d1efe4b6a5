package org.pelrirel.android.v6.mvc.entity.greatpeople.familytree;

/**
 * One couple with its people.
 */
public interface ICouplesItem {

	IGreatPerson[] getFamily();

}
