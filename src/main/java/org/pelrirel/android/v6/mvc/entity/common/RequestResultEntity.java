package org.pelrirel.android.v6.mvc.entity.common;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * Reply of an action that only reports whether it worked. The messages say what happened.
 */
public class RequestResultEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private boolean success;

	public boolean success() {
		return success;
	}
}
