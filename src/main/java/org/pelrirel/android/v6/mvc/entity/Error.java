/*
 * Holds the text of a reply's error; BaseEntity.hasError tests only that this object is present.
 */
package org.pelrirel.android.v6.mvc.entity;

import java.io.Serializable;

public class Error implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message;

	public String getMessage() {
		return message;
	}
}
