package org.pelrirel.android.v6.mvc.entity.militaryreport;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * The result tab of a military report, also the reply to activating protection.
 */
public class MilitaryReportResultEntity extends BaseEntity {

	private static final long serialVersionUID = -5635277786925001122L;

}
