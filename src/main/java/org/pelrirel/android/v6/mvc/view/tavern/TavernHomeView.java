/*
 * Builds the tavern home menu from the model. Daily quests, wheel of fortune and game of luck are
 * each listed only when present and flagged to show, in that order. Each entry gets a badge based
 * on its notification flag. A click blocks the screen and dispatches by item id to the matching
 * controller open call. The feature lock manager maps the daily quests and wheel ids to level
 * rewards.
 */
package org.pelrirel.android.v6.mvc.view.tavern;

import android.view.View;

import java.util.LinkedList;
import java.util.List;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.controller.tavern.TavernHomeController;
import org.pelrirel.android.v6.mvc.entity.tavern.TavernHomeMenuEntity;
import org.pelrirel.android.v6.mvc.view.HomeScreenView;
import org.pelrirel.android.v6.util.LevelsReward;

public class TavernHomeView extends
		HomeScreenView<TavernHomeMenuEntity, TavernHomeController> {

	/**
	 * These ids link getItems, dispatchListItemClick and lockedFeatureForItemId; changing one
	 * means changing all three switches.
	 */
	public static final int ITEM_ID_DAILY_QUESTS = 1;
	public static final int ITEM_ID_WHEEL_OF_FORTUNE = 2;
	public static final int ITEM_ID_GAME_OF_LUCK = 3;

	/**
	 * The list is reused across calls and cleared at the start of getItems, so entries do not pile
	 * up when the menu is rebuilt.
	 */
	private List<HomeScreenListItem> menuItems = new LinkedList<HomeScreenListItem>();

	@Override
	protected HomeScreenListItem[] getItems() {
		menuItems.clear();
		HomeScreenListItem[] items = null;

		TavernHomeMenuEntity.TavernMenuItem dailyQuests = model
				.getDailyQuest();
		// A single badge variable is shared by the three entries, which is why it is reset to 0
		// before the wheel and game of luck checks.
		int badgeNum = 0;
		if (dailyQuests != null && dailyQuests.show()) {
			if (dailyQuests.isHasNotification()) {
				badgeNum = BADGE_DOT;
			}
			menuItems.add(new HomeScreenListItem(R.string.view_title_daily_quests,
					R.drawable.tavern_home_icon_dailyquests, badgeNum,
					ITEM_ID_DAILY_QUESTS));
		}

		TavernHomeMenuEntity.WheelMenuItem wheel = model
				.getWheelOfFortune();
		if (wheel != null && wheel.show()) {
			badgeNum = 0;
			if (wheel.isHasNotification()) {
				// The wheel shows its remaining spins instead of a dot: with 3 spins left and a
				// notification the badge is 3, and without a notification it is 0.
				badgeNum = wheel.getSpinLeft();
			}
			menuItems.add(new HomeScreenListItem(
					R.string.title_wheel_of_fortune,
					R.drawable.tavern_home_icon_wheel, badgeNum,
					ITEM_ID_WHEEL_OF_FORTUNE));
		}

		TavernHomeMenuEntity.TavernMenuItem gameOfLuck = model
				.getGameOfLuck();
		if (gameOfLuck != null && gameOfLuck.show()) {
			badgeNum = 0;
			if (gameOfLuck.isHasNotification()) {
				badgeNum = BADGE_DOT;
			}
			menuItems.add(new HomeScreenListItem(R.string.game_of_luck,
					R.drawable.tavern_home_icon_gameofluck, badgeNum,
					ITEM_ID_GAME_OF_LUCK));
		}

		// Positions follow insertion order, so a hidden entry moves the later ones up; a model
		// with none of the three entries gives an empty array.
		items = new HomeScreenListItem[menuItems.size()];
		return menuItems.toArray(items);
	}

	@Override
	protected String getTitle() {
		return getRealString(R.string.view_title_tavern);
	}

	@Override
	protected void dispatchListItemClick(View view, int position,
	                                     HomeScreenListItem item) {
		super.dispatchListItemClick(view, position, item);
		// The screen is blocked after the base dispatch; only an unknown id unblocks it here,
		// since no screen is opened for it.
		blockScreen();
		switch (item.itemId) {
		case ITEM_ID_DAILY_QUESTS:
			controller.openDailyQuests();
			break;
		case ITEM_ID_WHEEL_OF_FORTUNE:
			controller.openWheelOfFortune();
			break;
		case ITEM_ID_GAME_OF_LUCK:
			controller.openGameOfLuck();
			break;
		default:
			unblockScreen();
			break;
		}
	}

	@Override
	protected HomeScreenFeatureLockManager createFeatureLockManager() {
		return new HomeScreenFeatureLockManager() {
			@Override
			protected LevelsReward lockedFeatureForItemId(int itemId) {
				// Game of luck and any unknown id fall through, and null is returned for them.
				LevelsReward lockedFeature = null;
				switch (itemId) {

				case ITEM_ID_DAILY_QUESTS:
					lockedFeature = LevelsReward.DAILY_QUESTS;
					break;
				case ITEM_ID_WHEEL_OF_FORTUNE:
					lockedFeature = LevelsReward.WHEEL_OF_FORTUNE;
					break;
				default:
					break;
				}
				return lockedFeature;
			}
		};
	}
}
