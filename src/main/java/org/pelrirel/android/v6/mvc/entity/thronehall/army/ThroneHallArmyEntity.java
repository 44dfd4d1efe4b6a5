package org.pelrirel.android.v6.mvc.entity.thronehall.army;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.entity.commandcenter.attack.AttackEntity;

/**
 * Throne hall army reply, the model of ThroneHallArmyView: the holding's units, by type with their
 * count.
 */
public class ThroneHallArmyEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private AttackEntity.ArmyOnFieldItem[] units;

	public AttackEntity.ArmyOnFieldItem[] getUnits() {
		return units;
	}
}
