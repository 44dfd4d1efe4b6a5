/*
 * Shows one category of buildable or researchable items, chosen by the subclass through
 * getCategory, together with that category's development queue, and passes each player action to
 * BuildScreenController. initUI registers this view for controller updates and sets up a
 * BroadcastTimer, a footer options panel, the queue view and a ListView backed by ItemAdapter.
 * Controller responses arrive in updateReceived, which either opens a prices dialog or hands the
 * new BuildScreenEntity to update, and updateUI then refills the list and the queue. The flags
 * isButtonClicked and isBuildingInfoDialogShown block repeated taps until the action settles or
 * its dialog closes. pendingItems counts builds sent since the last refresh, so the queue-full
 * check includes them.
 */
package org.pelrirel.android.v6.mvc.view.build;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.Serializable;
import java.util.List;

import org.pelrirel.android.v6.PelriRelV6App;
import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.adapter.ItemAdapter;
import org.pelrirel.android.v6.custom.view.queue.BuildQueueItem;
import org.pelrirel.android.v6.custom.view.queue.BuildQueueOptionsPanel;
import org.pelrirel.android.v6.custom.view.queue.BuildQueueView;
import org.pelrirel.android.v6.dialog.BaseDialog;
import org.pelrirel.android.v6.dialog.DialogFactory;
import org.pelrirel.android.v6.features.locks.AbstractFeatureLockManager;
import org.pelrirel.android.v6.features.locks.FeatureLockManager;
import org.pelrirel.android.v6.mvc.controller.ControllerFactory;
import org.pelrirel.android.v6.mvc.controller.IOController;
import org.pelrirel.android.v6.mvc.controller.build.BuildScreenController;
import org.pelrirel.android.v6.mvc.controller.build.BuildScreenPricesController;
import org.pelrirel.android.v6.mvc.controller.map.GlobalMapController;
import org.pelrirel.android.v6.mvc.entity.BaseEntity;
import org.pelrirel.android.v6.mvc.entity.GlobalData;
import org.pelrirel.android.v6.mvc.entity.build.BuildScreenEntity;
import org.pelrirel.android.v6.mvc.entity.build.BuildScreenEntity.BuildingType;
import org.pelrirel.android.v6.mvc.entity.build.BuildScreenEntity.ItemsItem;
import org.pelrirel.android.v6.mvc.entity.build.BuildScreenEntity.QueueItem;
import org.pelrirel.android.v6.mvc.entity.build.BuildScreenPricesEntity;
import org.pelrirel.android.v6.mvc.entity.build.IQueueItem;
import org.pelrirel.android.v6.mvc.entity.inventory.ImperialItem;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.mvc.view.alliance.AllianceResearchesView;
import org.pelrirel.android.v6.mvc.view.inventory.UseImperialItemsDialog;
import org.pelrirel.android.v6.mvc.view.premium.NotEnoughDiamondsDialog;
import org.pelrirel.android.v6.mvc.view.settings.OthersSettings;
import org.pelrirel.android.v6.timer.BroadcastTimer;
import org.pelrirel.android.v6.util.CustomLocaleUtil;
import org.pelrirel.android.v6.util.LevelsReward;
import org.pelrirel.android.v6.util.ViewConstants;

