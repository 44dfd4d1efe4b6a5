package org.pelrirel.android.v6.mvc.entity.diary;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * The activity log shown in ActivityLogDialog.
 */
public class ActivityLogEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;
}
