/*
 * Shows every holding's construction queue as rows in a scrolling list and passes each queue
 * action (cancel, move to front, finish now with diamonds, reduce) on to the controller. updateUI
 * rebuilds the list from the model's holdings, inflating one row per holding and wiring its
 * BuildQueueView to the shared BroadcastTimer, with this view as its listener. A single
 * SelectedOptionsButtonInfo records which holding and entry has its settings open, and the footer
 * options panel acts on that selection; clearing it sets both ids to -1. When a timer ends while
 * the view is shown, it asks the controller to load again.
 */
package org.pelrirel.android.v6.mvc.view.build;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.custom.view.queue.BuildQueueItem;
import org.pelrirel.android.v6.custom.view.queue.BuildQueueOptionsPanel;
import org.pelrirel.android.v6.custom.view.queue.BuildQueueView;
import org.pelrirel.android.v6.dialog.BaseDialog;
import org.pelrirel.android.v6.dialog.DialogFactory;
import org.pelrirel.android.v6.mvc.controller.build.AllConstructionsController;
import org.pelrirel.android.v6.mvc.entity.build.IQueueItem;
import org.pelrirel.android.v6.mvc.entity.build.TownHallAllConstructionsEntity;
import org.pelrirel.android.v6.mvc.entity.build.TownHallAllConstructionsEntity.HoldingsItem;
import org.pelrirel.android.v6.mvc.entity.build.TownHallAllConstructionsEntity.HoldingsItem.QueueItem;
import org.pelrirel.android.v6.mvc.view.AbstractView;
import org.pelrirel.android.v6.mvc.view.premium.NotEnoughDiamondsDialog;
import org.pelrirel.android.v6.timer.BroadcastTimer;

/**
 * Acts as the listener for queue actions, options panel buttons and timer completion, so all three
 * kinds of callback read and change the one selection record below.
 */
