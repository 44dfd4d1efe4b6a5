/*
 * Gives the shared merchant page the stone picture and STONE_MERCHANT; everything else comes from
 * MerchantAbstractView.
 */
package org.pelrirel.android.v6.mvc.view.market;

import org.pelrirel.android.v6.R;

/**
 * The imperial merchant's page for stone.
 */
public class MerchantStoneView extends MerchantAbstractView {

	@Override
	protected int getResourceDrawable() {
		return R.drawable.img_res_stone;
	}

	@Override
	protected int getResourceType() {
		return STONE_MERCHANT;
	}
}
