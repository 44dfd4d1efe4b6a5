/*
 * Declares report-result calls under code 5038, taking reportId alone or with battleOfTheDay, plus
 * a protection activation call under code 5025.
 */
package org.pelrirel.android.v6.mvc.service.militaryreport;

import org.pelrirel.android.v6.mvc.entity.militaryreport.MilitaryReportResultEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

public interface MilitaryReportResultAsyncService extends AsyncService {

	@ServiceMethod("5038")
	public MilitaryReportResultEntity loadMilitaryReportResult(
			@Param("reportId") int reportId);

	/**
	 * Shares code 5038 with loadMilitaryReportResult and differs only by the battleOfTheDay
	 * argument.
	 */
	@ServiceMethod("5038")
	public MilitaryReportResultEntity loadBattleOfTheDayReport(
			@Param("reportId") int reportId,
			@Param("battleOfTheDay") int battleOfTheDay);

	/**
	 * Takes no arguments yet returns the same MilitaryReportResultEntity type as the report loads.
	 */
	@ServiceMethod("5025")
	public MilitaryReportResultEntity activateProtection();

}
