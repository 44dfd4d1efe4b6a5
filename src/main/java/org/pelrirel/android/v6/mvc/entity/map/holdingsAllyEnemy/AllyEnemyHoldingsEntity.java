package org.pelrirel.android.v6.mvc.entity.map.holdingsAllyEnemy;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * Another player's holding, the model of EnemyHoldingDialog.
 */
public class AllyEnemyHoldingsEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int userId;

	public int getUserId() {
		return userId;
	}
}
