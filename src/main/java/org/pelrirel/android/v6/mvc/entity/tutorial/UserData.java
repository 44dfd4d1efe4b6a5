package org.pelrirel.android.v6.mvc.entity.tutorial;

import java.io.Serializable;

/**
 * The user a tutorial step points at, and his position on the map. Not the login UserData.
 */
public class UserData implements Serializable {

	private static final long serialVersionUID = -4689792904180084946L;

	private int id;
	private int x;
	private int y;

	public int getId() {
		return id;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
