/*
 * Gives the science screens their research wording for the start, cancel and per-item buttons on
 * top of BuildScreenView.
 */
package org.pelrirel.android.v6.mvc.view.build;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.entity.build.BuildScreenEntity.ItemsItem;
import org.pelrirel.android.v6.util.ViewConstants;

/**
 * The university's sciences of the economy; the other science screens are built on it.
 */
public class UniversityBuildScreenView extends BuildScreenView {

	@Override
	public int getCategory() {
		return ViewConstants.CATEGORY_ECONOMY_UNIVERSITY;
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.build_screen_university);
	}

	@Override
	protected int getStartButtonLabel() {
		return R.string.start_research;
	}

	@Override
	protected int getCancelItemButtonLabel() {
		return R.string.cancel_research;
	}

	@Override
	protected int getConstructButtonTitleId(ItemsItem value) {
		// Every item gets the same label whatever its level, unlike the town hall, which picks
		// build for level 0 and upgrade otherwise.
		return R.string.build_screen_research;
	}
}
