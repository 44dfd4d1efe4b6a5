/*
 * Shows a dialog that lists imperial items, one row each, with an image, optional quantity text, a
 * count badge, a name, a description and a boost button. newInstance puts only the layout id into
 * the arguments bundle and sets the item array and listener directly on the instance's fields.
 * initView then binds the list to an adapter built from that array. Pressing a row's button
 * dismisses the dialog and then passes the chosen item to the listener, if one is set.
 */
package org.pelrirel.android.v6.mvc.view.inventory;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.adapter.OptimisedItemAdapter;
import org.pelrirel.android.v6.custom.image.URLImageView;
import org.pelrirel.android.v6.dialog.BaseDialog;
import org.pelrirel.android.v6.mvc.entity.inventory.ImperialItem;

public class UseImperialItemsDialog extends BaseDialog {

	private ImperialItem[] items;
	private OnImperialItemUsedListener listener;

	public static UseImperialItemsDialog newInstance(ImperialItem[] items, OnImperialItemUsedListener listener) {
		UseImperialItemsDialog instance = new UseImperialItemsDialog();
		Bundle args = new Bundle();
		// Only the layout id travels in the arguments; the items and the listener are held in
		// plain fields.
		args.putInt("layout_r_id_scrollable",
				R.layout.dialog_use_items);
		instance.setArguments(args);
		instance.items = items;
		instance.listener = listener;

		return instance;
	}

	/**
	 * Replaces the listener after creation; null is allowed because the click handler checks for
	 * it.
	 */
	public void setListener(OnImperialItemUsedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void initView(View dialogView) {
		ListView listView = (ListView) dialogView.findViewById(R.id.dialog_use_item_lv);
		listView.setAdapter(new ImperialItemAdapter(getContext(), items));
	}

	private class ImperialItemAdapter extends OptimisedItemAdapter<ImperialItem> {

		public ImperialItemAdapter(Context ctx, ImperialItem[] items) {
			super(ctx, items);
		}

		@Override
		protected int getItemViewLayoutId(int viewType) {
			return R.layout.component_imperial_item_description;
		}

		@Override
		protected void updateView(View v, final ImperialItem item, int viewType, int position, ViewGroup parent) {
			URLImageView iv = getChild(v, R.id.imperial_item_description_iv);
			iv.load(item.getImageUrl(), getActivity(), true);

			Button boostBtn = getChild(v, R.id.imperial_item_description_btn_boost);
			boostBtn.setVisibility(View.VISIBLE);
			boostBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the listener runs, so the callback always
					// sees the dialog closing.
					dismiss();
					if(listener != null) {
						listener.onImperialItemUsed(item);
					}
				}
			});

			TextView quantityTv = getChild(v, R.id.imperial_item_quantity);
			// A null quantity hides the text with INVISIBLE rather than GONE, so the row keeps its
			// layout space.
			if(item.getQuantityVisual() == null) {
				quantityTv.setVisibility(View.INVISIBLE);
			} else {
				quantityTv.setVisibility(View.VISIBLE);
				quantityTv.setText(item.getQuantityVisual());
			}

			// the count badge is only shown when there is more than one item
			TextView countBadgeTv = getChild(v, R.id.imperial_item_description_badge);
			// A count of 0 or 1 hides the badge; a count of 3 shows "3".
			if(item.getItemCount() <= 1) {
				countBadgeTv.setVisibility(View.INVISIBLE);
			} else {
				countBadgeTv.setVisibility(View.VISIBLE);
				String badge = String.valueOf(item.getItemCount());
				countBadgeTv.setText(badge);
			}

			TextView headingTv = getChild(v, R.id.imperial_item_description_tv_heading);
			headingTv.setText(item.getName());

			TextView descriptionTv = getChild(v, R.id.imperial_item_description_tv_description);
			descriptionTv.setText(item.getDescription());
		}

	}

	public interface OnImperialItemUsedListener {
		void onImperialItemUsed(ImperialItem item);
	}

}
