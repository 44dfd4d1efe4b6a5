/*
 * Person contract for family-tree views, adding name, gender, stage, type, children and mission
 * answers on top of IProfilePerson.
 */
package org.pelrirel.android.v6.mvc.entity.greatpeople.familytree;

import org.pelrirel.android.v6.mvc.entity.greatpeople.profile.IProfilePerson;

public interface IGreatPerson extends IProfilePerson {

    String getGender();

    String getName();

    int getStage();

    int getType();

    boolean getHaveChildren();

    boolean getIsOnMission();

}
