/*
 * Declares one report call under code 5039 returning MilitaryReportArmiesEntity, in two forms: by
 * reportId alone or with an extra battleOfTheDay int.
 */
package org.pelrirel.android.v6.mvc.service.militaryreport;

import org.pelrirel.android.v6.mvc.entity.militaryreport.MilitaryReportArmiesEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface MilitaryReportArmiesAsyncService extends AsyncService {

	@ServiceMethod("5039")
	public MilitaryReportArmiesEntity loadMilitaryReportArmies(
			@Param("reportId") int reportId);

	/**
	 * Same code as the call above; only the added battleOfTheDay argument sets it apart.
	 */
	@ServiceMethod("5039")
	public MilitaryReportArmiesEntity loadMilitaryReportArmiesBattleOfTheDay(
			@Param("reportId") int reportId,
			@Param("battleOfTheDay") int battleOfTheDay);
}
