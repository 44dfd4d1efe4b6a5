// Stand-in for the Facebook SDK 3.x enum of this name: only the states this project and the
// Session stand-in use. Here no session ever gets past OPENING.
package com.facebook;

public enum SessionState {
	CREATED,
	CREATED_TOKEN_LOADED,
	OPENING,
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}
