/*
 * Shows a player's profile from its ProfileEntity model: the name, the points with spaced digit
 * groups, and the alliance. initUI finds the three text views and reports this view to the
 * tutorial manager before any model is drawn. updateUI then fills the views from the model each
 * time it runs.
 */
package org.pelrirel.android.v6.mvc.view.profile;

import android.view.View;
import android.widget.TextView;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.map.GlobalMapController;
import org.pelrirel.android.v6.mvc.entity.profile.ProfileEntity;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.tutorial.TutorialManager;
import org.pelrirel.android.v6.util.NumberUtils;

/**
 * Another player's profile: his name, points and alliance. The tutorial's current step sees it.
 */
public class ProfileMainTabView extends AbstractView<ProfileEntity, GlobalMapController> {

	private TextView name;
	private TextView points;
	private TextView alliance;

	@Override
	protected boolean isSwipable() {
		return false;
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.profile_title);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_profile;
	}

	@Override
	protected void initUI(View view) {
		name = (TextView) view.findViewById(R.id.profile_name);
		points = (TextView) view.findViewById(R.id.profile_points);
		alliance = (TextView) view.findViewById(R.id.profile_alliance);
		// The tutorial manager is told once the text views are bound, so it sees a view whose
		// fields already exist.
		TutorialManager.getInstance().onView(this);
	}

	@Override
	protected void updateUI() {
		name.setText(model.getName());
		points.setText(getString(R.string.profile_points,
				NumberUtils.formatNumberWithSpaces(model.getPoints())));
		// A null alliance name shows the no-alliance text instead.
		alliance.setText(model.getAllianceName() != null ? model.getAllianceName()
				: getRealString(R.string.profile_no_alliance));
	}
}
