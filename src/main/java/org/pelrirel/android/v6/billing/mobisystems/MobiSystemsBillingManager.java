/*
 * Runs the Google billing manager under the MobiSystems provider id. It gives the parent
 * constructor only the id and a two-part public licence key, with no intent action or package of
 * its own.
 */
package org.pelrirel.android.v6.billing.mobisystems;

import com.android.vending.billing.GoogleBillingManager;

import org.pelrirel.android.v6.config.ReleaseConfigurations;

public class MobiSystemsBillingManager extends GoogleBillingManager {

	private static final String MOBI_SYSTEMS_PUBLIC_LICENCE_KEY_PART_1 = "YOUR_MOBI_SYSTEMS_PUBLIC_LICENCE_KEY_PART_1";

	private static final String MOBI_SYSTEMS_PUBLIC_LICENCE_KEY_PART_2 = "YOUR_MOBI_SYSTEMS_PUBLIC_LICENCE_KEY_PART_2";

	public MobiSystemsBillingManager() {
		super(ReleaseConfigurations.Store.MOBI_SYSTEMS.getPaymentProviderId(), MOBI_SYSTEMS_PUBLIC_LICENCE_KEY_PART_1,
				MOBI_SYSTEMS_PUBLIC_LICENCE_KEY_PART_2);
	}

}
