package org.pelrirel.android.v6.mvc.entity.premium.diamonds.transfer;

import java.io.Serializable;

/**
 * One realm of the player, shown by name in the transfer picker; the transfer names it by id.
 */
public class RealmItem implements Serializable {

	private static final long serialVersionUID = 3384736367465161334L;

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
