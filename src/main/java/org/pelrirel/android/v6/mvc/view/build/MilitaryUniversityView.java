/*
 * Another university screen: the research labels are inherited, and only the reported category and
 * the title differ.
 */
package org.pelrirel.android.v6.mvc.view.build;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.util.ViewConstants;

/**
 * The military university's sciences.
 */
public class MilitaryUniversityView extends UniversityBuildScreenView {

	@Override
	public int getCategory() {
		return ViewConstants.CATEGORY_MILITARY_UNIVERSITY;
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.build_screen_military_university);
	}
}
