package org.pelrirel.android.v6.mvc.entity.greatpeople.familytree;

/**
 * People shown in a grid of three portraits a row.
 */
public interface IThreeColumn {

	IGreatPerson[] getPeoples();

}
