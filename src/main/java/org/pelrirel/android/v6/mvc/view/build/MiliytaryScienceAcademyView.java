/*
 * Extends the academy screen but overrides both of its methods, so apart from category and title
 * it acts as the university screen, with research labels.
 */
package org.pelrirel.android.v6.mvc.view.build;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.util.ViewConstants;

/**
 * The military science academy's sciences.
 */
public class MiliytaryScienceAcademyView extends AcademyBuildScreenView {

	@Override
	public int getCategory() {
		return ViewConstants.CATEGORY_MILITARY_ACADEMY;
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.build_screen_military_academy);
	}
}
