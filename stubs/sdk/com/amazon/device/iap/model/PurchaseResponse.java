// Stand-in for the Amazon In-App Purchasing API v2 class of this name: only the members this
// project calls. Made by the PurchasingService stand-in with a not-successful status and no
// receipt.
package com.amazon.device.iap.model;

public final class PurchaseResponse {

	public enum RequestStatus {
		SUCCESSFUL,
		ALREADY_PURCHASED,
		FAILED,
		INVALID_SKU,
		NOT_SUPPORTED
	}

	private final RequestStatus requestStatus;

	public PurchaseResponse(RequestStatus requestStatus) {
		this.requestStatus = requestStatus;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public Receipt getReceipt() {
		return null;
	}
}
