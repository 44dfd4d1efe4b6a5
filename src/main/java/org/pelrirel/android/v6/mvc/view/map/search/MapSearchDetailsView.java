package org.pelrirel.android.v6.mvc.view.map.search;

import android.view.View;
import android.widget.TextView;

import java.io.Serializable;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.map.GlobalMapController;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.util.ViewConstants;

/**
 * A place found by the map search, as its params give it: its name ("title"), its owner
 * ("userName") and its coordinates ("x", "y"). "Show on map" opens the map there.
 */
public class MapSearchDetailsView extends AbstractView<Serializable, GlobalMapController> {

	@Override
	protected boolean isSwipable() {
		return false;
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.map_search_details_title);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_map_search_details;
	}

	@Override
	protected void initUI(View view) {
		TextView nameText = (TextView) view.findViewById(R.id.map_search_details_name);
		nameText.setText(params.getString(ViewConstants.TITLE_KEY));
		TextView playerText = (TextView) view.findViewById(R.id.map_search_details_player);
		playerText.setText(params.getString(ViewConstants.PARAM_USER_NAME));
		TextView coordinatesText = (TextView) view
				.findViewById(R.id.map_search_details_coordinates);
		coordinatesText.setText(getString(R.string.global_map_coordinates,
				params.getInt(ViewConstants.PARAM_X), params.getInt(ViewConstants.PARAM_Y)));
		view.findViewById(R.id.map_search_details_show_on_map).setOnClickListener(
				new AbstractOnClickListener() {
					@Override
					protected void onClickInternal(View v) {
						controller.openGlobalMap(params.getInt(ViewConstants.PARAM_X),
								params.getInt(ViewConstants.PARAM_Y));
					}
				});
	}

	/**
	 * Everything shown comes from the params; there is no model.
	 */
	@Override
	protected void updateUI() {
	}
}
