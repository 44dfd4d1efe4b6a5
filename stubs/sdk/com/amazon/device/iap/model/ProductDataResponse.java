// Stand-in for the Amazon In-App Purchasing API v2 class of this name: only the members this
// project calls. Made by the PurchasingService stand-in with a not-successful status and no
// products.
package com.amazon.device.iap.model;

import java.util.Collections;
import java.util.Map;

public final class ProductDataResponse {

	public enum RequestStatus {
		SUCCESSFUL,
		FAILED,
		NOT_SUPPORTED
	}

	private final RequestStatus requestStatus;

	public ProductDataResponse(RequestStatus requestStatus) {
		this.requestStatus = requestStatus;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public Map<String, Product> getProductData() {
		return Collections.emptyMap();
	}
}
