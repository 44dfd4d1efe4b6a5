/*
 * Fills one reusable row of the build list for each ItemsItem: the icon, the construct button and
 * the background are set first, then the title, the four resource costs and the build time. Every
 * call reads the current BuildScreenEntity through buildScreen.getModel(), so the available
 * resources, the queue and the province lock are shared with the screen rather than copied. The
 * icon and the button carry a ListItemClickInfo tag under R.id.CLICK_INFO_KET, so one global click
 * listener can tell which control and which item were clicked. The background is set before the
 * texts because a gray row suppresses the red "not enough" color on costs.
 */
package org.pelrirel.android.v6.mvc.view.build;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.adapter.ViewProvider;
import org.pelrirel.android.v6.mvc.entity.build.BuildScreenEntity;
import org.pelrirel.android.v6.mvc.entity.build.BuildScreenEntity.AvailableResources;
import org.pelrirel.android.v6.mvc.entity.build.BuildScreenEntity.ItemsItem;
import org.pelrirel.android.v6.mvc.entity.build.BuildScreenEntity.ItemsItem.RequirementsItem;
import org.pelrirel.android.v6.tutorial.listener.OnClickBroadcastListener;
import org.pelrirel.android.v6.util.CustomLocaleUtil;
import org.pelrirel.android.v6.util.ImageUtil;
import org.pelrirel.android.v6.util.NumberUtils;
import org.pelrirel.android.v6.util.ViewConstants;

public class BuildScreenListViewProvider implements ViewProvider<ItemsItem> {
	
	/**
	 * Both colors are resolved once, when the class loads, from the application instance, so that
	 * instance must already exist the first time this class is touched.
	 */
	private static final int COLOR_RED = PelriRelV6App.getInstance().getResources().getColor(R.color.TextColorRed);
	private static final int COLOR_DEFAULT = PelriRelV6App.getInstance().getResources().getColor(R.color.TextColorInDefaultBackground);
	/**
	 * getTitle picks one of these two patterns: for name "Farm" and level "3" the first gives
	 * "Farm [3]" and the second gives "[3] Farm".
	 */
	private static final String TITLE_PATTERN = "%s [%s]";//"Name [Level]"
	private static final String TITLE_PATTERN_RTL_GINGERBREAD = "[%s] %s"; //"[Level] Name"
	private View.OnClickListener mGlobalClickListener;
	private BuildScreenView buildScreen;
	private Context context;

	/**
	 * A click payload stored as a view tag: action says whether the icon or the button was hit,
	 * and position is -1 unless the three-argument constructor is used, as it is for the button.
	 */
	public static class ListItemClickInfo {
		public static final int ICON_CLICKED = 1;
		public static final int BUTTON_CLICKED = 2;

		private int action;
		private ItemsItem entity;
		private int position;

		public ListItemClickInfo(ItemsItem entity, int action) {
			this(entity, action, -1);
		}

		public ListItemClickInfo(ItemsItem entity, int action, int position) {
			this.entity = entity;
			this.action = action;
			this.position = position;
		}

		public ItemsItem getEntity() {
			return entity;
		}

		public int getAction() {
			return action;
		}

		public int getPosition() {
			return position;
		}
	}

	public BuildScreenListViewProvider(Context context, View.OnClickListener mGlobalClickListener, BuildScreenView buildScreen) {
		this.mGlobalClickListener = mGlobalClickListener;
		this.buildScreen = buildScreen;
		this.context = context;
	}

	public static String getTitle(ItemsItem item) {
		String name = item.getName();
		String title;
		if (CustomLocaleUtil.shouldSwitchPattern()) {
			title = String.format(TITLE_PATTERN_RTL_GINGERBREAD, getLevel(item), name);
		} else {
			title = String.format(TITLE_PATTERN, name, getLevel(item));
		}
		return title;
	}

	/**
	 * With level 5 and alliance level 2 this gives "5 + 2", or "2 + 5" when the locale is
	 * right-to-left; an alliance level of 0 or less gives just "5".
	 */
	private static String getLevel(ItemsItem item) {
		int level = item.getLevel();
		int allianceLevel = item.getAllianceLevel();
		return allianceLevel > 0 ? 
				(CustomLocaleUtil.isRTL() ? CustomLocaleUtil.formatWithLocale("%s + %s", allianceLevel, level)
					: CustomLocaleUtil.formatWithLocale("%s + %s", level, allianceLevel))
					: String.valueOf(level);
	}

	@Override
	public View getView(LayoutInflater inflater, int position, ItemsItem item, View convertView, ViewGroup parent) {
		// A recycled row keeps the previous item's texts, colors, tags and enabled state, so each
		// setter below must overwrite everything it touches.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_view_item_build_screen, null);
		}

		setItemIcon(item, convertView);

