/*
 * Lists the chests of the inventory. initUI finds the container once, and updateUI clears it and
 * refills it with one row per ImperialItem. Each row loads the chest's picture from its URL and
 * shows its name, its description and its count, formatted through a string resource. A null chest
 * list leaves the container empty.
 */
package org.pelrirel.android.v6.mvc.view.inventory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.image.URLImageView;
import org.pelrirel.android.v6.mvc.controller.village.VillageController;
import org.pelrirel.android.v6.mvc.entity.inventory.ImperialItem;
import org.pelrirel.android.v6.mvc.entity.inventory.InventoryEntity;
import org.pelrirel.android.v6.mvc.view.AbstractView;

/**
 * The chests of the player's inventory, one row each with its picture, name, count and
 * description.
 */
public class InventoryChestsTabView extends AbstractView<InventoryEntity, VillageController> {

	private ViewGroup chests;

	@Override
	protected boolean isSwipable() {
		return false;
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.inventory_chests);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_inventory_chests;
	}

	@Override
	protected void initUI(View view) {
		chests = (ViewGroup) view.findViewById(R.id.inventory_chests);
	}

	@Override
	protected void updateUI() {
		// Clearing comes before the null check, so an update without chests still removes the rows
		// of the previous update.
		chests.removeAllViews();
		if (model.getChests() == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (ImperialItem chest : model.getChests()) {
			// Inflated without attaching, so the row takes the container's layout params and is
			// added only once, at the end of the loop.
			View row = inflater.inflate(R.layout.row_inventory_chest, chests, false);
			((URLImageView) row.findViewById(R.id.inventory_chest_image)).load(chest.getImageUrl(),
					getActivity(), true);
			((TextView) row.findViewById(R.id.inventory_chest_name)).setText(chest.getName());
			((TextView) row.findViewById(R.id.inventory_chest_count)).setText(getString(
					R.string.inventory_chest_count, chest.getItemCount()));
			((TextView) row.findViewById(R.id.inventory_chest_description)).setText(
					chest.getDescription());
			chests.addView(row);
		}
	}
}
