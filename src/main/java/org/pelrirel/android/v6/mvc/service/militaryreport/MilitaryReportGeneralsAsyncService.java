/*
 * Declares one report call under code 5040 returning MilitaryReportGeneralsEntity, either by
 * reportId alone or with an extra battleOfTheDay int.
 */
package org.pelrirel.android.v6.mvc.service.militaryreport;

import org.pelrirel.android.v6.mvc.entity.militaryreport.MilitaryReportGeneralsEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface MilitaryReportGeneralsAsyncService extends AsyncService {

	@ServiceMethod("5040")
	public MilitaryReportGeneralsEntity loadMilitaryReportGenerals(
			@Param("reportId") int reportId);

	/**
	 * Uses the same code 5040 as the call above and adds only battleOfTheDay alongside reportId.
	 */
	@ServiceMethod("5040")
	public MilitaryReportGeneralsEntity loadMilitaryReportGeneralsBattleOfTheDay(
			@Param("reportId") int reportId,
			@Param("battleOfTheDay") int battleOfTheDay);

}
