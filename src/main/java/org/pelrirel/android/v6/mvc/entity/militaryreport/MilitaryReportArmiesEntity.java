package org.pelrirel.android.v6.mvc.entity.militaryreport;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * The armies tab of a military report.
 */
public class MilitaryReportArmiesEntity extends BaseEntity {

	private static final long serialVersionUID = -8242485950092285776L;

}
