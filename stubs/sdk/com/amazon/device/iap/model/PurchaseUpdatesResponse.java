// Stand-in for the Amazon In-App Purchasing API v2 class of this name: the project uses it as a
// type only. The PurchasingService stand-in hands an empty one to the listener.
package com.amazon.device.iap.model;

public final class PurchaseUpdatesResponse {
}
