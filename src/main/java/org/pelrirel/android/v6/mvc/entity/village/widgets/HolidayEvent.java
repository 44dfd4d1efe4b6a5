package org.pelrirel.android.v6.mvc.entity.village.widgets;

import org.pelrirel.android.v6.mvc.entity.village.VillageWidget;

/**
 * The widget of a holiday event.
 */
public class HolidayEvent extends VillageWidget {

	private static final long serialVersionUID = 1L;

	/**
	 * 1 halloween, 2 winter.
	 */
	private int type;

	public int getType() {
		return type;
	}
}
