package org.pelrirel.android.v6.mvc.service.commandcenter.attack;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.entity.commandcenter.attack.AttackEntity;
import org.pelrirel.android.v6.mvc.entity.missions.MissionsEntity;
import org.pelrirel.android.v6.mvc.service.AsyncService;
import org.pelrirel.android.v6.mvc.service.annotation.Param;
import org.pelrirel.android.v6.mvc.service.annotation.ServiceMethod;

/**
 * The calls of an attack. The army goes as parallel lists of unit types and counts; the target is
 * a map position, left out when the attack has none yet.
 */
public interface AttackAsyncService extends AsyncService {

	/**
	 * The first step for a holding. Without a general id its top general leads; 0 is no general.
	 */
	@ServiceMethod("6051")
	public AttackEntity load(@Param("villageId") int villageId,
			@Param("generalId") Integer generalId);

	@ServiceMethod("6052")
	public BaseEntity openStep2(@Param("generalId") int generalId,
			@Param("unitTypes") String[] unitTypes, @Param("unitCounts") int[] unitCounts,
			@Param("formationId") int formationId, @Param("x") Integer x, @Param("y") Integer y);

	@ServiceMethod("6053")
	public BaseEntity loadAggressors();

	@ServiceMethod("6054")
	public MissionsEntity loadAllianceMissions(@Param("hasAlliance") boolean hasAlliance);

	@ServiceMethod("6055")
	public MissionsEntity loadPersonalMissions(@Param("hasAlliance") boolean hasAlliance);

	@ServiceMethod("6057")
	public AttackEntity attack(@Param("generalId") int generalId,
			@Param("unitTypes") String[] unitTypes, @Param("unitCounts") int[] unitCounts,
			@Param("formationId") int formationId, @Param("x") Integer x, @Param("y") Integer y,
			@Param("attackType") int attackType);

	/**
	 * Checks an attack on an NPC: whether the general gains experience and whether the battle
	 * would be lost.
	 */
	@ServiceMethod("6058")
	public AttackEntity checkNpcAttack(@Param("generalId") int generalId,
			@Param("unitTypes") String[] unitTypes, @Param("unitCounts") int[] unitCounts,
			@Param("formationId") int formationId, @Param("x") Integer x, @Param("y") Integer y);
}
