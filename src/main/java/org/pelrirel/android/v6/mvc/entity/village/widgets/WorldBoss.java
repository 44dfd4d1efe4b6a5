package org.pelrirel.android.v6.mvc.entity.village.widgets;

import org.pelrirel.android.v6.mvc.entity.village.VillageWidget;

/**
 * The world boss widget.
 */
public class WorldBoss extends VillageWidget {

	private static final long serialVersionUID = 1L;

	/**
	 * 1 and 3 active, 2 upcoming, 4 failed.
	 */
	private int timeStatus;

	public int getTimeStatus() {
		return timeStatus;
	}
}
