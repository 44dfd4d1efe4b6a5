package org.pelrirel.android.v6.mvc.entity;

import java.io.Serializable;

/**
 * A server message. Its type says how it is shown: 1 positive, 2 neutral, 3 error,
 * 4 confirmation, 5 logout, 6 step back, 7 load village, 8 update the app.
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private int type;
	private String text;

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}
}
