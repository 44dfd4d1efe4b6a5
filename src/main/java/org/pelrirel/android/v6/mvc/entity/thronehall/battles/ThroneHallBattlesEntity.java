package org.pelrirel.android.v6.mvc.entity.thronehall.battles;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * One page of the throne hall battles, the model of ThroneHallBattlesView: the page (the first
 * is 1), how many there are and the battles of the page.
 */
public class ThroneHallBattlesEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public static class BattlesItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private String opponent;
		private String result;
		private String date;

		public String getOpponent() {
			return opponent;
		}

		public String getResult() {
			return result;
		}

		public String getDate() {
			return date;
		}
	}

	private int page;
	private int pages;
	private BattlesItem[] battles;

	public int getPage() {
		return page;
	}

	public int getPages() {
		return pages;
	}

	public BattlesItem[] getBattles() {
		return battles;
	}
}
