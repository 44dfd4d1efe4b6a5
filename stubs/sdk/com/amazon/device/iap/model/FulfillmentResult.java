// Stand-in for the Amazon In-App Purchasing API v2 enum of this name: the constants this project
// uses.
package com.amazon.device.iap.model;

public enum FulfillmentResult {
	FULFILLED,
	UNAVAILABLE
}