public class TownHallAllConstructionsView extends
		AbstractView<TownHallAllConstructionsEntity, AllConstructionsController>
		implements BuildQueueView.QueueActionListener,
		BuildQueueOptionsPanel.OnOptionsPanelClickListener,
		BroadcastTimer.OnBroadcastSubscriberFinished {

	/**
	 * Holds at most one open settings selection across all holdings; a holdingId and index of -1
	 * mean none is open.
	 */
	private SelectedOptionsButtonInfo selectedOptionsButtonInfo;
	private BuildQueueOptionsPanel optionsPanel;
	private LinearLayout itemsContainer;
	/**
	 * Created once in initUI and handed to every queue view, so all rows count down from one
	 * timer.
	 */
	private BroadcastTimer timer;
	/**
	 * Queue views of the rows now shown; emptied and refilled by setItems and scanned on each item
	 * image click.
	 */
	private List<BuildQueueView> allQueues;

	@Override
	protected void initUI(View view) {
		// These fields must exist before updateUI runs, since setItems clears allQueues and
		// prepareListItemQueue reads the selection record.
		timer = new BroadcastTimer(this);
		timer.start();
		allQueues = new ArrayList<BuildQueueView>();
		// The panel is added to the footer and closed right away, so it starts hidden until an
		// entry is picked.
		initOptionsPanel();
		selectedOptionsButtonInfo = new SelectedOptionsButtonInfo();
		clearSelectedOptionsButtonInfo();

		itemsContainer = (LinearLayout) view
				.findViewById(R.id.items_container);
		registerScrollable(R.id.items_container);
	}

	/**
	 * Adds a centred text row for an empty list; setItems has already removed all rows, so it is
	 * the container's only child.
	 */
	private void showEmptyText() {
		TextView emptyTV = new TextView(getActivity());
		emptyTV.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		String text = getRealString(R.string.all_constructions_empty_text);
		emptyTV.setText(text);
		itemsContainer.setGravity(Gravity.CENTER);
		itemsContainer.addView(emptyTV);
	}

	private void initOptionsPanel() {
		optionsPanel = new BuildQueueOptionsPanel(getActivity());
		baseViewFooter.addView(optionsPanel);
		optionsPanel.closeOptionsPanel();
		optionsPanel.setShowRulesAvailable(false);
		optionsPanel.setStartButtonTextId(R.string.start_building);
		optionsPanel.setCancelButtonTextId(R.string.cancel_building);
		optionsPanel.setOnOptionsPanelClickListener(this);
	}

	private void clearSelectedOptionsButtonInfo() {
		selectedOptionsButtonInfo.setHoldingId(-1);
		selectedOptionsButtonInfo.setSelectedItemIndex(-1);
	}

	@Override
	protected void updateUI() {
		HoldingsItem[] items = model.getHoldings();
		// setItems runs even for null or empty holdings so that old rows are removed before the
		// empty text is added.
		setItems(items);
		if (items == null || items.length == 0) {
			showEmptyText();
		}
		checkForReduceOption();
	}

	/**
	 * Acts only when at least one queue is shown and the model allows cutting short; the reduce
	 * option shows only when cutShortFrom equals "worldboss" (null counts as no), and any open
	 * selection is deselected and cleared.
	 */
	private void checkForReduceOption() {
		if (allQueues != null && allQueues.size() > 0) {
			if (optionsPanel != null && model != null
					&& model.getCanCutShort()) {
				if (model.getCutShortFrom() != null
						&& model.getCutShortFrom().equals("worldboss")) {
					optionsPanel.showReduceOption(true);
				} else {
					optionsPanel.showReduceOption(false);
				}
				if (selectedOptionsButtonInfo.getQueueView() != null) {
					selectedOptionsButtonInfo.getQueueView()
							.deselectSettingsToAll();
					clearSelectedOptionsButtonInfo();
				}
			}
		}
	}

	/**
	 * Inflates one list item per holding in array order, adding each to the container before
	 * prepareItem fills it, so row order matches the model's holdings.
	 */
	private void setItems(HoldingsItem[] holdingItems) {
		itemsContainer.removeAllViews();
		allQueues.clear();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		if (holdingItems != null) {
			for (HoldingsItem item : holdingItems) {
				View inflatedView = inflater.inflate(
						R.layout.all_constructions_list_item, null);
				itemsContainer.addView(inflatedView);
				prepareItem(inflatedView, item);
			}
		}
	}

	/**
	 * Sets the holding name and hides the boost button on every row, then sets up the row's queue.
	 */
	protected void prepareItem(View view, HoldingsItem item) {
		String holdingName = item.getName();
		TextView holdingNameView = (TextView) view
				.findViewById(R.id.holding_name_view);
		holdingNameView.setText(holdingName);

		Button btnBoost = (Button) view
				.findViewById(R.id.all_constructions_list_item_btn_boost);
		btnBoost.setVisibility(View.GONE);

		prepareListItemQueue(view, item);
	}

	/**
	 * Gives the queue view the shared timer, the holding's entries and its id, and sets this view
	 * as its listener, so each later callback arrives with the id of the right holding.
	 */
	private void prepareListItemQueue(View view, HoldingsItem item) {
		BuildQueueView queueView = (BuildQueueView) view
				.findViewById(R.id.build_queue);
		View frameLayout = view.findViewById(R.id.queue_container);
		frameLayout.setBackgroundResource(R.drawable.img_queue_all_constructions);
		queueView.setTimer(timer);
		queueView.setItems(item.getQueue());
		final int holdingId = item.getId();
		queueView.setHoldingId(holdingId);
		queueView.setQueueActionListener(this);
		queueView.setItemImagesVoiced(true);
		// A holdingId of -1 means nothing is selected. A refresh keeps the selection, so the
		// selected entry of the holding shows selected again.
		if (selectedOptionsButtonInfo.getHoldingId() == holdingId) {
			int selectedItemIndex = selectedOptionsButtonInfo
					.getSelectedItemIndex();
			queueView.setItemWithSelectedSettingsIndex(selectedItemIndex);
		}

		selectedOptionsButtonInfo.setQueueView(queueView);

		// Registering the view lets onQueueItemImageClicked find entries in any row.
		allQueues.add(queueView);
		// Called last, after the entries and any restored selection are in place.
		queueView.setSettingsButtonsVisibility();
	}

	@Override
	protected boolean isSwipable() {
		return false;
	}

	@Override
	protected String getTitle() {
		return getString(R.string.all_constructions);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.view_all_constructions;
	}

	@Override
	public void onOptionsPanelShown() {
		showFooter();
	}

	@Override
	public void onReduceRequested() {
		controller.reduceItem(null);
	}

	/**
	 * Opens a confirmation dialog; only viewId 111 leads on, and then the cancel request is sent
	 * only if the entry is still in the model's current holdings, otherwise a finished
	 * construction message shows.
	 */
	@Override
	public void onCancelItem(final int holdingId, final IQueueItem entity) {
		Bundle args = BuildScreenCancelDialog.createCancelDialogArgs(entity);
		Class<?> dialogClass = BuildScreenCancelDialog.class;
		BaseDialog cancelDialog = DialogFactory.createDialog(dialogClass, args,
				new BaseDialog.DialogListener() {

					@Override
					public void onClick(BaseDialog dialog, Bundle resultBundle, int viewId) {
						switch (viewId) {
						case 111:
							if (containsItem(entity)) {
								int itemId = entity.getId();
								String purposeType = entity.getPurposeType();
								controller.cancel(holdingId, itemId,
										purposeType);
							} else {
								showErrorMessage(R.string.construction_finished_text);
							}
							break;
						default:
							break;
						}

					}
				});

		// Whatever closes the dialog, the root view is enabled again.
		cancelDialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override
			public void onClose(DialogInterface dialog) {
				enableRoot();
			}
		});

		cancelDialog.show(getFragmentManager(), "cancel item dialog");

	}

	/**
	 * Linear scan of every holding's queue, matching with QueueItem.equals against the given
	 * entry; null holdings give false.
	 */
	private boolean containsItem(IQueueItem entity) {
		HoldingsItem[] holdings = model.getHoldings();
		if (holdings != null) {
			for (int i = 0; i < holdings.length; i++) {
				QueueItem[] items = holdings[i].getQueue();
				// A null queue means not contained.
				if (items == null) {
					continue;
				}
				for (QueueItem queueItem : items) {
					if (queueItem.equals(entity)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onMoveToFrontItem(int holdingId, IQueueItem entity) {
		int queueId = entity.getId();
		String purposeType = entity.getPurposeType();
		controller.moveToFront(holdingId, queueId, purposeType);
	}

	@Override
	public void onCloseOptionsPanel() {
		if (selectedOptionsButtonInfo.getQueueView() != null) {
			selectedOptionsButtonInfo.getQueueView().deselectSettingsToAll();
			clearSelectedOptionsButtonInfo();
		}
		hideFooter();
	}

	@Override
	public void onShowRules() {
	}

	/**
	 * Compares the model's diamonds with the entry's cost; for example, 50 available and cost 50
	 * finishes at once, while cost 60 opens the dialog with 50 and 60.
	 */
	@Override
	public void btnNowClicked(final int holdingId, final IQueueItem queueItem) {
		int availableDiamonds = model.getAvailableDiamonds();
		int cost = queueItem.getDiamondCost();
		if (availableDiamonds >= cost) {
			int queueId = queueItem.getId();
			String purposeType = queueItem.getPurposeType();
			controller.doImmediate(holdingId, queueId, purposeType);
		} else {
			showInsufficientDiamondsDialog(availableDiamonds, cost);
		}
	}

	private void showInsufficientDiamondsDialog(int availableDiamonds, int cost) {
		Class<?> dialogClass = NotEnoughDiamondsDialog.class;
		Bundle args = NotEnoughDiamondsDialog.createNotEnoughDialog(
				availableDiamonds, cost);
		BaseDialog dialog = DialogFactory.createDialog(dialogClass, args,
				new BaseDialog.DialogListener() {
					@Override
					public void onClick(BaseDialog dialog, Bundle resultBundle, int viewId) {
						// Only viewId 111 opens the diamond purchase; any other button just closes
						// the dialog.
						if (viewId == 111) {
							controller.openBuyDiamonds();
						}
					}
				});
		dialog.registerOnCloseListener(new BaseDialog.OnDialogClosedListener() {
			@Override
			public void onClose(DialogInterface dialog) {
				enableRoot();
			}
		});
		dialog.show(getFragmentManager(), "DIAMONDS");
	}

	@Override
	public void onTimerFinished(int index) {
		if (isAdded() && isVisible()) {
			controller.load();
		}
	}

	/**
	 * Walks every entry of every queue: the clicked entry toggles, closing the panel and clearing
	 * the selection if its settings were open, or opening them through btnOptionsClicked with its
	 * index if not. Every other entry is switched off, so at most one stays open; clicking the
	 * same image twice opens and then closes it.
	 */
	@Override
	public void onQueueItemImageClicked(IQueueItem queueItem) {
		if (allQueues != null) {
			for (BuildQueueView currentQueue : allQueues) {
				List<BuildQueueItem> queueItems = currentQueue.getItems();
				if (queueItems != null) {
					for (int i = 0; i < queueItems.size(); i++) {
						BuildQueueItem item = queueItems.get(i);
						if (item != null && item.getEntity() != null) {
							if (item.getEntity().equals(queueItem)) {
								if (item.isSettingsButtonClicked()) {
									optionsPanel.closeOptionsPanel();
									item.toggleSettingsButton(false, false);
									clearSelectedOptionsButtonInfo();
									item.setSettingsButtonClicked(false);
								} else {
									btnOptionsClicked(
											currentQueue.getHoldingId(), i,
											queueItem, currentQueue, true);
									item.toggleSettingsButton(true, false);
									item.setSettingsButtonClicked(true);
								}
							} else {
								item.toggleSettingsButton(false, false);
								item.setSettingsButtonClicked(false);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void btnOptionsClicked(int holdingId, int queueItemIndex,
			IQueueItem queueItem, BuildQueueView queueView, boolean isClicked) {
		// A click stores the holding, index and queue view before asking the panel to show that
		// entry; an unclick closes the panel and resets the record to -1.
		if (isClicked) {
			BuildQueueView previouslySelectedQueueView = selectedOptionsButtonInfo
					.getQueueView();
			if (previouslySelectedQueueView != null
					&& selectedOptionsButtonInfo.getHoldingId() != holdingId) {
			}
			selectedOptionsButtonInfo.setHoldingId(holdingId);
			selectedOptionsButtonInfo.setSelectedItemIndex(queueItemIndex);
			selectedOptionsButtonInfo.setQueueView(queueView);
			optionsPanel.onOptionsPanelRequest(holdingId, queueItem);
		} else {
			optionsPanel.closeOptionsPanel();
			clearSelectedOptionsButtonInfo();
		}
	}

	/**
	 * Plain holder for the current selection; prepareListItemQueue compares its holdingId with
	 * each rebuilt row to select the stored index again after a refresh.
	 */
	private class SelectedOptionsButtonInfo {
		private int holdingId;
		private int selectedItemIndex;
		private BuildQueueView queueView;

		public int getHoldingId() {
			return holdingId;
		}

		public void setHoldingId(int holdingId) {
			this.holdingId = holdingId;
		}

		public int getSelectedItemIndex() {
			return selectedItemIndex;
		}

		public void setSelectedItemIndex(int selectedItemIndex) {
			this.selectedItemIndex = selectedItemIndex;
		}

		public BuildQueueView getQueueView() {
			return queueView;
		}

		public void setQueueView(BuildQueueView queueView) {
			this.queueView = queueView;
		}
	}
}
