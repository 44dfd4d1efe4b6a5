package org.pelrirel.android.v6.mvc.view.alliance;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.view.build.UniversityBuildScreenView;
import org.pelrirel.android.v6.util.ViewConstants;

/**
 * The alliance's researches, a science screen paid for by the alliance.
 */
public class AllianceResearchesView extends UniversityBuildScreenView {

	@Override
	public int getCategory() {
		return ViewConstants.CATEGORY_ALLIANCE_RESEARCHES;
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.build_screen_alliance_researches);
	}
}
