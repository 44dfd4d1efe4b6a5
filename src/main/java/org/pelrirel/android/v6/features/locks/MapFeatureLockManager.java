package org.pelrirel.android.v6.features.locks;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.entity.GlobalData;
import org.pelrirel.android.v6.util.LevelsReward;

/**
 * Lock helpers for the menus of the map screens: padlocks inside menu items, dimmed labels and
 * whole menu items.
 */
public abstract class MapFeatureLockManager extends AbstractFeatureLockManager {

	private static final float LOCKED_ALPHA = 0.5f;

	/**
	 * The padlock view inside the container, or null when it has none.
	 */
	protected View findPadlock(View container) {
		return container.findViewById(R.id.padlock_circle);
	}

	protected void updateTextLabel(TextView label, boolean locked) {
		label.setAlpha(locked ? LOCKED_ALPHA : 1f);
	}

	/**
	 * Dims a locked item and shows its padlock; a tap then tells that it is locked. An open item
	 * gets unlockedListener back.
	 */
	protected void updateMapMenuItem(View item, boolean locked, LevelsReward feature,
			GlobalData.LockedFeatureInfo info, FragmentManager fragmentManager,
			View.OnClickListener unlockedListener) {
		item.setAlpha(locked ? LOCKED_ALPHA : 1f);
		updatePadlock(findPadlock(item), locked);
		if (locked) {
			setOnLockedClickListener(feature, info, fragmentManager, item);
		} else {
			item.setOnClickListener(unlockedListener);
		}
	}
}
