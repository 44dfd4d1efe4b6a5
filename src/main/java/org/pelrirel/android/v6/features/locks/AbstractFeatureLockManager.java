package org.pelrirel.android.v6.features.locks;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.dialog.DialogFactory;
import org.pelrirel.android.v6.mvc.entity.GlobalData;
import org.pelrirel.android.v6.util.LevelsReward;

/**
 * Goes through the features a view lists and lets the subclass show each one locked or open. A
 * feature is locked while the map holds its LevelsReward name; a null map locks nothing.
 */
public abstract class AbstractFeatureLockManager implements FeatureLockManager {

	private static final String LOCKED_DIALOG_TAG = "feature_locked_dialog";

	private LevelsReward[] features;

	protected abstract LevelsReward[] createFeatures();

	protected abstract void updateFeature(LevelsReward feature, GlobalData.LockedFeatureInfo info,
			boolean locked);

	@Override
	public void update(Map<String, GlobalData.LockedFeatureInfo> lockedFeatures) {
		if (features == null) {
			features = createFeatures();
		}
		for (LevelsReward feature : features) {
			boolean locked = lockedFeatures != null && lockedFeatures.containsKey(feature.name());
			GlobalData.LockedFeatureInfo info = locked ? lockedFeatures.get(feature.name()) : null;
			updateFeature(feature, info, locked);
		}
	}

	/**
	 * A locked feature's icon is shown in grey.
	 */
	protected void updateImageIcon(ImageView icon, boolean locked) {
		if (locked) {
			ColorMatrix greyscale = new ColorMatrix();
			greyscale.setSaturation(0);
			icon.setColorFilter(new ColorMatrixColorFilter(greyscale));
		} else {
			icon.clearColorFilter();
		}
	}

	/**
	 * The padlock shows only while the feature is locked. A view without a padlock passes null.
	 */
	protected void updatePadlock(View padlock, boolean locked) {
		if (padlock != null) {
			padlock.setVisibility(locked ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * A tap on any of the views, null ones left out, tells that the feature is still locked
	 * instead of opening it.
	 */
	protected void setOnLockedClickListener(LevelsReward feature, GlobalData.LockedFeatureInfo info,
			final FragmentManager fragmentManager, View... views) {
		View.OnClickListener lockedListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogFactory.createErrorDialog(R.string.feature_locked).show(fragmentManager,
						LOCKED_DIALOG_TAG);
			}
		};
		for (View view : views) {
			if (view != null) {
				view.setOnClickListener(lockedListener);
			}
		}
	}
}
