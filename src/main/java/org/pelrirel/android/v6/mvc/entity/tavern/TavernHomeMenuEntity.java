/*
 * Three menu entries, each with a show flag and a notification flag; the wheel entry subclasses
 * the common item to add its spin count. The getters hand back the stored objects, so an absent
 * entry comes back null.
 */
package org.pelrirel.android.v6.mvc.entity.tavern;

import java.io.Serializable;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * The tavern menu. An absent item is not shown.
 */
public class TavernHomeMenuEntity extends BaseEntity {

	private static final long serialVersionUID = -1223206324285341420L;

	public static class TavernMenuItem implements Serializable {

		private static final long serialVersionUID = -3260162615487505390L;

		private boolean show;
		private boolean hasNotification;

		/**
		 * Named show() rather than isShow(), so bean tools do not see it as a property.
		 */
		public boolean show() {
			return show;
		}

		public boolean isHasNotification() {
			return hasNotification;
		}
	}

	/**
	 * The wheel's badge is its number of spins left.
	 */
	public static class WheelMenuItem extends TavernMenuItem {

		private static final long serialVersionUID = -4665200858402338822L;

		private int spinLeft;

		public int getSpinLeft() {
			return spinLeft;
		}
	}

	private TavernMenuItem dailyQuest;
	/**
	 * Declared as the subclass so that getWheelOfFortune can offer getSpinLeft without a cast.
	 */
	private WheelMenuItem wheelOfFortune;
	private TavernMenuItem gameOfLuck;

	public TavernMenuItem getDailyQuest() {
		return dailyQuest;
	}

	public WheelMenuItem getWheelOfFortune() {
		return wheelOfFortune;
	}

	public TavernMenuItem getGameOfLuck() {
		return gameOfLuck;
	}
}
