// Stand-in for the Amazon In-App Purchasing API v2 class of this name: only the members this
// project calls. Made by the PurchasingService stand-in with a not-successful status and no user.
package com.amazon.device.iap.model;

public final class UserDataResponse {

	public enum RequestStatus {
		SUCCESSFUL,
		FAILED,
		NOT_SUPPORTED
	}

	private final RequestStatus requestStatus;

	public UserDataResponse(RequestStatus requestStatus) {
		this.requestStatus = requestStatus;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public UserData getUserData() {
		return null;
	}
}
