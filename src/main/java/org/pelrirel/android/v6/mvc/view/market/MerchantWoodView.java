/*
 * Gives the shared merchant page the wood picture and WOOD_MERCHANT; everything else comes from
 * MerchantAbstractView.
 */
package org.pelrirel.android.v6.mvc.view.market;

import org.pelrirel.android.v6.R;

/**
 * The imperial merchant's page for wood.
 */
public class MerchantWoodView extends MerchantAbstractView {

	@Override
	protected int getResourceDrawable() {
		return R.drawable.img_res_wood;
	}

	@Override
	protected int getResourceType() {
		return WOOD_MERCHANT;
	}
}
