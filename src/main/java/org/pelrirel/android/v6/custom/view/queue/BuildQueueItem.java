package org.pelrirel.android.v6.custom.view.queue;

import android.view.View;

import org.pelrirel.android.v6.R;
import org.pelrirel.android.v6.mvc.entity.build.IQueueItem;

/**
 * One slot of a BuildQueueView: its entry (null for an empty slot) and whether its settings
 * button is on.
 */
public class BuildQueueItem {

	private static final long SELECT_ANIMATION_MILLIS = 200;

	private final View slot;
	private IQueueItem entity;
	private boolean settingsButtonClicked;

	BuildQueueItem(View slot) {
		this.slot = slot;
	}

	View getSlot() {
		return slot;
	}

	public IQueueItem getEntity() {
		return entity;
	}

	void setEntity(IQueueItem entity) {
		this.entity = entity;
	}

	public boolean isSettingsButtonClicked() {
		return settingsButtonClicked;
	}

	public void setSettingsButtonClicked(boolean settingsButtonClicked) {
		this.settingsButtonClicked = settingsButtonClicked;
	}

	/**
	 * Shows the slot selected or not; animated, the highlight fades in.
	 */
	public void toggleSettingsButton(boolean on, boolean animate) {
		slot.findViewById(R.id.build_queue_item_options).setSelected(on);
		slot.setSelected(on);
		if (animate && on) {
			slot.setAlpha(0.5f);
			slot.animate().alpha(1f).setDuration(SELECT_ANIMATION_MILLIS);
		}
	}

	/**
	 * 0 for an empty slot.
	 */
	public int getTypeId() {
		return entity == null ? 0 : entity.getTypeId();
	}
}
