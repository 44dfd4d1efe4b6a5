package org.pelrirel.android.v6.mvc.entity.dailyquests;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * The wheel of fortune: its prizes, the spins left and, after a spin, the prize won until it is
 * claimed. A respin costs diamonds; a video may multiply the prize won.
 */
public class WheelOfFortuneEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * wonPrize of no prize won.
	 */
	public static final int NO_PRIZE = -1;

	public static class Prize implements Serializable {

		private static final long serialVersionUID = 1L;

		private long amount;
		private String description;

		public long getAmount() {
			return amount;
		}

		public String getDescription() {
			return description;
		}
	}

	private Prize[] prizes;
	private int spinLeft;
	private int wonPrize = NO_PRIZE;
	private boolean canRespin;
	private int respinCost;
	private int adVideoMultiplier;

	public Prize[] getPrizes() {
		return prizes;
	}

	public int getSpinLeft() {
		return spinLeft;
	}

	/**
	 * The index of the prize won, or NO_PRIZE.
	 */
	public int getWonPrize() {
		return wonPrize;
	}

	public boolean getCanRespin() {
		return canRespin;
	}

	public int getRespinCost() {
		return respinCost;
	}

	/**
	 * 0 when no video is offered.
	 */
	public int getAdVideoMultiplier() {
		return adVideoMultiplier;
	}
}
