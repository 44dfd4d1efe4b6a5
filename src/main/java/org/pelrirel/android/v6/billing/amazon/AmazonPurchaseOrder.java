package org.pelrirel.android.v6.billing.amazon;

import com.amazon.device.iap.model.Receipt;

import org.pelrirel.android.v6.billing.PurchaseOrder;

/**
 * The server checks the receipt id with Amazon for the given Amazon user. Amazon signs no record,
 * so data and signature stay empty.
 */
public class AmazonPurchaseOrder extends PurchaseOrder {

	private static final long serialVersionUID = 1L;

	private final String amazonUserId;

	/**
	 * Kept for the fulfillment notice only; it is not sent.
	 */
	private final transient Receipt purchase;

	public AmazonPurchaseOrder(Receipt receipt, String amazonUserId, String intentionId) {
		super(receipt.getSku(), receipt.getReceiptId(), null, null, intentionId);
		this.amazonUserId = amazonUserId;
		this.purchase = receipt;
	}

	public Receipt getPurchase() {
		return purchase;
	}
}