		setItemButton(position, item, convertView);

		// The background must be computed before setItemInfo, because the returned flag decides
		// whether a missing resource can still be colored red.
		boolean hasGrayBackground = setItemBackground(convertView, item);

		setItemInfo(convertView, item, hasGrayBackground);

		// The row gets a plain tag with the type id, while the icon and the button use keyed tags,
		// so these tags do not overwrite one another.
		convertView.setTag(item.getTypeId());

		return convertView;
	}

	private void setItemIcon(ItemsItem item, View convertView) {
		ImageView icon = (ImageView) convertView.findViewById(R.id.imageViewIcon);

		ListItemClickInfo clickInfo = new ListItemClickInfo(item, ListItemClickInfo.ICON_CLICKED);
		icon.setTag(R.id.CLICK_INFO_KET, clickInfo);
		icon.setOnClickListener(mGlobalClickListener);

		// The bitmap is chosen only by the item's type id; the level plays no part.
		Bitmap imageRes = ImageUtil.getDevelopmentImg(item.getTypeId(), false);
		icon.setImageBitmap(imageRes);
	}

	private void setItemInfo(View convertView, ItemsItem listItem, boolean hasGrayBack) {
		setItemTitle(convertView, listItem);

		setItemResources(convertView, listItem, hasGrayBack);

		setItemNeededTime(convertView, listItem);
	}

	private void setItemNeededTime(View convertView, ItemsItem listItem) {
		TextView timeTextView = (TextView) convertView.findViewById(R.id.textViewTime);
		String buildTime = listItem.getBuildTime();

		timeTextView.setText(buildTime);
	}

	private void setItemTitle(View convertView, ItemsItem listItem) {
		TextView titleView = (TextView) convertView.findViewById(R.id.textViewItemTitle);
		final String title = getTitle(listItem);
		
		titleView.setText(title);
	}

	/**
	 * Each of the four costs is compared against the matching amount in the model's available
	 * resources.
	 */
	private void setItemResources(View convertView, ItemsItem listItem, boolean hasGrayBack) {
		BuildScreenEntity model = buildScreen.getModel();
		boolean isMaxLevel = listItem.getIsMaxLevel();

		long wood = listItem.getWood();
		AvailableResources availableResources = model.getAvailableResources();
		long availableWood = availableResources.getWood();
		setItemResource(convertView, R.id.th_wood, wood, availableWood, listItem, hasGrayBack, isMaxLevel);

		long iron = listItem.getIron();
		long availableIron = availableResources.getIron();
		setItemResource(convertView, R.id.th_iron, iron, availableIron, listItem, hasGrayBack, isMaxLevel);

		long stone = listItem.getStone();
		long availableStone = availableResources.getStone();
		setItemResource(convertView, R.id.th_stone, stone, availableStone, listItem, hasGrayBack, isMaxLevel);

		long gold = listItem.getGold();
		long availableGold = availableResources.getGold();
		setItemResource(convertView, R.id.th_gold, gold, availableGold, listItem, hasGrayBack, isMaxLevel);
	}

	private void setItemResource(View convertView, int textViewId, long price, long availableResource, ItemsItem listItem, boolean hasGrayBack, boolean isMaxLevel) {
		TextView resTextView = (TextView) convertView.findViewById(textViewId);
		resTextView.setText(NumberUtils.formatNumberWithSpaces(price));
		// At max level a cost is always drawn in the default color, whatever the available amount.
		if (isMaxLevel) {
			resTextView.setTextColor(COLOR_DEFAULT);
		} else {
			// Example: price 500 with 300 available is short; it stops counting as short when
			// transport is available, and it turns red only on a row without the gray background.
			boolean areResourcesNotEnough = (price > availableResource);
			if (areResourcesNotEnough && listItem.getIsTransportAvailable()) {
				areResourcesNotEnough = false;
			}
			resTextView.setTextColor(areResourcesNotEnough && !hasGrayBack ? COLOR_RED : COLOR_DEFAULT);
		}
	}

	private void setItemButton(int position, ItemsItem item, View itemContainer) {
		BuildScreenEntity model = buildScreen.getModel();
		Button constructButton = (Button) itemContainer.findViewById(R.id.constructButton);

		ListItemClickInfo constructButtonInfo = createConstructButtonInfo(position, item);
		constructButton.setTag(R.id.CLICK_INFO_KET, constructButtonInfo);
		// The global listener is wrapped in a new OnClickBroadcastListener on every bind, and the
		// wrapper is also kept on the button under R.id.LISTENER_KEY.
		OnClickBroadcastListener broadcastListener = new OnClickBroadcastListener(mGlobalClickListener);
		constructButton.setOnClickListener(broadcastListener);
		constructButton.setTag(R.id.LISTENER_KEY, broadcastListener);

		// The building can be constructed only if it's not on max level and it's available
		if (item.getIsMaxLevel() || !isAvailable(model, item)) {
			constructButton.setEnabled(false);
		} else {
			constructButton.setEnabled(true);
		}

		// A broken fortress stays enabled while the queue is not full
		if (item.getIsFotressBroken() && !model.getIsQueueFull()) {
			// This check runs after the availability check, so it re-enables a button that was
			// just disabled, even one at max level.
			constructButton.setEnabled(true);
		}

		setConstructButtonText(item, itemContainer, constructButton);
	}

	/**
	 * An item flagged unavailable still counts as available when the settlement is an alliance
	 * holding or the province is locked, all four costs are covered, and getRequirements() is
	 * null; an empty array keeps it unavailable.
	 */
	private boolean isAvailable(BuildScreenEntity model, ItemsItem item) {
		boolean isAvailable = item.getIsAvailable();
		final boolean isProvinceLocked = model.getIsProvinceLocked();
			if ((PelriRelV6App.isAllianceHolding(PelriRelV6App.getCurrentSettlementType())
					|| isProvinceLocked)
					&& !isAvailable && areResourcesEnough(item)) {
				isAvailable = item.getRequirements() == null;
			}
		return isAvailable;
	}

	private void setConstructButtonText(ItemsItem item, View itemContainer, Button constructButton) {
		boolean isMaxLevel = item.getIsMaxLevel();
		// The size is reset to 14 on every bind because a recycled button may still have the size
		// 11 used for the transport labels.
		constructButton.setTextSize(14);		
		if (isMaxLevel) {
			constructButton.setText(R.string.max_level);
		} else {
			// Enough resources gives the default title; otherwise transport shows "move and
			// upgrade" for an upgradable item above level 0, or "transport and build" otherwise;
			// without transport the default title is kept.
			boolean resourcesAreEnough = areResourcesEnough(item);
			if (resourcesAreEnough) {
				setButtonDefaultText(item, constructButton);
			} else if (item.getIsTransportAvailable()) {
				constructButton.setTextSize(11);
				if (item.getLevel() != 0 && item.getUpgradable()) {
					constructButton.setText(R.string.move_and_upgrade);
				} else {
					constructButton.setText(R.string.transport_and_build);
				}
			} else {
				setButtonDefaultText(item, constructButton);
			}
		}
	}

	private void setButtonDefaultText(ItemsItem item, Button constructButton) {
		// The label resource comes from BuildScreenView for each item, so this provider does not
		// choose it.
		int constructButtonTitleRes = buildScreen.getConstructButtonTitleId(item);
		constructButton.setText(constructButtonTitleRes);
	}

	private boolean setItemBackground(View itemContainer, ItemsItem item) {
		boolean hasGrayBackground = false;
		// A full queue or at least one requirement tints the row; resource 0 clears any tint left
		// on a recycled row.
		if (isQueueFull() || hasRequirements(item)) {
			itemContainer.findViewById(R.id.listItemBuild).setBackgroundResource(R.color.BackgroundTransparentGold);
			hasGrayBackground = true;
		} else {
			itemContainer.findViewById(R.id.listItemBuild).setBackgroundResource(0);
		}

		return hasGrayBackground;
	}

	private boolean isQueueFull() {
		BuildScreenEntity model = buildScreen.getModel();
		// The queue counts as full only when its length equals the maximum exactly; a null queue
		// counts as not full.
		return model.getQueue() != null && model.getQueue().length == ViewConstants.BUILD_QUEUE_MAX_ITEMS_CNT;
	}

	private boolean hasRequirements(ItemsItem item) {
		RequirementsItem[] requirements = item.getRequirements();
		return requirements != null && requirements.length > 0;
	}

	private ListItemClickInfo createConstructButtonInfo(int position, ItemsItem item) {
		return new ListItemClickInfo(item, ListItemClickInfo.BUTTON_CLICKED, position);
	}

	/**
	 * Equality counts as enough, so wood 100 against 100 available passes; all four resources must
	 * pass.
	 */
	private boolean areResourcesEnough(ItemsItem item) {
		BuildScreenEntity model = buildScreen.getModel();
		AvailableResources availableResources = model.getAvailableResources();
		
		long availableWood = availableResources.getWood();
		boolean hasEnoughWood = item.getWood() <= availableWood;
		
		long availableIron = availableResources.getIron();
		boolean hasEnoughIron = item.getIron() <= availableIron;
		
		long availableStone = availableResources.getStone();
		boolean hasEnoughStone = item.getStone() <= availableStone;
		
		long availableGold = availableResources.getGold();
		boolean hasEnoughGold = item.getGold() <= availableGold;

		return hasEnoughWood && hasEnoughIron && hasEnoughStone && hasEnoughGold;
	}

}
