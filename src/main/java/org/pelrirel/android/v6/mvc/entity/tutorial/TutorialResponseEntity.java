package org.pelrirel.android.v6.mvc.entity.tutorial;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * Reply to a tutorial step or reward request. Only its global data is read.
 */
public class TutorialResponseEntity extends BaseEntity {

	private static final long serialVersionUID = -6606182029287860119L;

}
