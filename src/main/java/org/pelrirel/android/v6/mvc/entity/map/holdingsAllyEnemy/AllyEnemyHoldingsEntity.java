package org.pelrirel.android.v6.mvc.entity.map.holdingsAllyEnemy;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * Another player's holding, the model of EnemyHoldingDialog: the holding's name and place and its
 * owner. A user id of 0 means no holding stands there.
 */
public class AllyEnemyHoldingsEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int userId;
	private String userName;
	private String name;
	private int x;
	private int y;

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getName() {
		return name;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
