/*
 * Holds the parts every server reply shares, and the reply entities extend it to add their own
 * fields. Callers can test hasError and hasMessage before reading the rest of a reply.
 */
package org.pelrirel.android.v6.mvc.entity;

import java.io.Serializable;

/**
 * The part every server reply shares: its messages, an error and the global data.
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Message[] messages;
	private Error error;
	private GlobalData globalData;

	/**
	 * True whenever an error object is present, even if its message is null.
	 */
	public boolean hasError() {
		return error != null;
	}

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	/**
	 * False for both a null array and an empty one, so callers need not check for null first.
	 */
	public boolean hasMessage() {
		return messages != null && messages.length > 0;
	}

	public Message[] getMessages() {
		return messages;
	}

	public void setMessages(Message[] messages) {
		this.messages = messages;
	}

	public GlobalData getGlobalData() {
		return globalData;
	}

	public void setGlobalData(GlobalData globalData) {
		this.globalData = globalData;
	}
}
