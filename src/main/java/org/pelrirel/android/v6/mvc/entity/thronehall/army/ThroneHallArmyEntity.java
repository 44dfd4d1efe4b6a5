package org.pelrirel.android.v6.mvc.entity.thronehall.army;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * Throne hall army reply, the model of ThroneHallArmyView.
 */
public class ThroneHallArmyEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;
}
