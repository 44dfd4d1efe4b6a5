package org.pelrirel.android.v6.mvc.entity.missions;

/**
 * The missions reply that refreshes an open MissionsDialog.
 */
public class MissionsEntity extends MissionsAbstractEntity {

	private static final long serialVersionUID = 1L;
}
