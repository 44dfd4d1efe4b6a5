// Stand-in for the Amazon In-App Purchasing API v2 class of this name: only the members this
// project calls. The PurchasingService stand-in hands one without receipts to the listener, since
// nothing is bought.
package com.amazon.device.iap.model;

import java.util.Collections;
import java.util.List;

public final class PurchaseUpdatesResponse {

	public List<Receipt> getReceipts() {
		return Collections.emptyList();
	}
}
