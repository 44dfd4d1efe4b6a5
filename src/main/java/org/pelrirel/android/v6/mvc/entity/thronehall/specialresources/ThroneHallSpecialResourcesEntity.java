package org.pelrirel.android.v6.mvc.entity.thronehall.specialresources;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * Throne hall special resources reply, the model of ThroneHallSpecialResourcesView.
 */
public class ThroneHallSpecialResourcesEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;
}
