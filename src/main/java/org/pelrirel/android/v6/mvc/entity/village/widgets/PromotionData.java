package org.pelrirel.android.v6.mvc.entity.village.widgets;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.village.VillageWidget;

/**
 * The widget of a purchase promotion.
 */
public class PromotionData extends VillageWidget {

	private static final long serialVersionUID = 1L;

	private BonusPercent bonusPercent;

	public BonusPercent getBonusPercent() {
		return bonusPercent;
	}

	/**
	 * The bonus texts shown on the widget. Either one may be null.
	 */
	public static class BonusPercent implements Serializable {

		private static final long serialVersionUID = 1L;

		private String diamonds;
		private String chest;

		public String getDiamonds() {
			return diamonds;
		}

		public String getChest() {
			return chest;
		}
	}
}
