package org.pelrirel.android.v6.mvc.entity.thronehall.battles;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * One page of the throne hall battles, the model of ThroneHallBattlesView.
 */
public class ThroneHallBattlesEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;
}
