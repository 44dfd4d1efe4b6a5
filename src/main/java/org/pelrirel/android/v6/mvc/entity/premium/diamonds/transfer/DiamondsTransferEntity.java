package org.pelrirel.android.v6.mvc.entity.premium.diamonds.transfer;

import org.pelrirel.android.v6.mvc.entity.BaseEntity;

/**
 * The diamonds of the realm the player is in, and his other realms, where he can send them.
 */
public class DiamondsTransferEntity extends BaseEntity {

	private static final long serialVersionUID = 6025517405731860121L;

	private int availableDiamonds;
	private RealmItem[] realms;

	public int getAvailableDiamonds() {
		return availableDiamonds;
	}

	/**
	 * Never null: a reply without realms has none.
	 */
	public RealmItem[] getRealms() {
		return realms == null ? new RealmItem[0] : realms;
	}
}
