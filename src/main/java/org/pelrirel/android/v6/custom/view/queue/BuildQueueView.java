package org.pelrirel.android.v6.custom.view.queue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.entity.build.IQueueItem;
import org.pelrirel.android.v6.timer.BroadcastTimer;
import org.pelrirel.android.v6.util.ImageUtil;
import org.pelrirel.android.v6.util.ViewConstants;

/**
 * The build queue of one holding: a row of four slots, each with the entry's picture, level and
 * time left, and a settings button for the entry's options. The time left of every entry counts
 * down on the given timer under the entry's id. The queue shows once it has items.
 */
public class BuildQueueView extends LinearLayout {

	public interface QueueActionListener {
		void onQueueItemImageClicked(IQueueItem queueItem);

		/**
		 * isClicked tells whether the settings button of the entry is now on.
		 */
		void btnOptionsClicked(int holdingId, int queueItemIndex, IQueueItem queueItem,
				BuildQueueView queueView, boolean isClicked);
	}

	private final List<BuildQueueItem> items = new ArrayList<BuildQueueItem>();
	private final ViewGroup firstRow;
	private final View boostButton;
	private BroadcastTimer timer;
	private QueueActionListener queueActionListener;
	private int holdingId;

	public BuildQueueView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_build_queue, this, true);
		firstRow = (ViewGroup) findViewById(R.id.build_queue_first_row);
		boostButton = findViewById(R.id.build_queue_boost);
		for (int i = 0; i < ViewConstants.BUILD_QUEUE_MAX_ITEMS_CNT; i++) {
			View slot = inflater.inflate(R.layout.view_build_queue_slot, firstRow, false);
			firstRow.addView(slot);
			items.add(createItem(slot, i));
		}
	}

	private BuildQueueItem createItem(View slot, final int index) {
		final BuildQueueItem item = new BuildQueueItem(slot);
		slot.findViewById(R.id.build_queue_item_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (queueActionListener != null && item.getEntity() != null) {
					queueActionListener.onQueueItemImageClicked(item.getEntity());
				}
			}
		});
		slot.findViewById(R.id.build_queue_item_options).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean on = !item.isSettingsButtonClicked();
				if (on) {
					deselectSettingsToAll();
				}
				item.toggleSettingsButton(on, true);
				item.setSettingsButtonClicked(on);
				if (queueActionListener != null) {
					queueActionListener.btnOptionsClicked(holdingId, index, item.getEntity(),
							BuildQueueView.this, on);
				}
			}
		});
		return item;
	}

	public void setTimer(BroadcastTimer timer) {
		this.timer = timer;
	}

	public void setQueueActionListener(QueueActionListener queueActionListener) {
		this.queueActionListener = queueActionListener;
	}

	public void setHoldingId(int holdingId) {
		this.holdingId = holdingId;
	}

	public int getHoldingId() {
		return holdingId;
	}

	/**
	 * A tap on an entry's picture makes the device's click sound only while voiced.
	 */
	public void setItemImagesVoiced(boolean voiced) {
		for (BuildQueueItem item : items) {
			item.getSlot().findViewById(R.id.build_queue_item_icon).setSoundEffectsEnabled(voiced);
		}
	}

	/**
	 * The entries fill the slots in order; null leaves every slot empty. The queue shows.
	 */
	public void setItems(IQueueItem[] queue) {
		setVisibility(VISIBLE);
		for (int i = 0; i < items.size(); i++) {
			BuildQueueItem item = items.get(i);
			IQueueItem entity = queue != null && i < queue.length ? queue[i] : null;
			item.setEntity(entity);
			item.toggleSettingsButton(false, false);
			item.setSettingsButtonClicked(false);
			showItem(item.getSlot(), entity);
		}
	}

	private void showItem(View slot, IQueueItem entity) {
		ImageView icon = (ImageView) slot.findViewById(R.id.build_queue_item_icon);
		TextView level = (TextView) slot.findViewById(R.id.build_queue_item_level);
		TextView time = (TextView) slot.findViewById(R.id.build_queue_item_time);
		boolean empty = entity == null;
		slot.findViewById(R.id.build_screen_queue_imageview_empty_slot).setVisibility(
				empty ? VISIBLE : INVISIBLE);
		icon.setVisibility(empty ? GONE : VISIBLE);
		level.setVisibility(empty ? GONE : VISIBLE);
		time.setVisibility(empty ? INVISIBLE : VISIBLE);
		if (!empty) {
			icon.setImageBitmap(ImageUtil.getDevelopmentImg(entity.getTypeId(), true));
			level.setText(String.valueOf(entity.getLevel()));
			if (timer != null && entity.getTimeLeft() > 0) {
				timer.subscribe(new BroadcastTimer.BroadcastTimerSubscriber(entity.getTimeLeft() * 1000,
						entity.getId(), time));
			} else {
				time.setText("");
			}
		}
	}

	/**
	 * Every slot, the empty ones included, in queue order.
	 */
	public List<BuildQueueItem> getItems() {
		return items;
	}

	/**
	 * The row of the four slots.
	 */
	public ViewGroup getFirstRow() {
		return firstRow;
	}

	/**
	 * The countdowns of the entries shown stop.
	 */
	public void cancelPendingTimers() {
		if (timer != null) {
			for (BuildQueueItem item : items) {
				if (item.getEntity() != null) {
					timer.removeSubscriber(item.getEntity().getId());
				}
			}
		}
	}

	public void hideAll() {
		setVisibility(GONE);
	}

	public void hideBoostButton() {
		boostButton.setVisibility(GONE);
	}

	/**
	 * An entry has a settings button when it has an option.
	 */
	public void setSettingsButtonsVisibility() {
		for (BuildQueueItem item : items) {
			IQueueItem entity = item.getEntity();
			boolean hasOption = entity != null && entity.getAvailableOptions() != null
					&& (entity.getAvailableOptions().getCanCancel()
							|| entity.getAvailableOptions().getCanFastEnd()
							|| entity.getAvailableOptions().getCanSwitch());
			item.getSlot().findViewById(R.id.build_queue_item_options).setVisibility(
					hasOption ? VISIBLE : INVISIBLE);
		}
	}

	public void deselectSettingsToAll() {
		for (BuildQueueItem item : items) {
			item.toggleSettingsButton(false, false);
			item.setSettingsButtonClicked(false);
		}
	}

	/**
	 * Turns on the settings button of the entry at the index, as a tap on it would, without telling
	 * the listener.
	 */
	public void setItemWithSelectedSettingsIndex(int index) {
		if (index >= 0 && index < items.size() && items.get(index).getEntity() != null) {
			items.get(index).toggleSettingsButton(true, false);
			items.get(index).setSettingsButtonClicked(true);
		}
	}
}
