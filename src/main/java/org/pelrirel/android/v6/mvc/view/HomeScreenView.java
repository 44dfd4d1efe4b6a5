package org.pelrirel.android.v6.mvc.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.features.locks.AbstractFeatureLockManager;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.entity.GlobalData;
import org.pelrirel.android.v6.util.LevelsReward;

/**
 * A menu screen: a row for each item, with its icon, title and badge. A tap on a row goes to
 * dispatchListItemClick, unless the feature of the item is locked.
 */
public abstract class HomeScreenView<E extends Serializable, C extends IOController> extends
		AbstractView<E, C> {

	/**
	 * A badge of this value is a dot without a number.
	 */
	public static final int BADGE_DOT = -1431421;

	private ViewGroup itemsContainer;

	public static class HomeScreenListItem {

		public final int titleResId;
		public final int iconResId;
		public final int badgeNum;
		public int itemId;

		/**
		 * A badgeNum of 0 shows no badge.
		 */
		public HomeScreenListItem(int titleResId, int iconResId, int badgeNum, int itemId) {
			this.titleResId = titleResId;
			this.iconResId = iconResId;
			this.badgeNum = badgeNum;
			this.itemId = itemId;
		}
	}

	protected abstract HomeScreenListItem[] getItems();

	protected void dispatchListItemClick(View view, int position, HomeScreenListItem item) {
		playButtonSound();
	}

	@Override
	protected boolean isSwipable() {
		return false;
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_home_screen;
	}

	@Override
	protected void initUI(View view) {
		itemsContainer = (ViewGroup) view.findViewById(R.id.home_screen_items);
	}

	@Override
	protected void updateUI() {
		itemsContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		HomeScreenListItem[] items = getItems();
		for (int i = 0; i < items.length; i++) {
			final HomeScreenListItem item = items[i];
			final int position = i;
			View row = inflater.inflate(R.layout.item_home_screen, itemsContainer, false);
			row.setTag(item);
			((ImageView) row.findViewById(R.id.home_screen_item_icon)).setImageResource(item.iconResId);
			((TextView) row.findViewById(R.id.home_screen_item_title)).setText(item.titleResId);
			TextView badge = (TextView) row.findViewById(R.id.home_screen_item_badge);
			if (item.badgeNum == 0) {
				badge.setVisibility(View.GONE);
			} else {
				badge.setText(item.badgeNum == BADGE_DOT ? "" : String.valueOf(item.badgeNum));
			}
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dispatchListItemClick(v, position, item);
				}
			});
			itemsContainer.addView(row);
		}
	}

	/**
	 * Locks the rows whose item names a locked feature: the icon turns grey, the padlock shows and
	 * a tap tells that the feature is locked. The rows are found anew on each update.
	 */
	protected abstract class HomeScreenFeatureLockManager extends AbstractFeatureLockManager {

		protected abstract LevelsReward lockedFeatureForItemId(int itemId);

		@Override
		public void init(View root) {
		}

		@Override
		protected LevelsReward[] createFeatures() {
			return LevelsReward.values();
		}

		@Override
		protected void updateFeature(LevelsReward feature, GlobalData.LockedFeatureInfo info,
				boolean locked) {
			for (int i = 0; i < itemsContainer.getChildCount(); i++) {
				View row = itemsContainer.getChildAt(i);
				if (lockedFeatureForItemId(((HomeScreenListItem) row.getTag()).itemId) == feature) {
					updateImageIcon((ImageView) row.findViewById(R.id.home_screen_item_icon), locked);
					updatePadlock(row.findViewById(R.id.padlock_circle), locked);
					if (locked) {
						setOnLockedClickListener(feature, info, getCallbackSafeFragmentManager(), row);
					}
				}
			}
		}
	}
}
