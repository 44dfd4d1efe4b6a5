/*
 * Shows a table with one row per level, listing the wood, iron, stone and gold cost and, if
 * requested, the capacity. initView reads the dialog arguments, fixes the height of the inserted
 * area, sets or hides the info text, then reads the capacity flag and sets the title and the
 * capacity header. After that it inflates one row per LevelsInfoItem of the dialog's model into
 * tableLayout. The capacity step must come before the row step, because each row reads the
 * hasCapacity field it sets.
 */
package org.pelrirel.android.v6.mvc.view.build;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.dialog.EntityDialog;
import org.pelrirel.android.v6.mvc.controller.build.BuildScreenPricesController;
import org.pelrirel.android.v6.mvc.entity.build.BuildScreenPricesEntity;
import org.pelrirel.android.v6.mvc.entity.build.BuildScreenPricesEntity.LevelsInfoItem;
import org.pelrirel.android.v6.util.CustomLocaleUtil;
import org.pelrirel.android.v6.util.NumberUtils;

public class BuildScreenPricesDialog extends
		EntityDialog<BuildScreenPricesEntity, BuildScreenPricesController> {

	public static final String TAG = "BuildScreenPricesDialog";
	public static final String ARG_HAS_CAPACITY = "has_capacity";
	public static final String ARG_IS_ALLIANCE = "is_alliance";
	public static final String ARG_IS_SCIENCE = "is_science";
	
	private boolean hasCapacity;


	/**
	 * The title is left blank here and replaced in updateCheckCapacityAndTitle; the layout key
	 * names the scrollable content layout.
	 */
	@Override
	public Bundle getInitParams() {
		Bundle bundle = new Bundle();
		bundle.putString("title_txt", "");
		bundle.putInt("layout_r_id_scrollable", R.layout.dialog_build_screen_prices);
		return bundle;
	}
	
	private LinearLayout tableLayout;

	@Override
	protected void initView(View dialogView) {
		Bundle bundle = getArguments();
		RelativeLayout viewToInsert = (RelativeLayout) dialogView.findViewById(R.id.view_to_insert_non_scrollable);
		ViewGroup.LayoutParams params = viewToInsert.getLayoutParams();
		// The insert area is forced to the base dialog height from resources, whatever height its
		// layout declared.
		params.height = (int) getResources().getDimension(R.dimen.base_dialog_height);
		viewToInsert.setLayoutParams(params);
		
		tableLayout = (LinearLayout) dialogView.findViewById(R.id.build_screen_dialog_table_view);
		initInfo(dialogView, bundle);
		// This call must come before updateElements, because the rows read hasCapacity, which it
		// sets.
		updateCheckCapacityAndTitle(dialogView, bundle);
		updateElements(dialogView);
		// The superclass setup runs only after this dialog's own views are filled.
		super.initView(dialogView);
	}

	private void updateElements(View dialogView) {
		final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LevelsInfoItem[] levelsInfo = model.getLevelsInfo();
		// A null level list leaves the table without rows, and only the headers are shown.
		if (levelsInfo != null) {
			for (LevelsInfoItem item : levelsInfo) {
				// Each row is inflated without a parent and then appended to tableLayout in array
				// order, so row order follows level order in the model.
				View view = inflater.inflate(R.layout.row_build_screen_prices_dialog, null);
				
				TextView levelTextView = (TextView) view.findViewById(R.id.build_screen_prices_level);
				int level = item.getLevel();
				String levelString = CustomLocaleUtil.formatWithLocale("%s", level);
				levelTextView.setText(levelString);
				
				TextView capacityTextView = (TextView) view.findViewById(R.id.build_screen_prices_capacity);
				// GONE takes the capacity cell out of the layout, so rows without capacity line up
				// with the hidden header.
				if (hasCapacity) {
					int capacity = item.getCapacity();
					String capacityString = NumberUtils.formatResource(capacity);
					capacityTextView.setText(capacityString);
					capacityTextView.setVisibility(View.VISIBLE);
				} else {
					capacityTextView.setVisibility(View.GONE);
				}
				
				TextView woodTextView = (TextView) view.findViewById(R.id.build_screen_prices_wood);
				String wood = NumberUtils.formatResource(item.getCost().getWood());
				woodTextView.setText(wood);
				
				TextView ironTextView = (TextView) view.findViewById(R.id.build_screen_prices_iron);
				String iron = NumberUtils.formatResource(item.getCost().getIron());
				ironTextView.setText(iron);
				
				TextView stoneTextView = (TextView) view.findViewById(R.id.build_screen_prices_stone);
				String stone = NumberUtils.formatResource(item.getCost().getStone());
				stoneTextView.setText(stone);
				
				TextView goldTextView = (TextView) view.findViewById(R.id.build_screen_prices_gold);
				String gold = NumberUtils.formatResource(item.getCost().getGold());
				goldTextView.setText(gold);
				
				tableLayout.addView(view);
			}
		}
	}

	private void updateCheckCapacityAndTitle(View view, Bundle bundle) {
		// An absent argument reads as false, which gives the price-only title and hides the
		// capacity column.
		hasCapacity = bundle.getBoolean(ARG_HAS_CAPACITY);
		
		String title;
		if (hasCapacity) {
			title = getRealString(R.string.build_screen_dialog_price_and_effects);
		} else {
			title = getRealString(R.string.build_screen_dialog_price);
		}
		setDialogTitle(title);
		
		ImageView capacityHeader = (ImageView) view.findViewById(R.id.build_screen_dialog_capacity_header);
		capacityHeader.setVisibility(hasCapacity ? View.VISIBLE : View.GONE);
	}

	private void initInfo(View dialogView, Bundle bundle) {
		TextView info = (TextView) dialogView.findViewById(R.id.build_screen_dialog_effects_tv);
		boolean isAllianceHolding = bundle.getBoolean(ARG_IS_ALLIANCE);
		
		// For an alliance holding the info text is hidden; otherwise the string stored under
		// ARG_IS_SCIENCE is shown as the info text.
		if (isAllianceHolding) {
			info.setVisibility(View.GONE);
		} else {
			String infoString = bundle.getString(ARG_IS_SCIENCE);
			info.setText(infoString);
		}
	}
}
