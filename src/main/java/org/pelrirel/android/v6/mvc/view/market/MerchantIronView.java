/*
 * Gives the shared merchant page the iron picture and IRON_MERCHANT; everything else comes from
 * MerchantAbstractView.
 */
package org.pelrirel.android.v6.mvc.view.market;

import org.pelrirel.android.v6.R;

/**
 * The imperial merchant's page for iron.
 */
public class MerchantIronView extends MerchantAbstractView {

	@Override
	protected int getResourceDrawable() {
		return R.drawable.img_res_iron;
	}

	@Override
	protected int getResourceType() {
		return IRON_MERCHANT;
	}
}
