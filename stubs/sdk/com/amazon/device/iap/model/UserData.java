// Stand-in for the Amazon In-App Purchasing API v2 class of this name: only the member this
// project calls. The PurchasingService stand-in never makes one, since it reports no user.
package com.amazon.device.iap.model;

public final class UserData {

	public String getUserId() {
		return null;
	}
}
