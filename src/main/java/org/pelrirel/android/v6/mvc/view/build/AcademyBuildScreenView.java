/*
 * Keeps all of the university screen's behaviour and labels, overriding only the category it
 * reports and its title.
 */
package org.pelrirel.android.v6.mvc.view.build;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.util.ViewConstants;

/**
 * The economy science academy's sciences.
 */
public class AcademyBuildScreenView extends UniversityBuildScreenView {

	@Override
	public int getCategory() {
		return ViewConstants.CATEGORY_ECONOMY_ACADEMY;
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.build_screen_academy);
	}
}