public abstract class BuildScreenView extends AbstractView<BuildScreenEntity, BuildScreenController>
		implements BroadcastTimer.OnBroadcastSubscriberFinished, BuildQueueOptionsPanel.OnOptionsPanelClickListener,
		BuildQueueView.QueueActionListener, GlobalMapController.OnUpdateReceivedListener,
		UseImperialItemsDialog.OnImperialItemUsedListener {

	private ListView itemsContainer;
	/**
	 * Set when the icon of a list item opens the info dialog and cleared only when that dialog
	 * closes, so a second icon tap cannot open another info dialog on top of it.
	 */
	private boolean isBuildingInfoDialogShown;
	private BuildQueueOptionsPanel optionsPanel;
	/**
	 * Blocks further build-button taps once one is being handled; reset in updateUI,
	 * showMessagesAndErros, onNetworkReconnect and on the rejecting or declining paths of
	 * tryToInitItem.
	 */
	protected boolean isButtonClicked;
	/**
	 * Counts build requests sent since the last updateUI, which resets it to 0; isQueueFull adds
	 * it to the model's queue length, so two queued entries plus one sent build count as three.
	 */
	protected int pendingItems = 0;

	protected ItemAdapter<ItemsItem> mAdapter;
	protected BuildScreenListViewProvider viewProvider;

	public static final String DIALOG_TAG_IMPERIAL_ITEMS = "dialog_tag_imperial_items";

	public abstract int getCategory();
	protected abstract int getStartButtonLabel();
	protected abstract int getCancelItemButtonLabel();
	protected abstract int getConstructButtonTitleId(ItemsItem value);

	// Queue
	private BroadcastTimer queueTimer;
	private BuildQueueView queueView;

	/**
	 * List position restored with setSelection on every updateUI; it comes from the "position" key
	 * of params at init, then from the row whose build button was last pressed.
	 */
	private int lastInitializedItemPosition = 0;

	private View.OnClickListener onBoostClickListener;

	@Override
	protected boolean isSwipable() {
		return false;
	}

	@Override
	protected boolean getShouldBeScrollable() {
		return false;
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_build_screen;
	}

	@Override
	public void refresh(Bundle params) {
		int category = getCategory();
		// Passes the incoming params on unchanged, whereas load(int) builds a fresh bundle holding
		// only the category.
		controller.load(category, params);
	}

	@Override
	protected void initUI(View view) {
		// Controller responses are then delivered to updateReceived on this view.
		controller.setUpdateReceivedListener(this);

		// Must exist before initQueueView, which hands this timer to the queue view; when it
		// finishes, onTimerFinished reloads the screen.
		queueTimer = new BroadcastTimer(this);
		initFooter();
		initQueueView(view);

		initItemsContainer(view);
		// Lets the caller choose which list row is scrolled to once the first data arrives.
		if (params != null && params.containsKey("position")) {
			lastInitializedItemPosition = params.getInt("position");
		}
	}

	private void initFooter() {
		// The button labels come from the subclass, and the finished panel is placed in the base
		// view's footer.
		optionsPanel = new BuildQueueOptionsPanel(getActivity());
		int startButtonLabel = getStartButtonLabel();
		optionsPanel.setStartButtonTextId(startButtonLabel);
		int cancelItemButtonLabel = getCancelItemButtonLabel();
		optionsPanel.setCancelButtonTextId(cancelItemButtonLabel);
		optionsPanel.setOnOptionsPanelClickListener(this);
		optionsPanel.setShowRulesAvailable(isShowRulesAvailable());
		baseViewFooter.addView(optionsPanel);
	}

	private void initQueueView(View view) {
		queueView = (BuildQueueView) view.findViewById(R.id.build_queue);
		queueView.setVisibility(View.GONE);
		queueView.setQueueActionListener(BuildScreenView.this);
		queueView.setTimer(queueTimer);
	}

	private void initItemsContainer(View view) {
		viewProvider = new BuildScreenListViewProvider(getActivity(), mGlobalClickListener,this);
		// Starts with an empty array; the real items are set in updateUI once the controller has
		// loaded the model.
		mAdapter = new ItemAdapter<>(getActivity(), viewProvider, new ItemsItem[0]);
		itemsContainer = (ListView) view.findViewById(R.id.items_container);
		getItemsContainer().setAdapter(mAdapter);
	}

	// Queue
	@Override
	public void onReduceRequested() {
		onReduceItem();
	}

	@Override
	public void onCancelItem(final int holdingId, final IQueueItem entity) {
		// When confirmations are on, the cancel request is sent only after dialog button 111 is
		// pressed. In both branches containsItem checks again that the entry is still in the model
		// queue, so an entry that finished in the meantime shows an error instead of sending a
		// request. The inner call goes to the protected two-int overload of onCancelItem.
		boolean isConfirmationEnable = OthersSettings.isConfimationEnabled();
		if (isConfirmationEnable) {
			Bundle args = BuildScreenCancelDialog.createCancelDialogArgs(entity);
			BaseDialog cancelDialog = DialogFactory.createDialog(BuildScreenCancelDialog.class, args, new BaseDialog.DialogListener() {
				@Override public void onClick(BaseDialog dialog, Bundle resultBundle, int viewId) {
					switch (viewId) {
						case 111:
							final int itemId = entity.getId();
							if (containsItem(entity)) {
								onCancelItem(getCategory(), itemId);
							} else {
								showErrorMessage(R.string.construction_finished_text);
							}
						default:
							break;
					}
				}
			});
			// Closing the dialog, whatever the choice, re-enables the root view.
			cancelDialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
				@Override public void onClose(DialogInterface dialog) {
					enableRoot();
				}
			});
			cancelDialog.show(getFragmentManager(), "dialog");
		} else {
			final int itemId = entity.getId();
			if (containsItem(entity)) {
				onCancelItem(getCategory(), itemId);
			} else {
				showErrorMessage(R.string.construction_finished_text);
			}
		}
	}

	private boolean containsItem(IQueueItem entity) {
		// Linear search using the entry's equals; a null queue counts as not found.
		QueueItem[] items = this.model.getQueue();
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if (entity.equals(items[i])) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onMoveToFrontItem(int holdingId, IQueueItem entity) {
		int itemId = entity.getId();
		onMoveToFronItem(getCategory(), itemId);
	}

	@Override
	public void onCloseOptionsPanel() {
		queueView.deselectSettingsToAll();
		hideFooter();
	}

	@Override
	public void onOptionsPanelShown() {
		showFooter();
	}

	@Override
	public void onShowRules() {

	}

	@Override
	public void btnOptionsClicked(int holdingId, int queueItemIndex, IQueueItem queueItem, BuildQueueView queueView,
			boolean isClicked) {
		// An unchecked options button closes the panel, and a checked one asks the panel to show
		// options for this entry, always with holding id 0.
		if (isClicked == false) {
			optionsPanel.closeOptionsPanel();
		} else {
			optionsPanel.onOptionsPanelRequest(0, queueItem);
		}
	}

	@Override
	public void btnNowClicked(int holdingId, IQueueItem queueItem) {
		int availableDiamonds = model.getAvailableDiamonds();
		int cost = queueItem.getDiamondCost();
		// Equal amounts are enough: with 80 diamonds and a cost of 80 the instant finish is
		// requested, while 50 against 80 opens the dialog with those two numbers.
		if (availableDiamonds >= cost) {
			final int queueItemID = queueItem.getId();
			onDoInstant(getCategory(), queueItemID);
		} else {
			showInsufficientDiamondsDialog(availableDiamonds, cost);
		}
	}

	private void showInsufficientDiamondsDialog(int availableDiamonds, int cost) {
		Bundle args;
		// Alliance research screens and alliance holdings get the alliance variant of the dialog;
		// the same test in the listener sends button 111 to the diamonds treasury there and to
		// buying diamonds otherwise.
		if (getCategory() == ViewConstants.CATEGORY_ALLIANCE_RESEARCHES || PelriRelV6App.isAllianceHolding(PelriRelV6App.getCurrentSettlementType())) {
			args = NotEnoughDiamondsDialog.createAllianceDialogArgs(availableDiamonds, cost);
		} else {
			args = NotEnoughDiamondsDialog.createNotEnoughDialog(availableDiamonds, cost);
		}
		BaseDialog dialog = DialogFactory.createDialog(NotEnoughDiamondsDialog.class, args, new BaseDialog.DialogListener() {
			@Override public void onClick(BaseDialog dialog, Bundle resultBundle, int viewId) {
				if (viewId == 111) {
					if (getCategory() == ViewConstants.CATEGORY_ALLIANCE_RESEARCHES || PelriRelV6App.isAllianceHolding(PelriRelV6App.getCurrentSettlementType())) {
						controller.openDiamondsTreasury();
					} else {
						controller.openBuyDiamonds();
					}
				}
			}
		});
		dialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override public void onClose(DialogInterface dialog) {
				enableRoot();
			}
		});
		dialog.show(getFragmentManager(), "DIAMONDS");
	}

	@Override
	public void onQueueItemImageClicked(IQueueItem queueItem) {
		// idx tracks the position of each entry in the queue view. The first entry equal to
		// queueItem is handled only if it has an option available, or if it is at index 0 while
		// the model allows cutting short. Only then does the loop stop; a matching entry without
		// options lets the scan go on.
		int idx = 0;
		for (BuildQueueItem item : queueView.getItems()) {
			if (item.getEntity() != null && item.getEntity().equals(queueItem)) {
				if (isAnyOptionAvailable(queueItem) || model.getCanCutShort() && idx == 0) {
					if (item.isSettingsButtonClicked()) {
						// A second tap on an already selected entry closes its panel and clears
						// its selection.
						item.toggleSettingsButton(false, false);
						optionsPanel.closeOptionsPanel();
						item.setSettingsButtonClicked(false);
					} else {
						btnOptionsClicked(0, idx, queueItem, queueView, true);
						// The panel is opened first, then every entry is deselected before this
						// one is marked, so at most one entry shows a pressed settings button.
						queueView.deselectSettingsToAll();
						item.toggleSettingsButton(true, false);
						item.setSettingsButtonClicked(true);
					}
					break;
				}
			}
			idx++;
		}
	}

	private boolean isAnyOptionAvailable(IQueueItem queueItem) {
		// An entry counts as actionable if it can be cancelled, finished fast or switched.
		return queueItem.getAvailableOptions().getCanCancel() || queueItem.getAvailableOptions().getCanFastEnd()
				|| queueItem.getAvailableOptions().getCanSwitch();
	}

	@Override
	protected void updateUI() {
		// A visible options panel is closed so it does not stay open over the refreshed queue.
		if (optionsPanel.getVisibility() == View.VISIBLE) {
			optionsPanel.closeOptionsPanel();
		}
		// Builds sent before this refresh stop counting on top of the model's queue length.
		pendingItems = 0;

		mAdapter.setItems(model.getItems());
		getItemsContainer().setSelection(lastInitializedItemPosition);
		updateQueueView();

		// A new model has been applied, so the build buttons accept taps again.
		isButtonClicked = false;
	}

	private void updateQueueView() {
		// Running timers of the previous entries are cancelled before the new queue is set.
		queueView.cancelPendingTimers();
		queueView.setItems(model.getQueue());
		// In an alliance holding, a player without rights sees no queue content.
		if (PelriRelV6App.isAllianceHolding(PelriRelV6App.getCurrentSettlementType()) && !model.getHasRights()) {
			queueView.hideAll();
		}
		queueView.hideBoostButton();
		// The reduce option and settings buttons are updated only when the queue view holds
		// entries.
		if (queueView.getItems() != null) {
			checkForReduceOption();
			queueView.setSettingsButtonsVisibility();
		}
	}

	@Override
	public void onImperialItemUsed(ImperialItem item) {
		// The chosen item is sent to the controller along with this screen's category wrapped in
		// BuildScreenOldParams.
		controller.useItem(item, new BuildScreenController.BuildScreenOldParams(getCategory()));
	}

	private void checkForReduceOption() {
		// Does nothing unless the views and model exist and the model allows cutting short; the
		// panel is told true only when the cut short comes from "worldboss", false otherwise.
		if (queueView != null && queueView.getItems() != null && optionsPanel != null && this.model != null
				&& this.model.getCanCutShort()) {
			queueView.deselectSettingsToAll();
			if (model.getCutShortFrom() != null && model.getCutShortFrom().equals("worldboss")) {
					optionsPanel.showReduceOption(true);
				} else {
					optionsPanel.showReduceOption(false);
			}
		}
	}

	protected void showOptionsContainer() {
		optionsPanel.show();
	}


	private View.OnClickListener mGlobalClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			processOnListItemClick(v);
		}
	};

	private void processOnListItemClick(View v) {
		// Each clickable view in a list row carries a ListItemClickInfo under this key, set by the
		// list view provider; clicks without one are ignored.
		Object tagObject = v.getTag(R.id.CLICK_INFO_KET);
		if (tagObject instanceof BuildScreenListViewProvider.ListItemClickInfo) {
			BuildScreenListViewProvider.ListItemClickInfo tag = (BuildScreenListViewProvider.ListItemClickInfo) tagObject;
			int action = tag.getAction();
			ItemsItem entity = tag.getEntity();
			switch (action) {
				// icon clicked
				case BuildScreenListViewProvider.ListItemClickInfo.ICON_CLICKED:
					if (!isBuildingInfoDialogShown) {
						processListItemIconClick(entity);
						isBuildingInfoDialogShown = true;
					}
					break;
				// execute button clicked
				case BuildScreenListViewProvider.ListItemClickInfo.BUTTON_CLICKED:
					// The row position is stored so the list scrolls back to it after the next
					// refresh.
					if (!isButtonClicked) {
						playButtonSound();
						isButtonClicked = true;
						int position = tag.getPosition();
						processInitItemClick(entity, position);
					}
					break;
			}
		}
	}

	@Override public <E extends Serializable, C extends IOController> void updateReceived(Object updateEntity, Bundle params) {
		// The progress dialog is hidden and messages are shown for every response. Any response
		// with errors stops here. Otherwise a prices entity opens the prices dialog and a build
		// screen entity replaces the model; the cast assumes every update is a BaseEntity.
		hideProgressDialog();
		final BaseEntity entity = (BaseEntity) updateEntity;
		showMessagesAndErros(entity);
		boolean hasError = hasError(entity);
		if (!hasError) {
			if (updateEntity instanceof BuildScreenPricesEntity) {
				createPricesDialog((BuildScreenPricesEntity) updateEntity, params);
			} else if (updateEntity instanceof BuildScreenEntity) {
				update((BuildScreenEntity) updateEntity);
			}
		}
	}

	private void createPricesDialog(BuildScreenPricesEntity updateEntity, Bundle bundle) {
		BuildScreenPricesController dialogController = ControllerFactory.getDialogController(BuildScreenPricesDialog.class);
		// The dialog controller reports back to the activity, so the activity must implement
		// IOControllerCallback or this cast fails.
		dialogController.setCallback((IOController.IOControllerCallback) getActivity());
		BaseDialog dialog = DialogFactory.createEntityDialog(BuildScreenPricesDialog.class, updateEntity, dialogController, bundle, null);
		dialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override public void onClose(DialogInterface dialog) {
				enableRoot();
			}
		});
		dialog.show(getCallbackSafeFragmentManager(), "BuildScreenPricesDialog");
	}

	private void processInitItemClick(ItemsItem entity, int position) {
		tryToInitItem(entity, getCategory());
		lastInitializedItemPosition = position;
	}

	private String getNextLevelItemTitle(ItemsItem item) {
		int nextLevel = item.getLevel() + 1;
		// Works on a clone so the list item keeps its own level; an item at level 3 yields the
		// title for level 4.
		ItemsItem nextLevelItem = item.clone();
		nextLevelItem.setLevel(nextLevel);
		return BuildScreenListViewProvider.getTitle(nextLevelItem);
	}

	private void processListItemIconClick(final ItemsItem entity) {
		playButtonSound();
		BuildScreenInfoDialog infoDialog = BuildScreenInfoDialog.getInstance(entity);
		infoDialog.setListener(new BaseDialog.DialogListener() {

			@Override
			public void onClick(BaseDialog dialog, Bundle resultBundle, int viewId) {
				switch (viewId) {
					case 113:
						final int developmentId = entity.getTypeId();
						// The price table starts at the level after everything already queued: an
						// item at level 5 with two queued entries of the same type gives 5 - 2 + 1
						// = 4. The extra keys are written into the view's own params bundle, which
						// is created if null, and the info text is picked from the subclass type.
						final int start = entity.getLevel() - getItemInQueueCount(developmentId) + 1;
						if (params == null) {
							params = new Bundle();
						}
						String infoString = getRealString(R.string.build_screen_dialog_price_affected_architecture);
						if (isScience() || BuildScreenView.this instanceof UniversityBuildScreenView) {
							if (BuildScreenView.this instanceof MilitaryUniversityView || BuildScreenView.this instanceof MiliytaryScienceAcademyView) {
								infoString = getRealString(R.string.build_screen_price_affected_military_university);
							} else {
								infoString = getRealString(R.string.build_screen_dialog_price_affected_university);
							}
						}
						params.putString("is_science", infoString);
						params.putBoolean("has_capacity", entity.getHasCapacity());
						boolean isAlliance = BuildScreenView.this instanceof AllianceResearchesView ||
								PelriRelV6App.getCurrentSettlementType() == 22 ||
								PelriRelV6App.getCurrentSettlementType() == 21;
						params.putBoolean("is_alliance", isAlliance);
						controller.openPricesDialog(start, developmentId, isScience(), params);
				}
			}
		});
		infoDialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override public void onClose(DialogInterface dialog) {
				isBuildingInfoDialogShown = false;
			}
		});
		infoDialog.show(getFragmentManager(), "dialog");
	}

	private int getItemInQueueCount(int developmentId) {
		// Counts entries of the queue view whose type id matches; a null or empty list gives 0.
		List<BuildQueueItem> list = queueView.getItems();
		int count = 0;
		if (list != null && list.size() > 0) {
			for (BuildQueueItem buildQueueItem : list) {
				if (developmentId == buildQueueItem.getTypeId()) {
					count++;
				}
			}
		} else {
			count = 0;
		}
		return count;
	}

	private boolean isScience() {
		return this instanceof AcademyBuildScreenView;
	}

	public BuildScreenEntity getModel() {
		return model;
	}

	public ListView getItemsContainer() { return itemsContainer; }

	/**
	 * True for the economy and military construction categories, the only ones blocked by a locked
	 * province.
	 */
	private boolean isTownHall() { return getCategory() == ViewConstants.CATEGORY_ECONOMY_CONSTRUCTIONS || getCategory() == ViewConstants.CATEGORY_MILITARY_CONSTRUCTIONS; }

	/**
	 * Checks run in this order: locked province on town-hall categories, broken fortress for the
	 * fortress or towers, towers or moat while a fortress is queued, an alliance holding without
	 * rights, and a full queue, where nothing is sent. A fortress or alliance fortress with
	 * confirmations on always asks first when the next level is above 4, so level 4 going to 5
	 * asks; at lower levels it asks only on a duplicate. Other items ask only on a duplicate with
	 * confirmations on. Without confirmations the build is sent directly.
	 */
	protected void tryToInitItem(ItemsItem item, int category) {
		final int itemId = item.getTypeId();
		if (model.getIsProvinceLocked() && isTownHall()) {
			showErrorMessage(R.string.notification_province_locked);
			isButtonClicked = false;
		} else if (item.getIsFotressBroken() && (item.getTypeId() == BuildingType.FORTRESS.getId())) {
			showErrorMessage(getRealString(R.string.town_hall_broken_fortress));
			isButtonClicked = false;
		} else if (item.getIsFotressBroken() && (item.getTypeId() == BuildingType.TOWERS.getId())) {
			showErrorMessage(getRealString(R.string.town_hall_broken_fortress_towers));
			isButtonClicked = false;
		} else {
			// Building towers or a moat while a fortress entry is queued needs confirmation, and
			// the method returns whatever the answer.
			if (item.getTypeId() == BuildingType.TOWERS.getId() || item.getTypeId() == BuildingType.MOAT.getId()) {
				QueueItem queue[] = this.model.getQueue();
				if (queue != null && queue.length != 0) {
					for (QueueItem currentItem : queue) {
						if (currentItem.getTypeId() == BuildingType.FORTRESS.getId()) {
							String message = getRealString(R.string.confirm_fortress_build_msg);
							showConfirmDialogWhileConstructingFortress(category, item, message);
							return;
						}
					}
				}
			}
			if (PelriRelV6App.isAllianceHolding(PelriRelV6App.getCurrentSettlementType()) && !model.getHasRights()) {
				String message = model.getNoRightsMessage();
				showErrorMessage(message);
				isButtonClicked = false;
				return;
			}
			if (!isQueueFull()) {
				boolean isConfirmationEnabled = OthersSettings.isConfimationEnabled();
				boolean isFortress = itemId == BuildingType.FORTRESS.getId() || itemId == BuildingType.ALLIANCE_FORTRESS.getId();
				if (isFortress) {
					int currentLevel = item.getLevel();
					int nextLevel = currentLevel + 1;
					if (isConfirmationEnabled) {
						if (nextLevel > 4) {
							String fortressMessage = getRealString(R.string.town_hall_fortress_upgrade_msg);
							fortressMessage = String.format(fortressMessage);
							showBuildingUpgradeConfirmationDialog(fortressMessage, category, item);
							return;
						} else {
							if (isDuplicateBuilding(itemId)) {
								String duplicationMessage = getDuplicateConstructionMessage(item);
								showBuildingUpgradeConfirmationDialog(duplicationMessage, category, item);
								return;
							}
						}
					}
					onBuildItem(category, item);
				} else {
					if (isDuplicateBuilding(itemId) && isConfirmationEnabled) {
						String message = getDuplicateConstructionMessage(item);
						showBuildingUpgradeConfirmationDialog(message, category, item);
					} else {
						onBuildItem(category, item);
					}
				}
			}
		}
	}

	private void showConfirmDialogWhileConstructingFortress(final int category, final ItemsItem item, String message) {
		// Button 111 sends the build; any other button re-enables the root and accepts build taps
		// again.
		BaseDialog confirmBuildWhileConstructingFortressDialog = DialogFactory.createConfirmationDialog(message, new BaseDialog.DialogListener() {
			@Override
			public void onClick(BaseDialog dialog, Bundle resultBundle, int viewId) {
				switch (viewId) {
					case 111:
						onBuildItem(category, item);
						break;
					default: enableRoot();
						isButtonClicked = false;
						break;
				}
			}
		});
		confirmBuildWhileConstructingFortressDialog.show(getFragmentManager(), "dialog");
	}

	private String getDuplicateConstructionMessage(ItemsItem item) {
		// The message names the level the new entry would reach, formatted for the current locale.
		String itemTitle = getNextLevelItemTitle(item);
		String messageRaw = getString(R.string.notification_add_duplicate_to_queue);
		return CustomLocaleUtil.formatWithLocale(messageRaw, itemTitle);
	}

	private boolean isQueueFull() {
		// A null queue counts as zero entries, so only pending builds are counted then.
		int itemsCount = 0;
		if (model.getQueue() != null) {
			itemsCount = model.getQueue().length;
		}
		// Full when the pending and queued entries together equal BUILD_QUEUE_MAX_ITEMS_CNT.
		return pendingItems + itemsCount == ViewConstants.BUILD_QUEUE_MAX_ITEMS_CNT;
	}

	private boolean isDuplicateBuilding(int itemId) {
		// A duplicate is any queued entry with the same type id, at whatever level.
		IQueueItem[] queueItems = model.getQueue();
		if (queueItems != null) {
			for (IQueueItem queueItem : queueItems) {
				int queueItemId = queueItem.getTypeId();
				if (queueItemId == itemId) { return true; }
			}
		}
		return false;
	}

	private void showBuildingUpgradeConfirmationDialog(String message, final int category, final ItemsItem item) {
		BaseDialog confirmationDialog = DialogFactory.createConfirmationDialog(message, new BaseDialog.DialogListener() {
			// Only button 111 sends the build; any other choice does nothing here.
			@Override public void onClick(BaseDialog dialog, Bundle result, int which) {
				switch (which) {
					case 111:
						onBuildItem(category, item);
						break;
				}
			}
		});

		// Whatever the choice, closing the dialog re-enables the root and the build buttons.
		confirmationDialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override public void onClose(DialogInterface dialog) {
				enableRoot();
				isButtonClicked = false;
			}
		});
		confirmationDialog.show(getFragmentManager(), "dialog");
	}

	@Override public void showMessagesAndErros() {
		super.showMessagesAndErros();
		// After messages or errors are shown the pending tap is over, so the button is unlocked.
		isButtonClicked = false;
	}

	@Override public void onNetworkReconnect() {
		super.onNetworkReconnect();
		// A request lost to a dropped connection must not leave the build buttons blocked.
		isButtonClicked = false;
	}

	@Override
	public void onTimerFinished(int key) {
		// Reloads only while the fragment is added and visible, so a timer that finishes in the
		// background sends no request.
		if (isAdded() && isVisible()) {
			load(getCategory());
		}
	}

	protected boolean isShowRulesAvailable() {
		return false;
	}

	protected void load(int category) {
		Bundle params = new Bundle();
		params.putInt("category", category);
		controller.load(category, params);
	}

	protected void onBuildItem(int category, ItemsItem item) {
		// Counted before the request is sent, so a quick second tap already sees the larger queue
		// total in isQueueFull.
		pendingItems++;
		controller.buildItem(category, item.getTypeId());
	}

	protected void onDoInstant(int category, int itemId) {
		controller.doInstant(category, itemId);
	}

	protected void onMoveToFronItem(int category, int itemID) {
		controller.moveToFrontItem(category, itemID);
	}

	protected void onReduceItem() {
		// Without the world boss's cut short, an imperial item the player chooses reduces the entry.
		if (!"worldboss".equals(model.getCutShortFrom())) {
			// The chosen item comes back through onImperialItemUsed.
			UseImperialItemsDialog.newInstance(model.getImperialItems(), this).show(getFragmentManager(),
					DIALOG_TAG_IMPERIAL_ITEMS);
			return;
		}
		controller.reduceItem(getCategory());
	}

	protected void onCancelItem(int category, int itemID) {
		controller.cancelItem(category, itemID);
	}

	/**
	 * Marks queue slots three and four as locked or unlocked according to the player's level
	 * rewards; init does nothing because the slots live in the queue view.
	 */
	private class BuildScreenFeatureLockManager extends AbstractFeatureLockManager {

		@Override
		protected LevelsReward[] createFeatures() {
			return new LevelsReward[]{LevelsReward.DEVELOPMENT_QUEUE_SLOT_3, LevelsReward.DEVELOPMENT_QUEUE_SLOT_4};
		}

		@Override
		public void init(View rootView) {
		}

		@Override
		protected void updateFeature(LevelsReward feature, GlobalData.LockedFeatureInfo info, boolean locked) {
			ViewGroup firstRow = queueView.getFirstRow();
			if (firstRow != null) {
				final int itemIndex;
				switch (feature) {
					case DEVELOPMENT_QUEUE_SLOT_3:
					case QUESTS:
						// Slots sit in the queue's first row mirrored for right-to-left layouts:
						// slot three is child 2, or 1 in RTL, and slot four is child 3, or 0 in
						// RTL. Any other feature is ignored.
						itemIndex = CustomLocaleUtil.isRTL() ? 1 : 2;
						break;
					case DEVELOPMENT_QUEUE_SLOT_4:
						itemIndex = CustomLocaleUtil.isRTL() ? 0 : 3;
						break;
					default:
						return;
				}

				View item = firstRow.getChildAt(itemIndex);
				if (item != null) {
					ImageView imageView = (ImageView) item.findViewById(R.id.build_screen_queue_imageview_empty_slot);
					updateImageIcon(imageView, locked);
					View padlock = item.findViewById(R.id.padlock_circle);
					updatePadlock(padlock, locked);
					View container = item.findViewById(R.id.build_screen_queue_container_icon_and_level);
					// A locked slot shows the lock information when tapped; an unlocked slot has
					// its click listener removed.
					if (locked) {
						setOnLockedClickListener(feature, info, BuildScreenView.this.getFragmentManager(), container);
					} else {
						container.setOnClickListener(null);
					}
				}
			}
		}
	}

	@Override
	protected FeatureLockManager createFeatureLockManager() {
		return new BuildScreenFeatureLockManager();
	}

}
