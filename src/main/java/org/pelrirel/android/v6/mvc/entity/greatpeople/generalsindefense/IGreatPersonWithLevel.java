/*
 * Extends IGreatPerson with a level and whether the person is the emperor.
 */
package org.pelrirel.android.v6.mvc.entity.greatpeople.generalsindefense;

import org.pelrirel.android.v6.mvc.entity.greatpeople.familytree.IGreatPerson;

public interface IGreatPersonWithLevel extends IGreatPerson {

	int getLevel();

	boolean getIsEmperor();

}
